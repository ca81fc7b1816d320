/*
 * Maps one row of APP_BLUEPRINT_VERSION, which holds a version string of a parent blueprint, and
 * the pair of blueprint and version is unique. The version owns its artifacts and revisions
 * through cascade ALL with orphan removal. It also points to one latest revision, carries status,
 * design state and an optional published revision number, and removes its linked application
 * models when it is deleted. Equality and hashing use the same blueprint-and-version pair as the
 * unique constraint. Natural ordering sorts by version string from highest to lowest.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.List;
import java.util.Set;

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
import javax.persistence.UniqueConstraint;

/**
 * The Application Blueprint Version Entity
 */
@Entity
@Table(
	name = "APP_BLUEPRINT_VERSION",
	uniqueConstraints = {
			@UniqueConstraint(
					columnNames = {
							"APP_BLUEPRINT_ID", 
							"VERSION"
					}
			)
	}
)
public class ApplicationBlueprintVersionEntity
	extends EntityBase
	implements Comparable<ApplicationBlueprintVersionEntity> {
	
	private static final long serialVersionUID = 8531410947568673680L;
	
	// Half of the unique key with APP_BLUEPRINT_ID, and the only field compareTo reads, so it must
	// be set before versions are sorted.
	@Column(name = "VERSION", nullable = false)
	private String version;
	
	// Fetched eagerly, so the parent is loaded with the version; equals and hashCode both read it.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "APP_BLUEPRINT_ID", nullable = false)
	private ApplicationBlueprintEntity applicationBlueprint;
	
	// The artifact's applicationBlueprintVersion field owns the foreign key, so adding to this set
	// without setting that back reference writes no link. Removing an element deletes its row on
	// flush.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "applicationBlueprintVersion", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<ApplicationBlueprintVersionArtifactEntity> artifacts;
	
	// Has a getter but no setter, so JPA fills it and callers change it through the returned set;
	// orphan removal deletes revisions dropped from it.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "applicationBlueprintVersion", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<ApplicationBlueprintRevisionEntity> revisions;
	
	// Nullable pointer with MERGE and PERSIST cascade only, so a new unsaved revision assigned
	// here is saved together with this version.
	@OneToOne(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
	@JoinColumn(name = "LATEST_REVISION_ID", nullable = true)
	private ApplicationBlueprintRevisionEntity latestRevision;
	
	@Column(name = "STATUS", nullable = false)
	@Enumerated(value = EnumType.STRING)
	private EntityState status;
	
	// Unlike status and design state this column may be null, hence the boxed Integer.
	@Column(name = "PUBLISHED_REVISION_NUMBER", nullable = true)
	private Integer publishedRevisionNumber;
	
    // Cascade REMOVE only: deleting this version deletes its models, but dropping a model from the
    // list deletes nothing. ApplicationModelEntity.abpVersion owns the link.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "abpVersion", cascade = CascadeType.REMOVE)
    private List<ApplicationModelEntity> appModelEntity;
	
	@Column(name = "DESIGN_STATE", nullable = false)
	@Enumerated(value = EnumType.STRING)
	private DesignState designState;

    public List<ApplicationModelEntity> getAppModelEntity() {
		return appModelEntity;
	}

	public void setAppModelEntity(List<ApplicationModelEntity> appModelEntity) {
		this.appModelEntity = appModelEntity;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ApplicationBlueprintEntity getApplicationBlueprint() {
		return applicationBlueprint;
	}

	public void setApplicationBlueprint(ApplicationBlueprintEntity applicationBlueprint) {
		this.applicationBlueprint = applicationBlueprint;
	}

	public Set<ApplicationBlueprintVersionArtifactEntity> getArtifacts() {
		return artifacts;
	}

	public void setArtifacts(Set<ApplicationBlueprintVersionArtifactEntity> artifacts) {
		this.artifacts = artifacts;
	}

	public Set<ApplicationBlueprintRevisionEntity> getRevisions() {
		return revisions;
	}

	public ApplicationBlueprintRevisionEntity getLatestRevision() {
		return latestRevision;
	}

	public void setLatestRevision(ApplicationBlueprintRevisionEntity latestRevision) {
		this.latestRevision = latestRevision;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public Integer getPublishedRevisionNumber() {
		return publishedRevisionNumber;
	}

	public void setPublishedRevisionNumber(Integer publishedRevisionNumber) {
		this.publishedRevisionNumber = publishedRevisionNumber;
	}
	
	public DesignState getDesignState() {
		return designState;
	}

	public void setDesignState(DesignState designState) {
		this.designState = designState;
	}

	// Built from the same two fields as equals, so equal versions hash alike. Changing either
	// field while the entity sits in a hash set leaves it under the old hash.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((applicationBlueprint == null) ? 0 : applicationBlueprint.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Requires the exact same class, so an instance of any subclass is never equal to this
		// one.
		if (getClass() != obj.getClass()) return false;
		ApplicationBlueprintVersionEntity other = (ApplicationBlueprintVersionEntity) obj;
		if (applicationBlueprint == null) {
			if (other.applicationBlueprint != null) return false;
		} else if (!applicationBlueprint.equals(other.applicationBlueprint)) return false;
		if (version == null) {
			if (other.version != null) return false;
		} else if (!version.equals(other.version)) return false;
		return true;
	}
	
	// The operands are swapped to give descending order. For this "1.0" and other "2.0",
	// "2.0".compareTo("1.0") is positive, so "2.0" sorts first. Comparison is by characters, so
	// "9" sorts before "10". The blueprint is ignored, so equal strings under different blueprints
	// compare as 0.
	@Override
	public int compareTo(ApplicationBlueprintVersionEntity other) {
		return other.getVersion().compareTo(this.getVersion());
	}
}
