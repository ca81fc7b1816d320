/*
 * JPA entity for the ARTIFACT table that holds descriptive data about one artifact: description,
 * embedded Maven coordinates, top-level flag, component type and who manages it. It owns its
 * versions through the artifact field on ArtifactVersionEntity, with cascade ALL and orphan
 * removal. It also keeps a separate nullable foreign key, LATEST_VERSION_ID, to one version marked
 * as latest, and merge and persist cascade through that link. The accessors only read and write
 * fields; loading, cascading and ordering all come from the annotations.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;
import com.tortara.fusioncloud.release.artifact.model.ArtifactManagedBy;

import java.util.SortedSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * Captures basic meta-data about a build artifact
 */
@Entity
@Table(name = "ARTIFACT")
public class ArtifactEntity extends ResourceEntityBase {

	private static final long serialVersionUID = -4023063512192970375L;

	@Column(name = "DESCRIPTION", nullable = true)
	private String description;

	@Embedded
	private MavenModel mavenModel;

	/**
	 * Primitive boolean, so the column never holds null and a new entity starts as false.
	 */
	@Column(name = "IS_TOP_LEVEL", nullable = false)
	private boolean topLevel;

	/** Type of component hosted in the artifact */
	@Column(name = "COMPONENT_TYPE", nullable = false)
	private String componentType;

	/** Points to the latest artifact version */
	@OneToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumn(name = "LATEST_VERSION_ID", nullable = true)
	private ArtifactVersionEntity latestArtifactVersion;

	/** Versions of artifact */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "artifact", cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
	@OrderBy("createdDate DESC")
	private SortedSet<ArtifactVersionEntity> versions;

	/**
	 * Nullable and stored by enum name, so null means no ArtifactManagedBy value has been
	 * recorded.
	 */
	@Column(name = "MANAGED_BY", nullable = true)
	@Enumerated(EnumType.STRING)
	private ArtifactManagedBy managedBy;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public MavenModel getMavenModel() {
		return mavenModel;
	}

	public void setMavenModel(MavenModel mavenModel) {
		this.mavenModel = mavenModel;
	}

	public boolean getTopLevel() {
		return topLevel;
	}

	public void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	/**
	 * The latest-version link is stored apart from the versions set, and nothing in this class
	 * keeps the two in step. Saving or merging the artifact also saves or merges a new version set
	 * here.
	 */
	public ArtifactVersionEntity getLatestArtifactVersion() {
		return latestArtifactVersion;
	}

	public void setLatestArtifactVersion(ArtifactVersionEntity latestArtifactVersion) {
		this.latestArtifactVersion = latestArtifactVersion;
	}

	public SortedSet<ArtifactVersionEntity> getVersions() {
		return versions;
	}

	public void setVersions(SortedSet<ArtifactVersionEntity> versions) {
		this.versions = versions;
	}

	public ArtifactManagedBy getManagedBy() {
		return managedBy;
	}

	public void setManagedBy(ArtifactManagedBy managedBy) {
		this.managedBy = managedBy;
	}
}
