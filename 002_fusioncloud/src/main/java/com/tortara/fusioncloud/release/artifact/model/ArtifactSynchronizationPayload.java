/*
 * Bundles the inputs of an artifact synchronization: an introspection request, a list of
 * OICArtifact entries, a flag for new artifacts and a delivery profile. It is a plain holder with
 * no checks, so any reference field may be null and the artifact list is stored and returned as
 * the same reference.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;

import java.util.List;

public class ArtifactSynchronizationPayload {
	private ArtifactIntrospectionRequest instance;
	private List<ArtifactIntrospectionResponse.OICArtifact> artifacts;
	/**
	 * Primitive, so it reads as false until set.
	 */
	private boolean syncNewArtifacts;
	private ContinuousDeliveryProfile continuousDeliveryProfile;

	public boolean isSyncNewArtifacts() {
		return syncNewArtifacts;
	}

	public void setSyncNewArtifacts(boolean syncNewArtifacts) {
		this.syncNewArtifacts = syncNewArtifacts;
	}

	public ContinuousDeliveryProfile getContinuousDeliveryProfile() {
		return continuousDeliveryProfile;
	}

	public void setContinuousDeliveryProfile(ContinuousDeliveryProfile continuousDeliveryProfile) {
		this.continuousDeliveryProfile = continuousDeliveryProfile;
	}

	public ArtifactIntrospectionRequest getInstance() {
		return instance;
	}

	public void setInstance(ArtifactIntrospectionRequest instance) {
		this.instance = instance;
	}

	public List<ArtifactIntrospectionResponse.OICArtifact> getArtifacts() {
		return artifacts;
	}

	public void setArtifacts(List<ArtifactIntrospectionResponse.OICArtifact> artifacts) {
		this.artifacts = artifacts;
	}
}
