/*
 * Describes a continuous delivery profile as a Resource. It records the binary repository, CI
 * server and version control system the profile uses, plus a studio endpoint string, a design
 * state and a post-deploy job flag. All of these are plain mutable properties with getters and
 * setters and no checks. Object fields stay null until set, and the flag defaults to false.
 */
package com.tortara.fusioncloud.release.config.model;

import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.DesignState;

public class ContinuousDeliveryProfile extends Resource {
	private static final long serialVersionUID = -8509876543277856511L;

	private DesignState state;
	
	private BinaryRepository binaryRepository;
	private ContinuousIntegrationServer ciServer;
	private VersionControlSystem versionControlSystem;
	private String studioEndpoint;
	private boolean postDeployJobAccessible;

	public ContinuousDeliveryProfile() {
		// Passes a fixed type string to the Resource constructor, so every profile is created with
		// the same type.
		super("CONTINUOUS_DELIVERY_PROFILE");
	}

	public DesignState getState() {
		return state;
	}

	public void setState(DesignState state) {
		this.state = state;
	}

	public ContinuousIntegrationServer getCiServer() {
		return ciServer;
	}

	public void setCiServer(ContinuousIntegrationServer ciServer) {
		this.ciServer = ciServer;
	}

	public BinaryRepository getBinaryRepository() {
		return binaryRepository;
	}

	public void setBinaryRepository(BinaryRepository binaryRepository) {
		this.binaryRepository = binaryRepository;
	}

	public VersionControlSystem getVersionControlSystem() {
		return versionControlSystem;
	}

	public void setVersionControlSystem(VersionControlSystem versionControlSystem) {
		this.versionControlSystem = versionControlSystem;
	}

	public String getStudioEndpoint() {
		return studioEndpoint;
	}

	public void setStudioEndpoint(String studioEndpoint) {
		this.studioEndpoint = studioEndpoint;
	}
	
	public boolean getPostDeployJobAccessible() {
		return postDeployJobAccessible;
	}

	public void setPostDeployJobAccessible(boolean postDeployJobAccessible) {
		this.postDeployJobAccessible = postDeployJobAccessible;
	}

	@Override
	public String toString() {
		// Combines the inherited name, description and status with this class's own fields,
		// relying on each component's own toString. postDeployJobAccessible is not printed.
		return "ContinuousDeliveryProfile [name=" + getName() + ", description="
				+ getDescription() + ", state=" + state + ", status=" + getStatus() + ", binaryRepository="
				+ binaryRepository + ", ciServer=" + ciServer + ", versionControlSystem="
				+ versionControlSystem + ", studioEndpoint=" + studioEndpoint + "]";
	}

}
