/*
 * JPA entity for ARTIFACT_VERSION describing one user-facing version of an artifact. It holds the
 * version string, owning artifact, SCM path, continuous delivery profile, status, last build
 * sequence, builds and data bag. equals and hashCode treat two versions as the same when they
 * share the owning artifact and userVersion. compareTo orders versions by createdDate from
 * EntityBase with the newest first, which is the natural ordering the SortedSet in ArtifactEntity
 * uses.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.config.persistence.jpa.entity.ContinuousDeliveryProfileEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * An entity representing version of the artifact
 */
@Entity
@Table(name = "ARTIFACT_VERSION")
public class ArtifactVersionEntity extends EntityBase implements Comparable<ArtifactVersionEntity> {
	private static final long serialVersionUID = -4129206697368906734L;

	@Column(name = "USER_VERSION", nullable = false)
	private String userVersion;

	/**
	 * Loaded lazily, so it must be read while the persistence context is open.
	 * ArtifactBuildEntity.toString reaches the artifact through this link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ARTIFACT_ID", nullable = false)
	private ArtifactEntity artifact;

	@Column(name = "SCM_RELATIVE_PATH", nullable = true)
	private String scmRelativeUrl;

	/**
	 * The profile is required by the non-null join column and is loaded lazily like the artifact.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CD_PROFILE_ID", nullable = false)
	private ContinuousDeliveryProfileEntity continuousDeliveryProfile;

	@Column(name = "STATUS", nullable = false)
	@Enumerated(EnumType.STRING)
	private EntityState status;

	/**
	 * Nullable, so readers must handle null as well as a number.
	 */
	@Column(name = "LAST_BUILD_SEQUENCE", nullable = true)
	private Integer lastBuildSequence;

	/**
	 * Removing a version cascades to its builds. Only REMOVE cascades, so a new build has to be
	 * persisted on its own rather than through this list.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "artifactVersion", cascade = { CascadeType.REMOVE })
	private List<ArtifactBuildEntity> artifactBuilds;

	/**
	 * Removal cascades, and orphan removal deletes the data bag when this link is cleared or
	 * replaced, so the version owns its data bag.
	 */
	@OneToOne(cascade = { CascadeType.REMOVE }, orphanRemoval = true)
	@JoinColumn(name = "DATA_BAG_ID", nullable = true)
	private DataBagEntity dataBag;

	public String getUserVersion() {
		return userVersion;
	}

	public void setUserVersion(String userVersion) {
		this.userVersion = userVersion;
	}

	public ArtifactEntity getArtifact() {
		return artifact;
	}

	public void setArtifact(ArtifactEntity artifact) {
		this.artifact = artifact;
	}

	public String getScmRelativeUrl() {
		return scmRelativeUrl;
	}

	public void setScmRelativeUrl(String scmRelativeUrl) {
		this.scmRelativeUrl = scmRelativeUrl;
	}

	public ContinuousDeliveryProfileEntity getContinuousDeliveryProfile() {
		return continuousDeliveryProfile;
	}

	public void setContinuousDeliveryProfile(ContinuousDeliveryProfileEntity continuousDeliveryProfile) {
		this.continuousDeliveryProfile = continuousDeliveryProfile;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public Integer getLastBuildSequence() {
		return lastBuildSequence;
	}

	public void setLastBuildSequence(Integer lastBuildSequence) {
		this.lastBuildSequence = lastBuildSequence;
	}

	public List<ArtifactBuildEntity> getArtifactBuilds() {
		return artifactBuilds;
	}

	public void setArtifactBuilds(List<ArtifactBuildEntity> artifactBuilds) {
		this.artifactBuilds = artifactBuilds;
	}

	public DataBagEntity getDataBag() {
		return dataBag;
	}

	public void setDataBag(DataBagEntity dataBag) {
		this.dataBag = dataBag;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares. The artifact part depends on
		// ArtifactEntity's own hashCode.
		result = prime * result + ((artifact == null) ? 0 : artifact.hashCode());
		result = prime * result + ((userVersion == null) ? 0 : userVersion.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// instance.
		if (getClass() != obj.getClass())
			return false;
		ArtifactVersionEntity other = (ArtifactVersionEntity) obj;
		if (artifact == null) {
			if (other.artifact != null)
				return false;
		} else if (!artifact.equals(other.artifact))
			return false;
		if (userVersion == null) {
			if (other.userVersion != null)
				return false;
		} else if (!userVersion.equals(other.userVersion))
			return false;
		return true;
	}

	@Override
	public int compareTo(ArtifactVersionEntity artifactVersion) {
		// Returns -1 if the argument is null or either side has no createdDate, which places this
		// object before the other.
		if (artifactVersion == null || artifactVersion.getCreatedDate() == null || this.getCreatedDate() == null) {
			return -1;
		} else {
			// Compares the other's date to this one, reversing natural order. If this was created
			// at time 100 and the other at 200, the result is positive, so the newer other sorts
			// first.
			return artifactVersion.getCreatedDate().compareTo(this.getCreatedDate());
		}
	}

}
