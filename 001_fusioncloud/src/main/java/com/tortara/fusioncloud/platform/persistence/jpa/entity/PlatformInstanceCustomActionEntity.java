/*
 * Records one invocation of a custom action on a platform instance as a row of
 * PLATFORM_INSTANCE_CUSTOM_ACTION. The row holds the instance, the action's version and revision,
 * who invoked it, when, and its state. The three object references are loaded eagerly, while the
 * custom action itself and the related platform instance action are kept as bare numbers. Each
 * method is a plain accessor.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key covers the action id alone, so no two rows may carry the same non-null
 * PLATFORM_INSTANCE_ACTION_ID, even across different instances.
 */
@Entity
@Table(name = "PLATFORM_INSTANCE_CUSTOM_ACTION",
		uniqueConstraints = {@UniqueConstraint(columnNames = { "PLATFORM_INSTANCE_ACTION_ID" })})
public class PlatformInstanceCustomActionEntity extends EntityBase {

	// Shares its value with PlatformInstanceArtifactEntity, which has no effect, since
	// serialization compares the value only against the same class.
	private static final long serialVersionUID = 2943653300800349579L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PLATFORM_INSTANCE_ID", nullable = false)
	private PlatformInstanceEntity instance;
	
	// Plain id with no mapped relation; nothing here checks it against customActionVersion or
	// customActionRevision.
	@Column(name = "CUSTOM_ACTION_ID", nullable = false)
	private Long customActionId;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CUSTOM_ACTION_VERSION_ID", nullable = false)
	private MystCustomActionVersionEntity customActionVersion;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CUSTOM_ACTION_REVISION_ID", nullable = false)
	private MystCustomActionRevisionEntity customActionRevision;

	// Nullable number linking to an action row without a mapped relation, and the only column in
	// the unique key.
	@Column(name = "PLATFORM_INSTANCE_ACTION_ID", nullable = true)
	private Long platformInstanceActionId;

	@Column(name = "STATUS", nullable = true)
	@Enumerated(EnumType.STRING)
	private EntityState status;

	// Free text with no format check; like status, invocationDate and platformInstanceActionId, it
	// may be left null.
	@Column(name = "INVOKED_BY", nullable = true)
	private String invokedBy;

	@Column(name = "INVOCATION_DATE", nullable = true)
	private Date invocationDate;

	public PlatformInstanceCustomActionEntity() {
		super();
	}

	public PlatformInstanceEntity getInstance() {
		return instance;
	}

	public void setInstance(PlatformInstanceEntity instance) {
		this.instance = instance;
	}

	public Long getCustomActionId() {
		return customActionId;
	}

	public void setCustomActionId(Long customActionId) {
		this.customActionId = customActionId;
	}

	public MystCustomActionVersionEntity getCustomActionVersion() {
		return customActionVersion;
	}

	public void setCustomActionVersion(MystCustomActionVersionEntity customActionVersion) {
		this.customActionVersion = customActionVersion;
	}

	public MystCustomActionRevisionEntity getCustomActionRevision() {
		return customActionRevision;
	}

	public void setCustomActionRevision(MystCustomActionRevisionEntity customActionRevision) {
		this.customActionRevision = customActionRevision;
	}

	public Long getPlatformInstanceActionId() {
		return platformInstanceActionId;
	}

	public void setPlatformInstanceActionId(Long platformInstanceActionId) {
		this.platformInstanceActionId = platformInstanceActionId;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public String getInvokedBy() {
		return invokedBy;
	}

	public void setInvokedBy(String invokedBy) {
		this.invokedBy = invokedBy;
	}

	public Date getInvocationDate() {
		return invocationDate;
	}

	public void setInvocationDate(Date invocationDate) {
		this.invocationDate = invocationDate;
	}

	
	
}
