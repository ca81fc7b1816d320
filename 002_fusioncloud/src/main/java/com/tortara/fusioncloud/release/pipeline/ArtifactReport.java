/*
 * Records where and by whom an artifact build was deployed: the artifact, pipeline, stream, stage,
 * build and platform instance, plus the deployer and date. It extends EntityBase and is otherwise
 * a plain bean with no checks, so every field may be null.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;

import java.util.Date;

public class ArtifactReport extends EntityBase {

	private static final long serialVersionUID = 1L;

	private Artifact artifact;

	/**
	 * Holds full objects, where ArtifactSearchCriteria holds only the matching ids as strings.
	 */
	private ReleasePipeline releasePipeline;

	private Stream stream;

	private Stage stage;

	private ArtifactBuild artifactBuild;

	private PlatformInstance platformInstance;

	/**
	 * A plain string, not tied to any user object.
	 */
	private String deployedBy;

	/**
	 * getDeploymentDate returns this same Date object, so a caller that changes it also changes
	 * the report.
	 */
	private Date deploymentDate;

	public Artifact getArtifact() {
		return artifact;
	}

	public void setArtifact(Artifact artifact) {
		this.artifact = artifact;
	}

	public ReleasePipeline getReleasePipeline() {
		return releasePipeline;
	}

	public void setReleasePipeline(ReleasePipeline releasePipeline) {
		this.releasePipeline = releasePipeline;
	}

	public Stream getStream() {
		return stream;
	}

	public void setStream(Stream stream) {
		this.stream = stream;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public ArtifactBuild getArtifactBuild() {
		return artifactBuild;
	}

	public void setArtifactBuild(ArtifactBuild artifactBuild) {
		this.artifactBuild = artifactBuild;
	}

	public PlatformInstance getPlatformInstance() {
		return platformInstance;
	}

	public void setPlatformInstance(PlatformInstance platformInstance) {
		this.platformInstance = platformInstance;
	}

	public String getDeployedBy() {
		return deployedBy;
	}

	public void setDeployedBy(String deployedBy) {
		this.deployedBy = deployedBy;
	}

	public Date getDeploymentDate() {
		return deploymentDate;
	}

	public void setDeploymentDate(Date deploymentDate) {
		this.deploymentDate = deploymentDate;
	}

}
