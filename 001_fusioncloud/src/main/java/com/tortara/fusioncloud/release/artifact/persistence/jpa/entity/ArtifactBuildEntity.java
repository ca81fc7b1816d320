/*
 * JPA entity for ARTIFACT_BUILD that records one build of an artifact version. It stores the
 * version the build belongs to, the binary version and build number it produced, its status, its
 * start and end timestamps, and embedded source-control state. The persistence provider loads and
 * writes the row through the mapping annotations, and the getters and setters only hold values.
 * The unique constraint on version and build sequence means each build of a version needs its own
 * sequence number. toString walks from the build to its version and artifact to print a readable
 * label.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.persistence.jpa.EntityLoggingListener;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

/**
 * An entity capturing meta data related to build of published binary for a
 * single Artifact
 */
@Entity
@Table(name = "ARTIFACT_BUILD", uniqueConstraints = { @UniqueConstraint(columnNames = { "ARTIFACT_VERSION_ID", "BUILD_SEQUENCE" }) })
@EntityListeners({ EntityLoggingListener.class })
public class ArtifactBuildEntity extends EntityBase {
	private static final long serialVersionUID = -1294994480903707960L;

	// Loaded together with the build. The join column is non-null, so a build must be attached to
	// a version before it is flushed.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ARTIFACT_VERSION_ID", nullable = false)
	private ArtifactVersionEntity artifactVersion;

	@Column(name = "BINARY_VERSION", nullable = false)
	private String binaryVersion;

	// Forms the table's unique key together with the version. For version V, sequences 1, 2 and 3
	// are accepted, but a second row for V with sequence 2 is rejected by the database on flush.
	@Column(name = "BUILD_SEQUENCE", nullable = false)
	private Integer buildSequence;

	@Column(name = "BUILD_NUMBER", nullable = false)
	private String buildNumber;

	// Stored as the enum constant's name, not its ordinal. Reordering BuildStatus constants keeps
	// stored rows readable, but renaming a constant does not.
	@Column(name = "STATUS", nullable = false)
	@Enumerated(EnumType.STRING)
	private BuildStatus status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_TIME", nullable = false)
	private Date startTime;

	// END_TIME is declared non-null, so the row cannot be persisted until an end time has been
	// set.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_TIME", nullable = false)
	private Date endTime;

	/** State of source code during build. */
	@Embedded
	private ScmStateEmbeddable scmState;

	public ArtifactVersionEntity getArtifactVersion() {
		return artifactVersion;
	}

	public void setArtifactVersion(ArtifactVersionEntity artifactVersion) {
		this.artifactVersion = artifactVersion;
	}

	public String getBinaryVersion() {
		return binaryVersion;
	}

	public void setBinaryVersion(String binaryVersion) {
		this.binaryVersion = binaryVersion;
	}

	public Integer getBuildSequence() {
		return buildSequence;
	}

	public void setBuildSequence(Integer buildSequence) {
		this.buildSequence = buildSequence;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public BuildStatus getStatus() {
		return status;
	}

	public void setStatus(BuildStatus status) {
		this.status = status;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public ScmStateEmbeddable getScmState() {
		return scmState;
	}

	public void setScmState(ScmStateEmbeddable scmState) {
		this.scmState = scmState;
	}

	@Override
	public String toString() {
		// Each step checks for null so a partly filled build still prints. With no version set,
		// the output is "ArtifactBuild [artifact=null, version=null, buildNumber=...,
		// buildSequence=...]".
		ArtifactEntity artifact = artifactVersion != null ? artifactVersion.getArtifact() : null;
		String artifactName = artifact != null ? artifact.getName() : null;
		String version = artifactVersion != null ? artifactVersion.getUserVersion() : null;

		return "ArtifactBuild [artifact=" + artifactName + ", version=" + version + ", buildNumber=" + buildNumber
				+ ", buildSequence=" + buildSequence + "]";
	}
}
