/*
 * Maps one PLATFORM_MODEL_VERSION row: a numbered version of a platform model, tied to a blueprint
 * version and optionally owning a service template. The table allows each version number only once
 * per model. @Config(entityAccessors = true) tells Querydsl to expose this entity's entity-valued
 * paths as accessor methods instead of fields.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.annotations.Config;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Represents a particular version of platform model.
 *
 */
@Entity
@Table(name = "PLATFORM_MODEL_VERSION",
	uniqueConstraints = {
		@UniqueConstraint(columnNames = {"PLATFORM_MODEL_ID", "VERSION_NUMBER"})
	})
@Config(entityAccessors= true)
public class PlatformModelVersionEntity extends EntityBase {
	
	private static final long serialVersionUID = 1L;
	
	// Required and unique within one model. PlatformModelEntity.getVersions uses it as the map
	// key, so a duplicate would make that call throw.
	@Column(name = "VERSION_NUMBER",nullable=false)
	private String versionNumber;

	@Column(name = "VERSION_NOTES",nullable=true)
	private String versionNotes;

	// Both state columns store the enum constant name and may be null.
	@Column(name = "DESIGN_STATE",nullable=true)
	@Enumerated(EnumType.STRING)
	private DesignState designState;
	
	@Column(name = "STATUS",nullable=true)
	@Enumerated(EnumType.STRING)
	private EntityState versionStatus;
	
	// Owning side of PlatformModelEntity.versions, set by addVersion. Fetched eagerly, so loading
	// a version always loads its model too.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PLATFORM_MODEL_ID", nullable = false)
	private PlatformModelEntity model;
	
	// Required link: PLATFORM_BLUEPRINT_VERSION_ID is non-null.
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="PLATFORM_BLUEPRINT_VERSION_ID", nullable=false)
	private PlatformBlueprintVersionEntity blueprintVersion;

	// Every persist, merge or remove of the version is applied to its service template as well.
	@OneToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="SERVICE_TEMPLATE_ID", nullable=true)
	private ServiceTemplateEntity serviceTemplate;

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getVersionNotes() {
		return versionNotes;
	}

	public void setVersionNotes(String versionNotes) {
		this.versionNotes = versionNotes;
	}

	public DesignState getDesignState() {
		return designState;
	}

	public void setDesignState(DesignState designState) {
		this.designState = designState;
	}

	public EntityState getVersionStatus() {
		return versionStatus;
	}

	public void setVersionStatus(EntityState versionStatus) {
		this.versionStatus = versionStatus;
	}

	public PlatformModelEntity getModel() {
		return model;
	}

	public void setModel(PlatformModelEntity model) {
		this.model = model;
	}
	
	public PlatformBlueprintVersionEntity getBlueprintVersion() {
		return blueprintVersion;
	}

	public void setBlueprintVersion(PlatformBlueprintVersionEntity blueprintVersion) {
		this.blueprintVersion = blueprintVersion;
	}

	public ServiceTemplateEntity getServiceTemplate() {
		return serviceTemplate;
	}

	public void setServiceTemplate(ServiceTemplateEntity serviceTemplate) {
		this.serviceTemplate = serviceTemplate;
	}
}
