/*
 * Maps one action run against a platform instance to a row of PLATFORM_INSTANCE_ACTION. The row
 * holds the action's kind, lifecycle status, run options, timing, the platform and application
 * model and blueprint revisions it worked from, and the command text it ran. The action belongs to
 * one PlatformInstanceEntity and owns its execution log and up to three raw content records, which
 * are saved and deleted along with it. Apart from equals and hashCode, which compare externalId
 * alone, every method is a plain field accessor with no checks.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;

import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

/**
 * The unique key pairs the owning instance with externalId, so the same externalId may repeat
 * across instances but not within one. A duplicate within one instance fails at flush or commit
 * with a constraint violation from the database.
 */
@Entity
@Table(name = "PLATFORM_INSTANCE_ACTION",
		uniqueConstraints = {@UniqueConstraint(columnNames = { "PLATFORM_INSTANCE_ID", "EXTERNAL_ID" })})
public class PlatformInstanceActionEntity extends EntityBase {

	// Keeps serialized copies readable after compatible class changes; changing it makes earlier
	// serialized forms fail to deserialize.
	private static final long serialVersionUID = -6625872874632889883L;

	// Required key within an instance and the only input to equals and hashCode. Changing it on an
	// entity already held in a hash-based set or map leaves the entity under its old hash.
	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;
	
	// A plain number rather than a mapped relation, so this mapping neither loads nor checks any
	// referenced row; the column accepts null.
	@Column(name = "PARENT_ID", length = 10, nullable = true)
	private Long parentId;
	
	// Stored as the enum constant's name, so renaming a constant leaves older rows unreadable
	// while reordering constants is harmless; status and deploymentBehaviour work the same way.
	@Column(name = "TYPE", nullable = false)
	@Enumerated(EnumType.STRING)
	private PlatformInstanceActionType type;

	@Column(name = "NOTES", nullable = true)
	private String notes;

	@Column(name = "STATUS", nullable = false)
	@Enumerated(EnumType.STRING)
	private LifecycleStatus status;
	
	// This and the other Boolean flags are nullable wrappers with three states, and null is stored
	// as SQL NULL. Unboxing a getter result into a primitive boolean throws NullPointerException
	// when the value is null.
	@Column(name = "IS_DRY_RUN", nullable = true)
	private Boolean dryRun;
	
	@Column(name = "DEPLOY_PUBLISHED_RELEASES", nullable = true)
	private Boolean deployPublishedReleases;
	
	@Column(name = "IS_REPROVISION", nullable = true)
	private Boolean reprovision;
	
	// Kept as one free-form string; this class applies no format or splitting to it.
	@Column(name = "LIMIT_NODES", nullable = true)
	private String limitToNodes;

	@Column(name = "RESTART_REQUIRED", nullable = true)
	private Boolean restartRequired;
	
	@Column(name = "IS_EXISTING", nullable = true)
	private Boolean isExisting;

