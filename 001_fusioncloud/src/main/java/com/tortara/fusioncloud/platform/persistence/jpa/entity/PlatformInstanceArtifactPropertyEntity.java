/*
 * Stores one named value of an instance artifact as a row of PLATFORM_INSTANCE_ARTIFACT_PROPERTY,
 * with its parent loaded eagerly. Under the unique key, each name may appear once per parent
 * artifact.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "PLATFORM_INSTANCE_ARTIFACT_PROPERTY",
		uniqueConstraints = {@UniqueConstraint(columnNames = { "PLATFORM_INSTANCE_ARTIFACT_ID", "PROPERTY_NAME" })})
public class PlatformInstanceArtifactPropertyEntity extends EntityBase {

	private static final long serialVersionUID = 1L;
	
	// This field owns the relation and writes the required join column, so it must point at the
	// parent before the row is flushed.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PLATFORM_INSTANCE_ARTIFACT_ID", nullable = false)
	private PlatformInstanceArtifactEntity instanceArtifact;

	@Column(name = "PROPERTY_NAME", nullable = false)
	private String propertyName;

	// Mapped as a large object, so values are not bound by a normal column width; null is allowed.
	@Column(name = "VALUE", nullable = true)
	@Lob
	private String value;


	public PlatformInstanceArtifactEntity getInstanceArtifact() {
		return instanceArtifact;
	}

	public void setInstanceArtifact(PlatformInstanceArtifactEntity instanceArtifact) {
		this.instanceArtifact = instanceArtifact;
	}

	public String getPropertyName() {
		return propertyName;
	}


	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}


	public String getValue() {
		return value;
	}


	public void setValue(String value) {
		this.value = value;
	}
	
	
}
