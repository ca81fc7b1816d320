/*
 * Maps one PLATFORM_INSTANCE row through JPA, tying an instance to its platform model, service
 * template, two data bags, action history and artifacts. Cascades differ per relation: the service
 * template and artifacts follow every operation on the instance, the current action follows only
 * persist and merge, actions follow only remove, and the model and data bags follow none. The
 * named entity graph lets a query fetch the lazily mapped service template in the same load.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

/**
 * Represents a platform instance.
 *
 */
@Entity
@NamedEntityGraph(name = "graph.PlatformInstance.serviceTemplate",
		attributeNodes = @NamedAttributeNode("serviceTemplate"))
@Table(name = "PLATFORM_INSTANCE",
	uniqueConstraints = {
		@UniqueConstraint(columnNames = {"EXTERNAL_ID"})
	})
public class PlatformInstanceEntity extends ResourceEntityBase {
	
	private static final long serialVersionUID = -6625872874632889883L;

	// Owning side of the one-to-one with PlatformModelEntity.instance. PLATFORM_MODEL_ID is stored
	// in this table and is non-null, so the model must be set before the first flush.
	@OneToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="PLATFORM_MODEL_ID", nullable=false)
	private PlatformModelEntity model;

	// Stored as the NodeState constant's name, so renaming a constant leaves existing rows
	// unreadable. The column is non-null, so a state must be set before persisting.
	@Column(name="LIFECYCLE_STATE",nullable=false)
	@Enumerated(EnumType.STRING)
	private NodeState lifecycleState;
	
	// Both lifecycle timestamps may stay null, and nothing in this class fills them.
	@Column(name="CREATION_TIME",nullable=true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date creationDateTime;

	@Column(name="TERMINATION_TIME",nullable=true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date terminationDateTime;
	
	// Plain nullable columns, not foreign keys. Because the revisions are Integer rather than int,
	// null means unset, which is distinct from 0.
	@Column(name="PLATFORM_MODEL_VERSION_NO",nullable=true)
	private String modelVersionNumber;

	@Column(name="PLATFORM_BLUEPRINT_REVISION_NO",nullable=true)
	private Integer blueprintRevisionNumber;

	@Column(name="PLATFORM_MODEL_REVISION_NO",nullable=true)
	private Integer modelRevisionNumber;

	@Column(name="ADMIN_SERVER_HOST",nullable=true)
	private String adminServerHost;
	
	// CascadeType.ALL means that persisting, merging or removing the instance does the same to
	// this ServiceTemplateEntity. The link is lazy unless loaded through
	// graph.PlatformInstance.serviceTemplate.
	@OneToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="SERVICE_TEMPLATE_ID", nullable=true)
	private ServiceTemplateEntity serviceTemplate;
	
	// A new action set here is saved together with the instance. Deleting the instance does not
	// delete the action through this link, because REMOVE is not cascaded.
	@OneToOne(cascade={CascadeType.MERGE,CascadeType.PERSIST})
	@JoinColumn(name="CURRENT_ACTION_ID", nullable=true)
	private PlatformInstanceActionEntity currentAction;
	
	// Neither data bag cascades, so each DataBagEntity must already be persisted before the
	// instance refers to it.
	@OneToOne
	@JoinColumn(name="APPLICATION_DATA_BAG_ID", nullable=true)
	private DataBagEntity applicationDataBag;

	@OneToOne
	@JoinColumn(name="PLATFORM_DATA_BAG_ID", nullable=true)
	private DataBagEntity platformDataBag;

	// Inverse side, keyed by each action's instance field, which must point here for the action to
	// appear in the list. Removing the instance removes its actions, and orphanRemoval deletes an
	// action dropped from the list. When loaded, the list is sorted with the highest id first.
	@OneToMany(fetch=FetchType.LAZY, mappedBy="instance", cascade={CascadeType.REMOVE}, orphanRemoval=true)
	@OrderBy("id DESC")
	private List<PlatformInstanceActionEntity> actions;
	
	// Persisting or merging the instance also does so for new artifacts in this list, and
	// orphanRemoval deletes any artifact taken out of it.
	@OneToMany(fetch=FetchType.LAZY, mappedBy="instance", cascade={CascadeType.ALL}, orphanRemoval=true)
	private List<PlatformInstanceArtifactEntity> artifacts;

	public PlatformModelEntity getModel() {
		return model;
	}

	public void setModel(PlatformModelEntity model) {
		this.model = model;
	}

	public NodeState getLifecycleState() {
		return lifecycleState;
	}

	public void setLifecycleState(NodeState lifecycleState) {
		this.lifecycleState = lifecycleState;
	}

	public Date getCreationDateTime() {
		return creationDateTime;
	}

	public void setCreationDateTime(Date creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

	public Date getTerminationDateTime() {
		return terminationDateTime;
	}

	public void setTerminationDateTime(Date terminationDateTime) {
		this.terminationDateTime = terminationDateTime;
	}
	
	public String getModelVersionNumber() {
		return modelVersionNumber;
	}

	public void setModelVersionNumber(String modelVersionNumber) {
		this.modelVersionNumber = modelVersionNumber;
	}

	public Integer getBlueprintRevisionNumber() {
		return blueprintRevisionNumber;
	}

	public void setBlueprintRevisionNumber(Integer blueprintRevisionNumber) {
		this.blueprintRevisionNumber = blueprintRevisionNumber;
	}

	public Integer getModelRevisionNumber() {
		return modelRevisionNumber;
	}

	public void setModelRevisionNumber(Integer modelRevisionNumber) {
		this.modelRevisionNumber = modelRevisionNumber;
	}
	
	public String getAdminServerHost() {
		return adminServerHost;
	}

	public void setAdminServerHost(String adminServerHost) {
		this.adminServerHost = adminServerHost;
	}
	
	public ServiceTemplateEntity getServiceTemplate() {
		return serviceTemplate;
	}
	
	public void setServiceTemplate(ServiceTemplateEntity serviceTemplate) {
		this.serviceTemplate = serviceTemplate;
	}
	
	public PlatformInstanceActionEntity getCurrentAction() {
		return currentAction;
	}

	public void setCurrentAction(PlatformInstanceActionEntity currentAction) {
		this.currentAction = currentAction;
	}

	public DataBagEntity getApplicationDataBag() {
		return applicationDataBag;
	}

	public void setApplicationDataBag(DataBagEntity applicationDataBag) {
		this.applicationDataBag = applicationDataBag;
	}
	
	public DataBagEntity getPlatformDataBag() {
		return platformDataBag;
	}

	public void setPlatformDataBag(DataBagEntity platformDataBag) {
		this.platformDataBag = platformDataBag;
	}

	// On an instance created with new, this returns null until setActions is called.
	public List<PlatformInstanceActionEntity> getActions() {
		return actions;
	}

	public void setActions(List<PlatformInstanceActionEntity> actions) {
		this.actions = actions;
	}
	
	public List<PlatformInstanceArtifactEntity> getArtifacts() {
		return artifacts;
	}

	public void setArtifacts(List<PlatformInstanceArtifactEntity> artifacts) {
		this.artifacts = artifacts;
	}
}
