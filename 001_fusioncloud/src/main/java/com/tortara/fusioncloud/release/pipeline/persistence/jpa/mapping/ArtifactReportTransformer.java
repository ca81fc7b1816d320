/*
 * Builds ArtifactReport views from two sources: flat report rows, and deployment records that link
 * an artifact build to a platform instance. Report rows are first copied by a Dozer mapping. Their
 * artifact, Maven coordinates, build and platform instance are then rebuilt as new objects from
 * the row's flat columns. Deployment records are read through their build, version and artifact
 * chain. For these, Maven coordinates and name are loaded from the artifact repository, a retired
 * flag is derived from the artifact status, and a deployment date is chosen.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactContextualInfo;
import com.tortara.fusioncloud.release.artifact.model.MavenModel;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactRepository;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.AbstractReportEntity;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ArtifactReportTransformer {

	@Autowired
	private Mapper dozerMapper;

	@Autowired
	private ArtifactRepository artifactRepository;

	public ArtifactReport mapOne(AbstractReportEntity sourceReport) {

		ArtifactReport targetArtifactReport = new ArtifactReport();

		String mapId = MappingUtility.getDozerMapId(
				MAPPING_ENTITIES.ARTIFACT_REPORT, false);

		dozerMapper.map(sourceReport, targetArtifactReport, mapId);

		// Fresh nested objects replace whatever the Dozer step put there, so only the columns
		// copied below end up in them.
		targetArtifactReport.setArtifact(new Artifact());
		targetArtifactReport.getArtifact().setMavenModel(new MavenModel());
		targetArtifactReport.setArtifactBuild(new ArtifactBuild());
		targetArtifactReport.setPlatformInstance(new PlatformInstance());

		targetArtifactReport.getArtifact().getMavenModel()
				.setGroupId(sourceReport.getComponentGroupId());
		targetArtifactReport.getArtifact().getMavenModel()
				.setArtifactId(sourceReport.getComponentArtifactId());
		targetArtifactReport.getArtifact()
				.setName(sourceReport.getArtifactName());
		targetArtifactReport.getArtifactBuild().setBuildNumber(
				sourceReport.getBuildNumber());
		targetArtifactReport.getArtifactBuild().setBinaryVersion(
				sourceReport.getBinaryVersion());

		// Only the id is filled; the platform instance gets no other data from the row.
		targetArtifactReport.getPlatformInstance().setId(
				sourceReport.getPlatformInstanceId());

		return targetArtifactReport;
	}

	/**
	 * Keeps input order; an empty list gives an empty result.
	 */
	public List<ArtifactReport> mapList(
			List<AbstractReportEntity> sourceArtifactReportEntities) {
		List<ArtifactReport> targetArtifactReports = new ArrayList<ArtifactReport>();

		for (AbstractReportEntity sourceReport : sourceArtifactReportEntities) {

			ArtifactReport targetArtifactReport = mapOne(sourceReport);
			targetArtifactReports.add(targetArtifactReport);
		}

		return targetArtifactReports;
	}

	/**
	 * Works like mapList but for deployment records: one report per record, in input order.
	 */
	public List<ArtifactReport> mapPlatformInstanceArtifacts(
			List<PlatformInstanceArtifactEntity> platformInstanceArtifactEntities) {
		List<ArtifactReport> targetArtifactReports = new ArrayList<ArtifactReport>();

		for (PlatformInstanceArtifactEntity sourcePlatformInstanceArtifactEntity : platformInstanceArtifactEntities) {

			ArtifactReport targetArtifactReport = mapOnePlatformInstanceArtifact(sourcePlatformInstanceArtifactEntity);
			targetArtifactReports.add(targetArtifactReport);
		}

		return targetArtifactReports;
	}

	/**
	 * Expects the build, its version and its artifact to be reachable from the record; the
	 * platform instance is not set on this path.
	 */
	private ArtifactReport mapOnePlatformInstanceArtifact(
			PlatformInstanceArtifactEntity sourcePlatformInstanceArtifactEntity) {

		ArtifactReport targetArtifactReport = new ArtifactReport();
		targetArtifactReport.setArtifact(new Artifact());
		targetArtifactReport.getArtifact().setMavenModel(new MavenModel());
		targetArtifactReport.setArtifactBuild(new ArtifactBuild());

		// getReferenceById returns a lazy JPA reference. The row is loaded when its Maven model
		// and name are read below, and that needs an open persistence context.
		ArtifactEntity artifactEntity = artifactRepository
				.getReferenceById(sourcePlatformInstanceArtifactEntity
						.getArtifactBuild().getArtifactVersion().getArtifact().getId());

		targetArtifactReport.getArtifact().getMavenModel()
				.setGroupId(artifactEntity.getMavenModel().getGroupId());
		targetArtifactReport.getArtifact().getMavenModel()
				.setArtifactId(artifactEntity.getMavenModel().getArtifactId());
		targetArtifactReport.getArtifact().setName(artifactEntity.getName());
		targetArtifactReport
				.getArtifactBuild()
				.setBuildNumber(
						sourcePlatformInstanceArtifactEntity.getArtifactBuild()
								.getBuildNumber());
		targetArtifactReport
				.getArtifactBuild()
				.setBinaryVersion(
						sourcePlatformInstanceArtifactEntity.getArtifactBuild()
								.getBinaryVersion());
		
		// Any status other than ACTIVE, including null, counts as retired; ACTIVE gives false.
		boolean retired = sourcePlatformInstanceArtifactEntity.getArtifactBuild().getArtifactVersion().getArtifact().getStatus()!=EntityState.ACTIVE;

		
		targetArtifactReport.getArtifact().setInfo(new ArtifactContextualInfo());
		targetArtifactReport
				.getArtifact()
				.getInfo()
				.setRetired(retired);
		
		targetArtifactReport
				.setDeployedBy(sourcePlatformInstanceArtifactEntity
						.getDeployedBy());

		// Deployment date falls back to the creation date when never modified
		if (sourcePlatformInstanceArtifactEntity.getLastModifiedDate() != null) {
			targetArtifactReport
					.setDeploymentDate(sourcePlatformInstanceArtifactEntity
							.getLastModifiedDate());
		} else {
			targetArtifactReport
					.setDeploymentDate(sourcePlatformInstanceArtifactEntity
							.getCreatedDate());
		}

		return targetArtifactReport;
	}

	/**
	 * Fields of an interface are implicitly public, static and final, so this serves as a holder
	 * for Dozer map id constants.
	 */
	interface MAPPING_ENTITIES {
		String ARTIFACT_REPORT = "ArtifactReport";
	}
}
