/*
 * Spring component that implements ArtifactReportService by passing each call unchanged to the
 * injected ArtifactReportPersistenceService and returning its list as is, with no filtering,
 * paging or caching of its own.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.persistence.ArtifactReportPersistenceService;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ArtifactReportServiceImpl implements ArtifactReportService {

	/**
	 * Set by Spring field injection and used by both methods, so the class works only when the
	 * container builds it.
	 */
	@Autowired
	private ArtifactReportPersistenceService persistenceService;
	
	@Override
	public List<ArtifactReport> artifactReport(ArtifactSearchCriteria searchCriteria) {
	    return persistenceService.artifactReport(searchCriteria);
	}

    @Override
    public List<ArtifactReport> fetchDeployedArtifacts(ArtifactSearchCriteria searchCriteria,
            PaginationControl paginationControl) {
        return persistenceService.fetchDeployedArtifacts(searchCriteria, paginationControl);
    }

}
