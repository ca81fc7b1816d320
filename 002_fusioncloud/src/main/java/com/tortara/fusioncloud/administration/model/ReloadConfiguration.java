/*
 * Carries three reload switches, each with a getter and setter. A switch left unset reads back as
 * true, so a caller that sets nothing gets every reload enabled.
 */
package com.tortara.fusioncloud.administration.model;

/**
 * Reload configuration options; an unset option counts as true.
 * 
 * 
 */
public class ReloadConfiguration {

	Boolean reloadConfiguredProperties;
	Boolean reloadDictionaries;
	Boolean reloadArtifactMetadata;

	public Boolean getReloadConfiguredProperties() {
		// Null maps to true, so these getters never return null. Setting a switch back to null
		// restores the default of true; only an explicit false turns a reload off.
		return reloadConfiguredProperties == null ? true : reloadConfiguredProperties.booleanValue();
	}

	public void setReloadConfiguredProperties(Boolean reloadConfiguredProperties) {
		this.reloadConfiguredProperties = reloadConfiguredProperties;
	}

	public Boolean getReloadDictionaries() {
		return reloadDictionaries == null ? true : reloadDictionaries.booleanValue();
	}

	public void setReloadDictionaries(Boolean reloadDictionaries) {
		this.reloadDictionaries = reloadDictionaries;
	}

	public Boolean getReloadArtifactMetadata() {
		return reloadArtifactMetadata == null ? true : reloadArtifactMetadata.booleanValue();
	}

	public void setReloadArtifactMetadata(Boolean reloadArtifactMetadata) {
		this.reloadArtifactMetadata = reloadArtifactMetadata;
	}

}
