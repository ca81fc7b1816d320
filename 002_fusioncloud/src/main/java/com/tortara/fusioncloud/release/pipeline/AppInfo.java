/*
 * Mutable holder that tracks one application through a release pipeline. It records the blueprint
 * version and revision, the application model and its revision number, an enabled flag and
 * ordering sequence, and the deployment id, status and action. All fields start as null and none
 * is checked. Because the class does not override equals or hashCode, AppInfoContainer's HashSet
 * compares instances by identity.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;

/**
 * Container to hold application metadata along the release pipeline
 */
public class AppInfo {

	private ApplicationBlueprintVersion abpVersion;

	/**
	 * Kept separately from abpRevision, and neither setter updates the other, so the two can
	 * disagree.
	 */
	private Integer abpRevisionNumber;
	private ApplicationBlueprintRevision abpRevision;

	private ApplicationModel appModel;

	/**
	 * Set independently of appModel, and no check ties the two together.
	 */
	private Integer appModelRevisionNumber;

	/**
	 * These are boxed types, so they may be null, and unboxing a null value to boolean or int
	 * throws NullPointerException.
	 */
	private Boolean enabled;
	private Integer sequence;

	/**
	 * The deployment id, status and action are each set on their own, and nothing here keeps them
	 * consistent.
	 */
	private String deploymentId;

	private DeploymentStatus deploymentStatus;

	private PlatformInstanceAction deploymentAction;

	public ApplicationBlueprintVersion getAbpVersion() {
		return abpVersion;
	}

	public void setAbpVersion(ApplicationBlueprintVersion abpVersion) {
		this.abpVersion = abpVersion;
	}

    public Integer getAbpRevisionNumber() {
        return abpRevisionNumber;
    }

    public void setAbpRevisionNumber(Integer abpRevisionNumber) {
        this.abpRevisionNumber = abpRevisionNumber;
    }
    
    public ApplicationBlueprintRevision getAbpRevision() {
		return abpRevision;
	}

	public void setAbpRevision(ApplicationBlueprintRevision abpRevision) {
		this.abpRevision = abpRevision;
	}

    public ApplicationModel getAppModel() {
		return appModel;
	}

	public void setAppModel(ApplicationModel appModel) {
		this.appModel = appModel;
	}

    public Integer getAppModelRevisionNumber() {
        return appModelRevisionNumber;
    }

    public void setAppModelRevisionNumber(Integer appModelRevisionNumber) {
        this.appModelRevisionNumber = appModelRevisionNumber;
    }

    public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public DeploymentStatus getDeploymentStatus() {
		return deploymentStatus;
	}

	public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
		this.deploymentStatus = deploymentStatus;
	}

	public PlatformInstanceAction getDeploymentAction() {
		return deploymentAction;
	}

	public void setDeploymentAction(PlatformInstanceAction deploymentAction) {
		this.deploymentAction = deploymentAction;
	}

}
