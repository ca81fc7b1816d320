/*
 * Maps one row of APP_MODEL, which ties a blueprint version and an environment type to a service
 * template that the model owns outright. Saving or deleting a model therefore also saves or
 * deletes its template. The external id is unique across the table. Status is stored as an enum
 * name, while design state is stored as free text. Equality and hashing extend the base-class
 * versions with the external id.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The Application Model Entity
 */
@Entity
@Table(name = "APP_MODEL", uniqueConstraints={@UniqueConstraint(columnNames={"EXTERNAL_ID"})})
public class ApplicationModelEntity extends EntityBase {


	private static final long serialVersionUID = 1L;

	// Covered by the table's unique constraint but not declared non-null.
	@Column(name = "EXTERNAL_ID")
	private String externalId;

	// Owning side of the version's appModelEntity list, so setting this field is what writes
	// APP_BLUEPRINT_VERSION_ID. It must be non-null before insert.
	@ManyToOne
	@JoinColumn(name = "APP_BLUEPRINT_VERSION_ID", nullable = false)
	private ApplicationBlueprintVersionEntity abpVersion;
	
	@ManyToOne
	@JoinColumn(name = "ENVIRONMENT_TYPE_ID", nullable = false)
	private EnvironmentTypeEntity environmentType;
	
	// Cascade ALL: persist, merge, remove and refresh on the model are passed on to this template,
	// and a model cannot be saved without one.
	@OneToOne(cascade = {CascadeType.ALL})
	@JoinColumn(name = "SERVICE_TEMPLATE_ID", nullable = false)
	private ServiceTemplateEntity serviceTemplate;

	@Column(name = "STATUS", nullable = false)
	@Enumerated(value = EnumType.STRING)
	private EntityState status;

	// Plain string column with no enum mapping, so any text is accepted.
	@Column(name = "DESIGN_STATE")
	private String designState;

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ApplicationBlueprintVersionEntity getAbpVersion() {
		return abpVersion;
	}

	public void setAbpVersion(ApplicationBlueprintVersionEntity abpVersion) {
		this.abpVersion = abpVersion;
	}

	public EnvironmentTypeEntity getEnvironmentType() {
		return environmentType;
	}

	public void setEnvironmentType(EnvironmentTypeEntity environmentType) {
		this.environmentType = environmentType;
	}

	public ServiceTemplateEntity getServiceTemplate() {
		return serviceTemplate;
	}

	public void setServiceTemplate(ServiceTemplateEntity serviceTemplate) {
		this.serviceTemplate = serviceTemplate;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public String getDesignState() {
		return designState;
	}

	public void setDesignState(String designState) {
		this.designState = designState;
	}

	// Starts from the base-class hash and adds the external id. With base hash h, the result is
	// 31*h + externalId.hashCode(), or 31*h when externalId is null.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// When the base-class comparison fails the answer is false at once. The class and
		// externalId checks run only after it passes.
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		ApplicationModelEntity other = (ApplicationModelEntity) obj;
		if (externalId == null) {
			if (other.externalId != null) return false;
		} else if (!externalId.equals(other.externalId)) return false;
		return true;
	}
}
