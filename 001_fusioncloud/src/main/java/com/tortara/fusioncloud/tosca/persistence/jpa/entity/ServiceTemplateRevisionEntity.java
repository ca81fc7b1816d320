/*
 * Maps one numbered revision of a service template to SERVICE_TEMPLATE_REVISION, where the unique
 * constraint lets each template hold a given revision number only once. A revision belongs to one
 * template through the required serviceTemplate link and owns its node templates in a map keyed by
 * their externalId. It is the inverse side when a template points at it as its latest revision.
 * addNodeTemplate keeps both sides of the node template link in step, and equality uses the
 * revision number together with the owning template.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.querydsl.core.annotations.Config;
import com.querydsl.core.annotations.QueryInit;
import com.tortara.fusioncloud.model.enumr.DesignState;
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

/**
 * A numbered revision of a ServiceTemplateEntity, holding its node templates keyed by external id.
 *
 */
@Entity
@Table(name="SERVICE_TEMPLATE_REVISION",
uniqueConstraints={ @UniqueConstraint(columnNames = { "SERVICE_TEMPLATE_ID",  "REVISION_NUMBER" })})
@Config(entityAccessors = true)
public class ServiceTemplateRevisionEntity extends EntityBase{

	private static final long serialVersionUID = 1L;

	@Column(name = "REVISION_NUMBER", nullable = false)
	private Integer revisionNumber;
	
	@Column(name = "COMMENTS", nullable = true)
	private String comments;
	
	@Column(name = "COMMIT_USER", nullable = true)
	private String commitUser;
	
	// Inverse of the template's latestServiceTemplateRevision: the foreign key lives in
	// SERVICE_TEMPLATE, and this is set only when this revision is a template's latest.
	@OneToOne(mappedBy = "latestServiceTemplateRevision", cascade = CascadeType.PERSIST)
	private ServiceTemplateEntity latestRevisionTemplate;

	// Owning side of the template's revisions set: this field writes SERVICE_TEMPLATE_ID, which
	// must not be null, and it is fetched lazily.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SERVICE_TEMPLATE_ID", nullable = false)
	@QueryInit("serviceTemplate")
	private ServiceTemplateEntity serviceTemplate;
	
	
	// On load the map keys come from each node template's externalId property, not from the key
	// used when adding. All operations cascade, and an entry removed from the map is deleted as an
	// orphan.
	@OneToMany(fetch = FetchType.LAZY, mappedBy="serviceTemplateRevision", cascade = CascadeType.ALL, orphanRemoval = true)
	@MapKey(name = "externalId")
	private Map<String, NodeTemplateEntity> nodeTemplates;
	
	@Column(name = "STATUS", nullable = false)
	@Enumerated(EnumType.STRING)
	private DesignState status;

	
	public DesignState getStatus() {
		return status;
	}

	public void setStatus(DesignState status) {
		this.status = status;
	}

	

	
	public String getCommitUser() {
		return commitUser;
	}

	public void setCommitUser(String commitUser) {
		this.commitUser = commitUser;
	}

	/**
	 * @return the revisionNumber
	 */
	public Integer getRevisionNumber() {
		return revisionNumber;
	}





	/**
	 * @param revisionNumber the revisionNumber to set
	 */
	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}





	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}





	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}


	public ServiceTemplateEntity getServiceTemplate() {
		return serviceTemplate;
	}

	public void setServiceTemplate(ServiceTemplateEntity serviceTemplate) {
		this.serviceTemplate = serviceTemplate;
	}

	
	
	public Map<String, NodeTemplateEntity> getNodeTemplates() {
		return nodeTemplates;
	}

	public void setNodeTemplates(Map<String, NodeTemplateEntity> nodeTemplates) {
		this.nodeTemplates = nodeTemplates;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((revisionNumber == null) ? 0 : revisionNumber.hashCode());
		// Takes in the template's hash, which depends only on its externalId. Example:
		// revisionNumber 3 and a template with a null externalId give 31 * (31 + 3) + 31 = 1085;
		// with no template at all the result is 1054.
		result = prime * result + ((serviceTemplate == null) ? 0 : serviceTemplate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServiceTemplateRevisionEntity other = (ServiceTemplateRevisionEntity) obj;
		if (revisionNumber == null) {
			if (other.revisionNumber != null)
				return false;
		} else if (!revisionNumber.equals(other.revisionNumber))
			return false;
		if (serviceTemplate == null) {
			if (other.serviceTemplate != null)
				return false;
		} else if (!serviceTemplate.equals(other.serviceTemplate))
			return false;
		return true;
	}


	// Creates the map on first use, then sets the node template's back-reference, which is the
	// side JPA persists because the map is mapped by it. A null nodeTemplate throws
	// NullPointerException before any entry is added, and a repeated externalId replaces the
	// earlier entry. The key should equal the node template's externalId, since reloading rebuilds
	// the keys from that property.
	public void addNodeTemplate(String externalId, NodeTemplateEntity nodeTemplate) {
		if(nodeTemplates == null) {
			nodeTemplates = new HashMap<>();
		}
		
		nodeTemplate.setServiceTemplateRevision(this);
		nodeTemplates.put(externalId, nodeTemplate);
	}

	


}
