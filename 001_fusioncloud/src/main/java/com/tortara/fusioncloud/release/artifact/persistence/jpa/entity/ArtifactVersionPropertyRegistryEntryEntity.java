/*
 * JPA entity for ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY recording that a property registry entry
 * applies to an artifact version from firstBuild onward. Once lastBuild is set, the range ends
 * there. The unique constraint covers version, entry and both bounds, so one entry can be attached
 * to the same version several times over different build ranges.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Property/Entry values captured for artifact version
 */
@Entity
@Table(name = "ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY", uniqueConstraints = { @UniqueConstraint(columnNames = {
		"ARTIFACT_VERSION_ID", "PROPERTY_REGISTRY_ENTRY_ID", "FIRST_BUILD", "LAST_BUILD" }) })
public class ArtifactVersionPropertyRegistryEntryEntity extends EntityBase {
	private static final long serialVersionUID = 1L;

	// Uses @ManyToOne's JPA default fetch, which is eager, the same as the explicit setting on
	// property.
	@ManyToOne
	@JoinColumn(name = "ARTIFACT_VERSION_ID", nullable = false)
	private ArtifactVersionEntity artifactVersion;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PROPERTY_REGISTRY_ENTRY_ID", nullable = false)
	private PropertyRegistryEntryEntity property;

	// Non-null start of the range. With lastBuild null, the entry stays in effect for every build
	// after this one.
	@Column(name = "FIRST_BUILD", nullable = false)
	private Integer firstBuild;

	/** Null is equivalent to still considered */
	@Column(name = "LAST_BUILD", nullable = true)
	private Integer lastBuild;

	public ArtifactVersionEntity getArtifactVersion() {
		return artifactVersion;
	}

	public void setArtifactVersion(ArtifactVersionEntity artifactVersion) {
		this.artifactVersion = artifactVersion;
	}

	public PropertyRegistryEntryEntity getProperty() {
		return property;
	}

	public void setProperty(PropertyRegistryEntryEntity property) {
		this.property = property;
	}

	public Integer getFirstBuild() {
		return firstBuild;
	}

	public void setFirstBuild(Integer firstBuild) {
		this.firstBuild = firstBuild;
	}

	// A null result means the range has not been closed, so callers must not treat it as a build
	// number.
	public Integer getLastBuild() {
		return lastBuild;
	}

	public void setLastBuild(Integer lastBuild) {
		this.lastBuild = lastBuild;
	}
}
