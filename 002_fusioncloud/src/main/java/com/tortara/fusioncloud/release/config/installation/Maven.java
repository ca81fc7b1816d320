/*
 * Holds an immutable Maven installation setting, built the same way as the JDK setting through the
 * nested Builder. The constructor arguments are name, home and the automatic-installation flag.
 * The three optional settings (host label, download location, extraction subdirectory) are
 * accepted only while the flag is true and throw IllegalStateException otherwise. build() checks
 * that a non-blank download location exists when automatic installation is enabled, then copies
 * the builder's fields into a new instance.
 */
package com.tortara.fusioncloud.release.config.installation;

import org.apache.commons.lang3.StringUtils;

public class Maven {
	private final String name;
	private final String home;
	private final boolean enableAutomaticInstallation;
	private final String hostLabel;
	private final String locationToDownloadBinaryFrom;
	private final String subDirForExtractedArchive;

	/**
	 * Reachable only from Builder.build(), so an unvalidated instance cannot be created. The class
	 * has no setters.
	 */
	private Maven(Builder builder) {
		this.name = builder.name;
		this.home = builder.home;
		this.enableAutomaticInstallation = builder.enableAutomaticInstallation;
		this.hostLabel = builder.hostLabel;
		this.locationToDownloadBinaryFrom = builder.locationToDownloadBinaryFrom;
		this.subDirForExtractedArchive = builder.subDirForExtractedArchive;
	}

	public String getName() {
		return name;
	}

	public String getHome() {
		return home;
	}

	public boolean isEnableAutomaticInstallation() {
		return enableAutomaticInstallation;
	}

	public String getHostLabel() {
		return hostLabel;
	}

	public String getLocationToDownloadBinaryFrom() {
		return locationToDownloadBinaryFrom;
	}

	public String getSubDirForExtractedArchive() {
		return subDirForExtractedArchive;
	}

	public static class Builder {
		private String name;
		private String home;
		/**
		 * The field is not final, but nothing except the constructor writes it, so the flag cannot
		 * be switched after the builder is created.
		 */
		private boolean enableAutomaticInstallation;
		/**
		 * The empty-string defaults mean a build with the flag false yields empty strings, not
		 * null, for all three optional values.
		 */
		private String hostLabel = "";
		private String locationToDownloadBinaryFrom = "";
		private String subDirForExtractedArchive = "";

		public Builder(String name, String home, boolean enableAutomaticInstallation) {
			this.name = name;
			this.home = home;
			this.enableAutomaticInstallation = enableAutomaticInstallation;
		}

		public Builder withHostLabel(String hostLabel) {
			if (!enableAutomaticInstallation) {
				throw new IllegalStateException(
						"enableAutomaticInstallation should be set to true before setting hostLabel");
			}
			this.hostLabel = hostLabel;
			return this;
		}

		public Builder withLocationToDownloadBinaryFrom(String locationToDownloadBinaryFrom) {
			if (!enableAutomaticInstallation) {
				throw new IllegalStateException(
						"enableAutomaticInstallation should be set to true before setting location to download binary from");
			}
			this.locationToDownloadBinaryFrom = locationToDownloadBinaryFrom;
			return this;
		}

		public Builder withSubDirForExtractedArchive(String subDirForExtractedArchive) {
			if (!enableAutomaticInstallation) {
				throw new IllegalStateException(
						"enableAutomaticInstallation should be set to true before setting extraction directory");
			}
			this.subDirForExtractedArchive = subDirForExtractedArchive;
			return this;
		}

		public Maven build() {
			validate();
			return new Maven(this);
		}

		private void validate() {
			// For example, a builder created with true whose download location is never set, or is
			// set to whitespace, fails here. A builder created with false always passes.
			if (this.enableAutomaticInstallation && StringUtils.isBlank(this.locationToDownloadBinaryFrom)) {
				throw new IllegalStateException(
						"if enableAutomaticInstallation is true, locationToDownloadBinaryFrom should be set");

			}
		}

	}
}
