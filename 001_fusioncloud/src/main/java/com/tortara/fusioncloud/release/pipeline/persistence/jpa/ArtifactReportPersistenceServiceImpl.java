/*
 * Builds artifact reports from two sources, and the same transformer turns both into
 * ArtifactReport models. The deployment report comes from the generic report query service with
 * the ARTIFACT_DEPLOYMENT type. The deployed-artifacts listing comes from platform instance
 * artifact rows, fetched page by page through the platform utility service.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.ReportType;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.internal.PlatformUtilityService;
import com.tortara.fusioncloud.release.persistence.ArtifactReportPersistenceService;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.AbstractReportEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.ArtifactReportTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.ReportQueryService;

import java.util.Collections;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class ArtifactReportPersistenceServiceImpl implements ArtifactReportPersistenceService {
	
	@Autowired
	private ArtifactReportTransformer transformer;
	
	@Autowired
	private ReportQueryService utilityService;
	
	@Autowired
	private PlatformUtilityService platformUtilityService;

	public List<ArtifactReport> artifactReport(ArtifactSearchCriteria searchCriteria) {
		// The report service returns abstract report entities for the given criteria, and the
		// transformer maps them to ArtifactReport.
		List<AbstractReportEntity> entities = utilityService.generate(ReportType.ARTIFACT_DEPLOYMENT, searchCriteria);
		return  transformer.mapList(entities);
	}
	
	public List<ArtifactReport> fetchDeployedArtifacts(ArtifactSearchCriteria searchCriteria, PaginationControl paginationControl) {
		// Search criteria and pagination control are both handed to the platform service, so the
		// page boundaries are decided there.
		List<PlatformInstanceArtifactEntity> platformInstanceArtifactEntities = platformUtilityService.getDeployedArtifacts(searchCriteria, paginationControl);
		// An empty page returns an immutable empty list without calling the transformer, so
		// callers must not add to the result.
		if (platformInstanceArtifactEntities.size() > 0) {
			return transformer.mapPlatformInstanceArtifacts(platformInstanceArtifactEntities);
		}
		return Collections.emptyList();
	}
}
