/*
 * Maps one stage of a release pipeline or pipeline template to the STAGE table. A stage carries
 * its environment type, name, promotion order, status and description, plus named attributes and
 * an optional action. Attributes are added through addStageAttribute, which points each one back
 * at the stage, and they are saved and deleted with it. Identity in equals and hashCode uses the
 * same three values as the unique key: externalId, template and pipeline.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STAGE", uniqueConstraints = @UniqueConstraint(columnNames = { "EXTERNAL_ID", "RELEASE_PIPELINE_TEMPLATE_ID", "RELEASE_PIPELINE_ID" }))
public class StageEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	// Stage key within its parent; it is also the key under which ReleasePipelineTemplateEntity
	// maps its stages.
	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;

	// Owning side of the template link: the RELEASE_PIPELINE_TEMPLATE_ID column is written from
	// this field, not from the template's stage map.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RELEASE_PIPELINE_TEMPLATE_ID")
	private ReleasePipelineTemplateEntity releasePipelineTemplate;

	// Owning side of the link to a release pipeline; this column is nullable, like the template
	// column above.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RELEASE_PIPELINE_ID")
	private ReleasePipelineEntity releasePipeline;

	// The only eager link here, so the environment type is loaded whenever a stage is; the column
	// must not be null.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ENVIRONMENT_TYPE_ID", nullable = false)
	private EnvironmentTypeEntity environmentType;

	@Column(name = "NAME", nullable = false)
	private String name;

	// Required position used in ordering stages for promotion; stored as a boxed Integer, so it is
	// null until set.
	@Column(name = "PROMOTION_ORDER", nullable = false)
	private Integer promotionOrder;

	// Stored as the enum constant's name, so renaming a constant breaks reading rows that were
	// already written.
	@Column(name = "STATUS", nullable = false)
	@Enumerated(EnumType.STRING)
	private EntityState status;

	@Column(name = "DESCRIPTION")
	private String description;

	// Keyed by each attribute's name field, so map keys are rebuilt from that field on load.
	@OneToMany(mappedBy = "stage", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	@MapKey(name = "name")
	private Map<String, StageAttributeEntity> attributes;
	
	// Only persist cascades, so merging or removing a stage leaves its action untouched; the
	// ACTION_ID column may be null.
	@OneToOne(cascade = CascadeType.PERSIST, fetch = FetchType.LAZY)
	@JoinColumn(name = "ACTION_ID", nullable = true)
	private ActionEntity action;

	/**
	 * @return the action
	 */
	public ActionEntity getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(ActionEntity action) {
		this.action = action;
	}

	/**
	 * @return the externalId
	 */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * @param externalId
	 *            the externalId to set
	 */
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * @return the releasePipelineTemplate
	 */
	public ReleasePipelineTemplateEntity getReleasePipelineTemplate() {
		return releasePipelineTemplate;
	}

	/**
	 * @param releasePipelineTemplate
	 *            the releasePipelineTemplate to set
	 */
	public void setReleasePipelineTemplate(ReleasePipelineTemplateEntity releasePipelineTemplate) {
		this.releasePipelineTemplate = releasePipelineTemplate;
	}

	/**
	 * @return the releasePipeline
	 */
	public ReleasePipelineEntity getReleasePipeline() {
		return releasePipeline;
	}

	/**
	 * @param releasePipeline
	 *            the releasePipeline to set
	 */
	public void setReleasePipeline(ReleasePipelineEntity releasePipeline) {
		this.releasePipeline = releasePipeline;
	}

	/**
	 * @return the environmentType
	 */
	public EnvironmentTypeEntity getEnvironmentType() {
		return environmentType;
	}

	/**
	 * @param environmentType
	 *            the environmentType to set
	 */
	public void setEnvironmentType(EnvironmentTypeEntity environmentType) {
		this.environmentType = environmentType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the promotionOrder
	 */
	public Integer getPromotionOrder() {
		return promotionOrder;
	}

	/**
	 * @param promotionOrder
	 *            the promotionOrder to set
	 */
	public void setPromotionOrder(Integer promotionOrder) {
		this.promotionOrder = promotionOrder;
	}

	/**
	 * @return the status
	 */
	public EntityState getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(EntityState status) {
		this.status = status;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, StageAttributeEntity> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(Map<String, StageAttributeEntity> attributes) {
		this.attributes = attributes;
	}

	// Creates the map on first use and sets the attribute's stage before putting it, so its STAGE
	// foreign key is filled. A name that is already present replaces the earlier attribute in the
	// map.
	public void addStageAttribute(String name, StageAttributeEntity stageAttribute) {
		if (attributes == null)
			attributes = new HashMap<String, StageAttributeEntity>();
		stageAttribute.setStage(this);
		attributes.put(name, stageAttribute);
	}

	// Uses the same fields as equals. Changing externalId, releasePipeline or
	// releasePipelineTemplate while the stage is in a hash-based collection leaves it in the wrong
	// bucket. With all three null the result is 31·(31·(31·1+0)+0)+0 = 29791.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
		result = prime * result + ((releasePipeline == null) ? 0 : releasePipeline.hashCode());
		result = prime * result
				+ ((releasePipelineTemplate == null) ? 0 : releasePipelineTemplate.hashCode());
		return result;
	}

	// Classes are compared with getClass(), so a subclass instance never equals a StageEntity. Two
	// stages with the same externalId under the same parents are equal even if name or order
	// differ.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StageEntity other = (StageEntity) obj;
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		if (releasePipeline == null) {
			if (other.releasePipeline != null)
				return false;
		} else if (!releasePipeline.equals(other.releasePipeline))
			return false;
		if (releasePipelineTemplate == null) {
			if (other.releasePipelineTemplate != null)
				return false;
		} else if (!releasePipelineTemplate.equals(other.releasePipelineTemplate))
			return false;
		return true;
	}

}
