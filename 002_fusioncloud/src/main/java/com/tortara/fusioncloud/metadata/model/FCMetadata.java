/*
 * Carries the application metadata as a serializable bean: version, build and flavour strings plus
 * a list of feature toggles, each a nested id and on/off flag. It does not extend EntityBase, so
 * it has no id of its own and its equality is by identity.
 */
package com.tortara.fusioncloud.metadata.model;

import java.io.Serializable;
import java.util.List;

/**
 * The studio's own metadata, read from fc-metadata.json: version, build, flavour and feature
 * toggles.
 */
public class FCMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;
	private String build;
	private String flavour;
	/**
	 * Null until set; no lookup by id is offered here, so finding a toggle means scanning this
	 * list.
	 */
	private List<FeatureToggle> featureToggles;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getFlavour() {
		return flavour;
	}

	public void setFlavour(String flavour) {
		this.flavour = flavour;
	}

	public List<FeatureToggle> getFeatureToggles() {
		return featureToggles;
	}

	public void setFeatureToggles(List<FeatureToggle> featureToggles) {
		this.featureToggles = featureToggles;
	}

	/**
	 * A feature that can be switched on or off by id.
	 */
	public static class FeatureToggle implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		/**
		 * A primitive boolean, so a toggle whose flag is never set reads as inactive.
		 */
		private boolean active;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}
}
