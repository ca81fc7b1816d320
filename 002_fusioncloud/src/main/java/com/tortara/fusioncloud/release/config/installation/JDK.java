/*
 * Holds an immutable JDK installation setting that is assembled through the nested Builder. The
 * builder fixes the name, the home and the automatic-installation flag in its constructor. The
 * host label, download location and extraction subdirectory can be set only after that, and only
 * when the flag is true; otherwise IllegalStateException is thrown. build() first runs validate(),
 * which requires a non-blank download location whenever automatic installation is on, and then
 * passes the builder to the private constructor, which copies every field.
 */
package com.tortara.fusioncloud.release.config.installation;

import org.apache.commons.lang3.StringUtils;

public class JDK {

	private final String home;
	private final String name;
	private final boolean enableAutomaticInstallation;
	private final String hostLabel;
	private final String locationToDownloadBinaryFrom;
	private final String subDirForExtractedArchive;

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

	public String getHome() {
		return home;
	}

	public String getName() {
		return name;
	}

	/**
	 * Private, so each instance has to go through Builder.build() and its validation. With no
	 * setters, the copied values never change afterwards.
	 */
	private JDK(Builder builder) {
		this.home = builder.home;
		this.name = builder.name;
		this.enableAutomaticInstallation = builder.enableAutomaticInstallation;
		this.hostLabel = builder.hostLabel;
		this.locationToDownloadBinaryFrom = builder.locationToDownloadBinaryFrom;
		this.subDirForExtractedArchive = builder.subDirForExtractedArchive;
	}

	public static class Builder {

		private final String home;
		private final String name;
		private final boolean enableAutomaticInstallation;
		/**
		 * These default to the empty string rather than null, so a JDK built without automatic
		 * installation returns empty optional values.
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
			// The flag is final and set only in the constructor, so once it is false no optional
			// setting can be added.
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

		public JDK build() {
			validate();
			return new JDK(this);
		}

		private void validate() {
			// For example, new Builder("jdk", "/opt/jdk", true).build() throws because the
			// location is still empty. A location of only spaces counts as blank and throws as
			// well.
			if (this.enableAutomaticInstallation && StringUtils.isBlank(this.locationToDownloadBinaryFrom)) {
				throw new IllegalStateException(
						"if enableAutomaticInstallation is true, locationToDownloadBinaryFrom should be set");

			}
		}

	}
}
