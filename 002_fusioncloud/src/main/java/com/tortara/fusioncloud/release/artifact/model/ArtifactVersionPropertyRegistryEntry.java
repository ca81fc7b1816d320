/*
 * Records a metadata Property against an ArtifactVersion with first and last build numbers, and
 * points back to that version.
 */
package com.tortara.fusioncloud.release.artifact.model;

import com.tortara.fusioncloud.metadata.model.Property;

public class ArtifactVersionPropertyRegistryEntry {
	private Property property;
	/**
	 * Boxed Integers, so either bound can be null when unset rather than reading as zero.
	 */
	private Integer firstBuild;
	private Integer lastBuild;
	private ArtifactVersion artifactVersion;

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	public Integer getFirstBuild() {
		return firstBuild;
	}

	public void setFirstBuild(Integer firstBuild) {
		this.firstBuild = firstBuild;
	}

	public Integer getLastBuild() {
		return lastBuild;
	}

	public void setLastBuild(Integer lastBuild) {
		this.lastBuild = lastBuild;
	}

	public ArtifactVersion getArtifactVersion() {
		return artifactVersion;
	}

	public void setArtifactVersion(ArtifactVersion artifactVersion) {
		this.artifactVersion = artifactVersion;
	}

}
