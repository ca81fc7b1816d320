/*
 * Holds one version of an artifact: its user version string, source-control path, delivery
 * profile, state, builds keyed by sequence, property registry entries and a link back to the
 * parent Artifact. Apart from addBuild, members only store and return references.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtifactVersion {
	private String userVersion;
	private String scmRelativeUrl;
	private ContinuousDeliveryProfile continuousDeliveryProfile;
	private EntityState status;
	/**
	 * Set on its own; addBuild leaves it unchanged, so it and the builds map are kept in step only
	 * by whoever calls the setters.
	 */
	private ArtifactBuild latestBuild;
	/**
	 * Keyed by build sequence as a string; stays null until addBuild or setBuilds supplies a map.
	 */
	private Map<String, ArtifactBuild> builds;
	/**
	 * Each entry can point back to this version through its artifactVersion field, and parent
	 * points up to the Artifact, so the object graph may contain cycles.
	 */
	private List<ArtifactVersionPropertyRegistryEntry> properties;
	private String dataBagId;
	private Artifact parent;

	public String getUserVersion() {
		return userVersion;
	}

	public void setUserVersion(String userVersion) {
		this.userVersion = userVersion;
	}

	public ArtifactBuild getLatestBuild() {
		return latestBuild;
	}

	public void setLatestBuild(ArtifactBuild latestBuild) {
		this.latestBuild = latestBuild;
	}

	public Map<String, ArtifactBuild> getBuilds() {
		return builds;
	}

	public void setBuilds(Map<String, ArtifactBuild> builds) {
		this.builds = builds;
	}

	public ContinuousDeliveryProfile getContinuousDeliveryProfile() {
		return continuousDeliveryProfile;
	}

	public void setContinuousDeliveryProfile(ContinuousDeliveryProfile continuousDeliveryProfile) {
		this.continuousDeliveryProfile = continuousDeliveryProfile;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public String getScmRelativeUrl() {
		return scmRelativeUrl;
	}

	public void setScmRelativeUrl(String scmRelativeUrl) {
		this.scmRelativeUrl = scmRelativeUrl;
	}

	/**
	 * Creates the map on first use, then stores the build under String.valueOf of its sequence:
	 * sequence 7 lands under "7", and a later build with sequence 7 replaces the earlier one.
	 */
	public void addBuild(ArtifactBuild build) {
		if (builds == null) {
			this.builds = new HashMap<>();
		}
		this.builds.put(String.valueOf(build.getBuildSequence()), build);
	}

	public Artifact getParent() {
		return parent;
	}

	public void setParent(Artifact parent) {
		this.parent = parent;
	}

	public List<ArtifactVersionPropertyRegistryEntry> getProperties() {
		return properties;
	}

	public void setProperties(List<ArtifactVersionPropertyRegistryEntry> properties) {
		this.properties = properties;
	}

	public String getDataBagId() {
		return dataBagId;
	}

	public void setDataBagId(String dataBagId) {
		this.dataBagId = dataBagId;
	}

}
