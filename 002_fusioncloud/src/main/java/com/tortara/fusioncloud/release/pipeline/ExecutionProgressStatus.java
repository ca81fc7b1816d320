/*
 * Reports a deployment's progress with its status and the names of its stage, platform, stream and
 * deployment code. The status is stored as a DeploymentStatus, but the getter exposes it as a
 * string.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;

public class ExecutionProgressStatus {
	
	private DeploymentStatus deploymentStatus;
	
	private String stageName;
	
	private String platformName;
	
	private String streamName;
	
	private String deploymentCodeName;

	/**
	 * Returns the status text from getStatus(). If setDeploymentStatus was never called,
	 * deploymentStatus is null and this throws NullPointerException.
	 */
	public String getDeploymentStatus() {
		return deploymentStatus.getStatus();
	}

	public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
		this.deploymentStatus = deploymentStatus;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getDeploymentCodeName() {
		return deploymentCodeName;
	}

	public void setDeploymentCodeName(String deploymentCodeName) {
		this.deploymentCodeName = deploymentCodeName;
	}

	
}