	// TIMESTAMP keeps both the date and the time of day. Start and end are independent nullable
	// columns, and nothing here checks that end follows start.
	@Column(name = "START_TIME", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date startDateTime;

	@Column(name = "END_TIME", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date endDateTime;
	
	@Column(name = "PLATFORM_MODEL_VERSION_NO", nullable = true)
	private String platformModelVersionNo;
	
	@Column(name = "PLATFORM_BLUEPRINT_REVISION_NO", nullable = true)
	private Integer platformBlueprintRevisionNo;
	
	@Column(name = "PLATFORM_MODEL_REVISION_NO", nullable = true)
	private Integer platformModelRevisionNo;
	
	@Column(name = "APP_BLUEPRINT_EXTERNAL_ID", nullable = true)
	private String appBlueprintExternalId;
	
	@Column(name = "APP_BLUEPRINT_VERSION_NO", nullable = true)
	private String appBlueprintVersionNo;
	
	@Column(name = "APP_MODEL_EXTERNAL_ID", nullable = true)
	private String appModelExternalId;

	@Column(name = "APP_BLUEPRINT_REVISION_NUMBER", nullable = true)
	private Integer appBlueprintRevisionNo;

	@Column(name = "APP_MODEL_REVISION_NUMBER", nullable = true)
	private Integer appModelRevisionNo;

	@Column(name = "STREAM_MODEL_SNAPSHOT_ID", nullable = true)
	private String streamModelSnapshotId;

	// Declared 1024 characters wide for schema generation, as is mystArguments; whether a longer
	// value is cut off or rejected depends on the database.
	@Column(name = "MYST_COMMAND", length = 1024, nullable = true)
	private String mystCommand;

	@Column(name = "MYST_ARGUMENTS", length = 1024, nullable = true)
	private String mystArguments;

	@Column(name = "TERMINATE_NODES_ON_FAILURE", nullable = true)
	private Boolean terminateNodesOnFailure;

	//Relationships
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	@JoinColumn(name = "EXECUTION_LOG_ID", nullable = false)
	private ExecutionLogEntity executionLog;

	// The execution log above has a required join column, so a log must be attached before the
	// first flush. This record, like the log, is persisted, merged and removed together with the
	// action. Because of orphan removal, replacing it through its setter or setting it to null
	// deletes the old row on flush. Lazy fetch reads it only on first access, which may need an
	// open persistence context.
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	@JoinColumn(name = "SUPPORT_ARTIFACT_ID", nullable = true)
	private RawContentEntity supportArtifact;

	// This field and futureConfigurationId hold the related RawContentEntity object itself, not a
	// key; only the join column carries the key.
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	@JoinColumn(name = "PRESENT_CONFIGURATION_ID", nullable = true)
	private RawContentEntity presentConfigurationId;

	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
	@JoinColumn(name = "FUTURE_CONFIGURATION_ID", nullable = true)
	private RawContentEntity futureConfigurationId;
	
	// Required owner with no cascade, so the instance must already be managed when the action is
	// flushed. Saving or deleting the action never saves or deletes the instance.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PLATFORM_INSTANCE_ID", nullable = false)
	private PlatformInstanceEntity instance;
	
	@Column(name = "DEPLOYMENT_BEHAVIOUR", nullable = true)
    @Enumerated(EnumType.STRING)
	private DeploymentBehaviour deploymentBehaviour;
	
	@Column(name = "IS_AWS", nullable = true)
	private Boolean aws;
	
	@Column(name = "IS_FMW", nullable = true)
	private Boolean fmw;
	
	@Column(name = "ALLOW_COMPUTATION", nullable = true)
	private Boolean allowComputation;
	
	
	
	// JPA calls this public no-argument constructor when it builds entities from rows; every field
	// declared here starts as null.
	public PlatformInstanceActionEntity() {
		super();
	}

	
	
	public String getExternalId() {
		return externalId;
	}



	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}



	public Long getParentId() {
		return parentId;
	}



	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}



	public PlatformInstanceActionType getType() {
		return type;
	}



	public void setType(PlatformInstanceActionType type) {
		this.type = type;
	}



	public String getNotes() {
		return notes;
	}



	public void setNotes(String notes) {
		this.notes = notes;
	}



	public LifecycleStatus getStatus() {
		return status;
	}



	public void setStatus(LifecycleStatus status) {
		this.status = status;
	}



	public Boolean getDryRun() {
		return dryRun;
	}



	public void setDryRun(Boolean dryRun) {
		this.dryRun = dryRun;
	}



	public Boolean getDeployPublishedReleases() {
		return deployPublishedReleases;
	}



	public void setDeployPublishedReleases(Boolean deployPublishedReleases) {
		this.deployPublishedReleases = deployPublishedReleases;
	}



	public Boolean getReprovision() {
		return reprovision;
	}



	public void setReprovision(Boolean reprovision) {
		this.reprovision = reprovision;
	}



	public String getLimitToNodes() {
		return limitToNodes;
	}



	public void setLimitToNodes(String limitToNodes) {
		this.limitToNodes = limitToNodes;
	}



	public Boolean getRestartRequired() {
		return restartRequired;
	}



	public void setRestartRequired(Boolean restartRequired) {
		this.restartRequired = restartRequired;
	}
	
	
	public Boolean getIsExisting() {
		return isExisting;
	}



	public void setIsExisting(Boolean isExisting) {
		this.isExisting = isExisting;
	}



