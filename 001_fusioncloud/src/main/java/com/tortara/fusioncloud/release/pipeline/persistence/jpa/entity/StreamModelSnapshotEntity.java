/*
 * Maps a stream model snapshot, identified by a required externalId, that owns a set of snapshot
 * entries saved and deleted with it. Entries are added through addProperty, which sets each
 * entry's back-reference.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "STREAM_MODEL_SNAPSHOT")
public class StreamModelSnapshotEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;
	
	@OneToMany(fetch=FetchType.LAZY, mappedBy="streamModelSnapshot", cascade={CascadeType.ALL}, orphanRemoval=true)
	private Set<StreamModelSnapshotEntryEntity> properties;

	/**
	 * @return the externalId
	 */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * @param externalId the externalId to set
	 */
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * @return the properties
	 */
	public Set<StreamModelSnapshotEntryEntity> getProperties() {
		// Creates a TreeSet on first access. Entries added to it must be Comparable, are kept in
		// natural order, and one that compares equal to an existing entry is dropped. A set passed
		// to setProperties or loaded by JPA is returned as is.
		if(null == properties)
			properties = new TreeSet<StreamModelSnapshotEntryEntity>();
		return properties;
	}

	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Set<StreamModelSnapshotEntryEntity> properties) {
		this.properties = properties;
	}
	
	/**
	 * Goes through getProperties so the set exists before the add. The back-reference is set first
	 * so the entry's owning side points at this snapshot.
	 */
	public void addProperty(StreamModelSnapshotEntryEntity property) {
		property.setStreamModelSnapshot(this);
		getProperties().add(property);
	}
}
