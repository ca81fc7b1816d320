/*
 * Maps a service template to the SERVICE_TEMPLATE table. Each row has a required unique external
 * id, a required type stored by enum name and an optional link to its latest revision, and the
 * entity is the inverse side of its revision collection. Equality and hashing depend on externalId
 * only, so set it before the entity goes into a hash-based collection and do not change it
 * afterwards.
 */
package com.tortara.fusioncloud.tosca.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * This is the main persisted representation of a service template. 
 * 
 *
 */
@Entity
@Table(name="SERVICE_TEMPLATE",
uniqueConstraints={ @UniqueConstraint(columnNames = "EXTERNAL_ID")})
public class ServiceTemplateEntity extends EntityBase{

	private static final long serialVersionUID = 1L;
	


	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;
	
	@Column(name = "TYPE", nullable = false)
	@Enumerated(EnumType.STRING)
	private ServiceTemplateType type;
	
	// Owning side of the link: the LATEST_REVISION_ID column lives in this table, and saving or
	// merging the template also persists or merges the revision assigned here.
	@OneToOne(cascade = {CascadeType.MERGE,  CascadeType.PERSIST})
	@JoinColumn(name = "LATEST_REVISION_ID", nullable = true)
	private ServiceTemplateRevisionEntity latestServiceTemplateRevision;

	// Each revision's serviceTemplate field owns the foreign key, so adding to this set alone
	// writes nothing. Deleting the template deletes its revisions, and a revision dropped from the
	// set is deleted as an orphan. On load the set is ordered by revisionNumber, highest first.
	@OneToMany(fetch = FetchType.LAZY, mappedBy="serviceTemplate", cascade = CascadeType.REMOVE, orphanRemoval = true)
	@OrderBy("revisionNumber DESC")
	private Set<ServiceTemplateRevisionEntity> revisions;


	public Set<ServiceTemplateRevisionEntity> getRevisions() {
		return revisions;
	}

	public void setRevisions(Set<ServiceTemplateRevisionEntity> revisions) {
		this.revisions = revisions;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ServiceTemplateType getType() {
		return type;
	}

	public void setType(ServiceTemplateType type) {
		this.type = type;
	}

	public ServiceTemplateRevisionEntity getLatestServiceTemplateRevision() {
		return latestServiceTemplateRevision;
	}




	public void setLatestServiceTemplateRevision(ServiceTemplateRevisionEntity latestServiceTemplateRevision) {
		this.latestServiceTemplateRevision = latestServiceTemplateRevision;
	}

	
	@Override
	public int hashCode() {
		// Example: a null externalId gives 31 * 1 + 0 = 31, so every template without an external
		// id hashes alike and, per equals, counts as equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a different runtime class, such as a
		// subclass, never equals this one.
		if (getClass() != obj.getClass())
			return false;
		ServiceTemplateEntity other = (ServiceTemplateEntity) obj;
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		return true;
	}








}