	public Date getStartDateTime() {
		return startDateTime;
	}



	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}



	public Date getEndDateTime() {
		return endDateTime;
	}



	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}



	public ExecutionLogEntity getExecutionLog() {
		return executionLog;
	}



	public void setExecutionLog(ExecutionLogEntity executionLog) {
		this.executionLog = executionLog;
	}



	public PlatformInstanceEntity getInstance() {
		return instance;
	}



	public void setInstance(PlatformInstanceEntity instance) {
		this.instance = instance;
	}



	public String getPlatformModelVersionNo() {
		return platformModelVersionNo;
	}



	public void setPlatformModelVersionNo(String platformModelVersionNo) {
		this.platformModelVersionNo = platformModelVersionNo;
	}



	public Integer getPlatformBlueprintRevisionNo() {
		return platformBlueprintRevisionNo;
	}



	public void setPlatformBlueprintRevisionNo(Integer platformBlueprintRevisionNo) {
		this.platformBlueprintRevisionNo = platformBlueprintRevisionNo;
	}



	public Integer getPlatformModelRevisionNo() {
		return platformModelRevisionNo;
	}



	public void setPlatformModelRevisionNo(Integer platformModelRevisionNo) {
		this.platformModelRevisionNo = platformModelRevisionNo;
	}


	public String getAppBlueprintExternalId() {
		return appBlueprintExternalId;
	}



	public void setAppBlueprintExternalId(String appBlueprintExternalId) {
		this.appBlueprintExternalId = appBlueprintExternalId;
	}



	public String getAppBlueprintVersionNo() {
		return appBlueprintVersionNo;
	}



	public void setAppBlueprintVersionNo(String appBlueprintVersionNo) {
		this.appBlueprintVersionNo = appBlueprintVersionNo;
	}


	
	public String getAppModelExternalId() {
		return appModelExternalId;
	}



	public void setAppModelExternalId(String appModelExternalId) {
		this.appModelExternalId = appModelExternalId;
	}



	public Integer getAppBlueprintRevisionNo() {
		return appBlueprintRevisionNo;
	}



	public void setAppBlueprintRevisionNo(Integer appBlueprintRevisionNo) {
		this.appBlueprintRevisionNo = appBlueprintRevisionNo;
	}



	public Integer getAppModelRevisionNo() {
		return appModelRevisionNo;
	}



	public void setAppModelRevisionNo(Integer appModelRevisionNo) {
		this.appModelRevisionNo = appModelRevisionNo;
	}



	public String getStreamModelSnapshotId() {
		return streamModelSnapshotId;
	}



	public void setStreamModelSnapshotId(String streamModelSnapshotId) {
		this.streamModelSnapshotId = streamModelSnapshotId;
	}

	

	public String getMystCommand() {
		return mystCommand;
	}



	public void setMystCommand(String mystCommand) {
		this.mystCommand = mystCommand;
	}



	public String getMystArguments() {
		return mystArguments;
	}



	public void setMystArguments(String mystArguments) {
		this.mystArguments = mystArguments;
	}


	public Boolean getTerminateNodesOnFailure() {
		return terminateNodesOnFailure;
	}



	public void setTerminateNodesOnFailure(Boolean terminateNodesOnFailure) {
		this.terminateNodesOnFailure = terminateNodesOnFailure;
	}



	public DeploymentBehaviour getDeploymentBehaviour() {
		return deploymentBehaviour;
	}



	public void setDeploymentBehaviour(DeploymentBehaviour deploymentBehaviour) {
		this.deploymentBehaviour = deploymentBehaviour;
	}


	public RawContentEntity getSupportArtifact() {
		return supportArtifact;
	}



	public void setSupportArtifact(RawContentEntity supportArtifact) {
		this.supportArtifact = supportArtifact;
	}



	public RawContentEntity getPresentConfigurationId() {
		return presentConfigurationId;
	}



	public void setPresentConfigurationId(RawContentEntity presentConfigurationId) {
		this.presentConfigurationId = presentConfigurationId;
	}



	public RawContentEntity getFutureConfigurationId() {
		return futureConfigurationId;
	}



	public void setFutureConfigurationId(RawContentEntity futureConfigurationId) {
		this.futureConfigurationId = futureConfigurationId;
	}



	// Returns the nullable wrapper, so null means no value was stored; isFMW behaves the same.
	public Boolean isAWS() {
		return aws;
	}



	public void setAWS(Boolean aws) {
		this.aws = aws;
	}



	public Boolean isFMW() {
		return fmw;
	}



	public void setFMW(Boolean fmw) {
		this.fmw = fmw;
	}

	

	public Boolean getAllowComputation() {
		return allowComputation;
	}



	public void setAllowComputation(Boolean allowComputation) {
		this.allowComputation = allowComputation;
	}



	// Derived from externalId alone to stay consistent with equals. A null externalId gives 31 * 1
	// + 0 = 31. An externalId of "abc", whose String hash is 96354, gives 31 + 96354 = 96385.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
		return result;
	}

	// Requires exactly the same runtime class, then compares externalId. No other field takes
	// part, not even the owning instance, so two actions from different instances that share an
	// externalId compare equal even though the table holds both rows.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlatformInstanceActionEntity other = (PlatformInstanceActionEntity) obj;
		// Two entities whose externalId values are both null fall through to true, so distinct
		// actions without an externalId count as equal.
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		return true;
	}

}
