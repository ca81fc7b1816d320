/*
 * Collects filter values for searching deployed artifacts. It covers artifact name and Maven
 * coordinates, component type, the ids of the stream, stage, pipeline and platform instance, and
 * who deployed it. Every field is an independent, nullable string.
 */
package com.tortara.fusioncloud.release.pipeline;

public class ArtifactSearchCriteria {

	/**
	 * The artifact name is separate from the groupId and artifactId coordinates, and each can be
	 * set on its own.
	 */
	private String artifactName;
	private String groupId;
	private String artifactId;

	private String componentType;

	/**
	 * Ids are held as strings, where ArtifactReport holds the full stream, stage, pipeline and
	 * platform objects.
	 */
	private String streamId;

	private String stageId;

	private String releasePipelineId;

	private String platformInstanceId;

	private String deployedBy;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public void setArtifactId(String artifactId) {
		this.artifactId = artifactId;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public String getArtifactName() {
		return artifactName;
	}

	public void setArtifactName(String artifactName) {
		this.artifactName = artifactName;
	}

	public String getDeployedBy() {
		return deployedBy;
	}

	public void setDeployedBy(String deployedBy) {
		this.deployedBy = deployedBy;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getStageId() {
		return stageId;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

	public String getReleasePipelineId() {
		return releasePipelineId;
	}

	public void setReleasePipelineId(String releasePipelineId) {
		this.releasePipelineId = releasePipelineId;
	}

	public String getPlatformInstanceId() {
		return platformInstanceId;
	}

	public void setPlatformInstanceId(String platformInstanceId) {
		this.platformInstanceId = platformInstanceId;
	}

}
