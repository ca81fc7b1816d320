/*
 * Maps the artifact deployed on a platform instance to a row of PLATFORM_INSTANCE_ARTIFACT,
 * pointing at the instance, the artifact version and the build, and owning a list of named
 * property rows. The instance, version and build references are fetched eagerly with each row. The
 * properties load on first access and are saved and deleted with their parent. Every method is a
 * plain accessor with no checks.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;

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
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key allows one row per artifact id within an instance, so inserting a second row for
 * the same instance and artifactId fails with a constraint violation.
 */
@Entity
@Table(name = "PLATFORM_INSTANCE_ARTIFACT",
		uniqueConstraints = {@UniqueConstraint(columnNames = { "PLATFORM_INSTANCE_ID", "ARTIFACT_ID" })})
public class PlatformInstanceArtifactEntity extends EntityBase {

	private static final long serialVersionUID = 2943653300800349579L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PLATFORM_INSTANCE_ID", nullable = false)
	private PlatformInstanceEntity instance;
	
	// A bare numeric column rather than a relation; nothing here checks that it agrees with
	// artifactVersion or artifactBuild.
	@Column(name = "ARTIFACT_ID", nullable = false)
	private Long artifactId;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ARTIFACT_VERSION_ID", nullable = false)
	private ArtifactVersionEntity artifactVersion;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ARTIFACT_BUILD_ID", nullable = false)
	private ArtifactBuildEntity artifactBuild;

	// Links to an action by number only, so no action row is loaded or required, and null is
	// allowed.
	@Column(name = "PLATFORM_INSTANCE_ACTION_ID", nullable = true)
	private Long platformInstanceActionId;
	
	// The owning side is each property's instanceArtifact field, so a property added to this list
	// must also have that field set to this entity, or its required join column stays null. With
	// orphan removal, a property taken out of the list is deleted on flush.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "instanceArtifact", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<PlatformInstanceArtifactPropertyEntity> properties;

	@Column(name = "STATUS", nullable = true)
	@Enumerated(EnumType.STRING)
	private EntityState status;

	@Column(name = "DEPLOYED_BY", nullable = true)
	private String deployedBy;

	
	public PlatformInstanceArtifactEntity() {
		super();
	}


	public PlatformInstanceEntity getInstance() {
		return instance;
	}


	public void setInstance(PlatformInstanceEntity instance) {
		this.instance = instance;
	}


	public Long getArtifactId() {
		return artifactId;
	}


	public void setArtifactId(Long artifactId) {
		this.artifactId = artifactId;
	}


	public ArtifactVersionEntity getArtifactVersion() {
		return artifactVersion;
	}


	public void setArtifactVersion(ArtifactVersionEntity artifactVersion) {
		this.artifactVersion = artifactVersion;
	}


	public ArtifactBuildEntity getArtifactBuild() {
		return artifactBuild;
	}


	public void setArtifactBuild(ArtifactBuildEntity artifactBuild) {
		this.artifactBuild = artifactBuild;
	}


	public Long getPlatformInstanceActionId() {
		return platformInstanceActionId;
	}


	public void setPlatformInstanceActionId(Long platformInstanceActionId) {
		this.platformInstanceActionId = platformInstanceActionId;
	}


	public List<PlatformInstanceArtifactPropertyEntity> getProperties() {
		return properties;
	}


	public void setProperties(List<PlatformInstanceArtifactPropertyEntity> properties) {
		this.properties = properties;
	}


	public EntityState getStatus() {
		return status;
	}


	public void setStatus(EntityState status) {
		this.status = status;
	}


	public String getDeployedBy() {
		return deployedBy;
	}


	public void setDeployedBy(String deployedBy) {
		this.deployedBy = deployedBy;
	}
	
}
