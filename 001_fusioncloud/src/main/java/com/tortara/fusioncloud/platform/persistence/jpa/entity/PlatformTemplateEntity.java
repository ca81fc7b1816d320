/*
 * Maps one PLATFORM_TEMPLATE row: a described, categorised template that owns an optional service
 * template. The table holds a unique constraint on EXTERNAL_ID. Enum fields are stored by constant
 * name, so renaming a constant breaks reading existing rows.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.platform.model.PlatformTemplateCategory;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Represents a {@code PlatformTemplate}.
 *
 */
@Entity
@Table(name = "PLATFORM_TEMPLATE",
	uniqueConstraints = {
		@UniqueConstraint(columnNames = {"EXTERNAL_ID"})
	})
public class PlatformTemplateEntity extends ResourceEntityBase {
	
	private static final long serialVersionUID = 3551561010099864475L;

	@Column(name = "DESCRIPTION", nullable = true)
	private String description;

	@Column(name="DESIGN_STATE",nullable=true)
	@Enumerated(EnumType.STRING)
	private DesignState designState;
	
	// No nullable flag is given, so the JPA default applies and the category may be null.
	@Column(name = "CATEGORY")
	@Enumerated(EnumType.STRING)
	private PlatformTemplateCategory category;

	// With no fetch type set, this one-to-one loads eagerly. CascadeType.ALL carries persist,
	// merge and remove through to the service template.
	@OneToOne(cascade={CascadeType.ALL})
	@JoinColumn(name="SERVICE_TEMPLATE_ID", nullable=true)
	private ServiceTemplateEntity serviceTemplate;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public DesignState getDesignState() {
		return designState;
	}

	public void setDesignState(DesignState designState) {
		this.designState = designState;
	}

	public PlatformTemplateCategory getCategory() {
		return category;
	}

	public void setCategory(PlatformTemplateCategory category) {
		this.category = category;
	}

	public ServiceTemplateEntity getServiceTemplate() {
		return serviceTemplate;
	}

	public void setServiceTemplate(ServiceTemplateEntity serviceTemplate) {
		this.serviceTemplate = serviceTemplate;
	}
}
