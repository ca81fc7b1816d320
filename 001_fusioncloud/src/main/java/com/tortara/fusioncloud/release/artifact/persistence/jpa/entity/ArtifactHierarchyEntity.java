/*
 * JPA entity for ARTIFACT_HIERARCHY that links a parent artifact to a child artifact within one
 * artifact version. The link starts at startingFromBuildSequence and runs to
 * endingAtBuildSequence, or stays open while that is null. equals and hashCode use the same four
 * fields as the table's unique constraint, so two objects are equal exactly when they would clash
 * on that key. The end sequence is left out of both, so closing a range does not change an
 * object's identity inside a hash-based collection.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Hierarchy captured by an artifact
 */
@Entity
@Table(name = "ARTIFACT_HIERARCHY", uniqueConstraints = { @UniqueConstraint(columnNames = { "ARTIFACT_VERSION_ID",
		"PARENT_ARTIFACT_ID", "CHILD_ARTIFACT_ID", "STARTING_FROM_BUILD_SEQ" }) })
@Deprecated
public class ArtifactHierarchyEntity extends EntityBase {
	private static final long serialVersionUID = -8088609180621910342L;

	@ManyToOne
	@JoinColumn(name = "PARENT_ARTIFACT_ID", nullable = false)
	private ArtifactEntity parentArtifact;

	// Only this relation is marked eager explicitly. The parent and child use @ManyToOne's JPA
	// default, which is also eager.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ARTIFACT_VERSION_ID", nullable = false)
	private ArtifactVersionEntity artifactVersion;

	@ManyToOne
	@JoinColumn(name = "CHILD_ARTIFACT_ID", nullable = false)
	private ArtifactEntity childArtifact;

	// Part of the unique key, so one version can repeat the same parent-child pair only with a
	// different start. For example, one link can start at 3 and another at 7.
	@Column(name = "STARTING_FROM_BUILD_SEQ", nullable = false)
	private Integer startingFromBuildSequence;

	/** Null is equivalent to still considered */
	@Column(name = "ENDING_AT_BUILD_SEQ", nullable = true)
	private Integer endingAtBuildSequence;

	public ArtifactVersionEntity getArtifactVersion() {
		return artifactVersion;
	}

	public void setArtifactVersion(ArtifactVersionEntity artifactVersion) {
		this.artifactVersion = artifactVersion;
	}

	public ArtifactEntity getParentArtifact() {
		return parentArtifact;
	}

	public void setParentArtifact(ArtifactEntity parentArtifact) {
		this.parentArtifact = parentArtifact;
	}

	public ArtifactEntity getChildArtifact() {
		return childArtifact;
	}

	public void setChildArtifact(ArtifactEntity childArtifact) {
		this.childArtifact = childArtifact;
	}

	public Integer getStartingFromBuildSequence() {
		return startingFromBuildSequence;
	}

	public void setStartingFromBuildSequence(Integer startingFromBuildSequence) {
		this.startingFromBuildSequence = startingFromBuildSequence;
	}

	// Callers must treat a null end as open. A link starting at 3 with a null end covers sequence
	// 3 and every later sequence.
	public Integer getEndingAtBuildSequence() {
		return endingAtBuildSequence;
	}

	public void setEndingAtBuildSequence(Integer endingAtBuildSequence) {
		this.endingAtBuildSequence = endingAtBuildSequence;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the key fields with the usual 31 multiplier and counts a null field as 0. The
		// related entities contribute their own hashCode; for a version, that depends on its
		// artifact and user version.
		result = prime * result + ((artifactVersion == null) ? 0 : artifactVersion.hashCode());
		result = prime * result + ((childArtifact == null) ? 0 : childArtifact.hashCode());
		result = prime * result + ((parentArtifact == null) ? 0 : parentArtifact.hashCode());
		result = prime * result + ((startingFromBuildSequence == null) ? 0 : startingFromBuildSequence.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, not instanceof, so an instance of any subclass is never
		// equal to a plain instance.
		if (getClass() != obj.getClass())
			return false;
		ArtifactHierarchyEntity other = (ArtifactHierarchyEntity) obj;
		if (artifactVersion == null) {
			if (other.artifactVersion != null)
				return false;
		} else if (!artifactVersion.equals(other.artifactVersion))
			return false;
		if (childArtifact == null) {
			if (other.childArtifact != null)
				return false;
		} else if (!childArtifact.equals(other.childArtifact))
			return false;
		if (parentArtifact == null) {
			if (other.parentArtifact != null)
				return false;
		} else if (!parentArtifact.equals(other.parentArtifact))
			return false;
		// The end sequence is not compared, matching hashCode. Two objects that differ only in
		// where their range ends are therefore equal.
		if (startingFromBuildSequence == null) {
			if (other.startingFromBuildSequence != null)
				return false;
		} else if (!startingFromBuildSequence.equals(other.startingFromBuildSequence))
			return false;
		return true;
	}

}
