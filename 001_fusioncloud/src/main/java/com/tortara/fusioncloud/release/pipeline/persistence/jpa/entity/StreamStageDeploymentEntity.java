/*
 * Maps one row of STREAM_STAGE_DEPLOYMENT: a deployment of a stream stage, tied to a stream
 * revision and a stage revision, with an optional model snapshot, an optional platform action, a
 * status and three timestamps. It owns two child collections, deployed applications and action
 * executions. Each collection is created on the first add, and each add sets the child's
 * back-reference so JPA writes the foreign key. Lookups scan those collections by external id, and
 * equals and hashCode rest only on this entity's external id.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STREAM_STAGE_DEPLOYMENT", uniqueConstraints = { @UniqueConstraint(columnNames = { "EXTERNAL_ID" }) })
public class StreamStageDeploymentEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Column(name = "EXTERNAL_ID", nullable = false)
	String externalId;

	@ManyToOne
	@JoinColumn(name = "STREAM_STAGE_ID", nullable = false)
	private StreamStageEntity streamStage;

	@ManyToOne
	@JoinColumn(name = "STREAM_REVISION_ID", nullable = false)
	private StreamRevisionEntity streamRevision;

	@ManyToOne
	@JoinColumn(name = "STAGE_REVISION_ID", nullable = false)
	private StageRevisionEntity stageRevision;

	// This is the only nullable ManyToOne here, so a deployment may be saved without a model
	// snapshot.
	@ManyToOne
	@JoinColumn(name = "STREAM_MODEL_SNAPSHOT_ID", nullable = true)
	private StreamModelSnapshotEntity streamModelSnapshot;

	// The value is stored as the enum constant's name, so renaming a DeploymentStatus constant
	// stops existing rows from reading back.
	@Column(name = "DEPLOYMENT_STATUS", nullable = false)
	@Enumerated(EnumType.STRING)
	private DeploymentStatus deploymentStatus;

	@Column(name = "SCHEDULED_TIME", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date scheduledDateTime;

	@Column(name = "START_TIME", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date startDateTime;

	@Column(name = "END_TIME", nullable = true)
	@Temporal(TemporalType.TIMESTAMP)
	private Date endDateTime;
	
	// No cascade is set, so the referenced action must be persisted on its own before this row is
	// flushed.
	@OneToOne
	@JoinColumn(name = "PLATFORM_ACTION_ID")
	private PlatformInstanceActionEntity platformAction;

	// Children are saved, updated and deleted along with this deployment. Because of
	// orphanRemoval, a child's row is deleted once the child is taken out of the set. The set is
	// loaded only when first accessed.
	@OneToMany(mappedBy = "streamStageDeployment", fetch = FetchType.LAZY, cascade = {
			CascadeType.ALL }, orphanRemoval = true)
	private Set<StreamStageDeploymentAppEntity> applications;

	// Uses the same cascade and orphan rules as applications, but holds the children in a List, so
	// insertion order is kept and duplicates are not filtered.
	@OneToMany(mappedBy = "streamStageDeployment", fetch = FetchType.LAZY, cascade = {
			CascadeType.ALL }, orphanRemoval = true)
	private List<StreamStageActionExecutionEntity> actionExecutions;

	@Column(name = "COMMENT", nullable = true)
	private String comment;

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public StreamStageEntity getStreamStage() {
		return streamStage;
	}

	public void setStreamStage(StreamStageEntity streamStage) {
		this.streamStage = streamStage;
	}

	public StreamRevisionEntity getStreamRevision() {
		return streamRevision;
	}

	public void setStreamRevision(StreamRevisionEntity streamRevision) {
		this.streamRevision = streamRevision;
	}

	public StageRevisionEntity getStageRevision() {
		return stageRevision;
	}

	public void setStageRevision(StageRevisionEntity stageRevision) {
		this.stageRevision = stageRevision;
	}

	public StreamModelSnapshotEntity getStreamModelSnapshot() {
		return streamModelSnapshot;
	}

	public void setStreamModelSnapshot(StreamModelSnapshotEntity streamModelSnapshot) {
		this.streamModelSnapshot = streamModelSnapshot;
	}

	public DeploymentStatus getDeploymentStatus() {
		return deploymentStatus;
	}

	public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
		this.deploymentStatus = deploymentStatus;
	}

	public Date getScheduledDateTime() {
		return scheduledDateTime;
	}

	public void setScheduledDateTime(Date scheduledDateTime) {
		this.scheduledDateTime = scheduledDateTime;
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

	public Set<StreamStageDeploymentAppEntity> getApplications() {
		return applications;
	}

	public void setApplications(Set<StreamStageDeploymentAppEntity> applications) {
		this.applications = applications;
	}

	public PlatformInstanceActionEntity getPlatformAction() {
		return platformAction;
	}

	public void setPlatformAction(PlatformInstanceActionEntity platformAction) {
		this.platformAction = platformAction;
	}

	// Creates the set on first use, then sets the child's back-reference before adding it. JPA
	// ignores the mappedBy side, so without that call the child would be saved without its link to
	// this deployment. Whether a second add counts as a duplicate is decided by the child's own
	// equals and hashCode.
	public void addApplications(StreamStageDeploymentAppEntity streamStageDeploymentAppEntity) {
		if (applications == null) {
			applications = new HashSet<StreamStageDeploymentAppEntity>();
		}
		streamStageDeploymentAppEntity.setStreamStageDeployment(this);
		applications.add(streamStageDeploymentAppEntity);
	}

	// Scans the set and returns the first child whose external id equals the argument, or null
	// when none matches or the set was never created. A null argument never matches, because it is
	// only passed to equals.
	public StreamStageDeploymentAppEntity findApplication(String externalId) {
		Set<StreamStageDeploymentAppEntity> applications = getApplications();
		if (applications != null) {
			for (StreamStageDeploymentAppEntity deploymentApp : applications) {
				if (deploymentApp.getExternalId().equals(externalId)) {
					return deploymentApp;
				}
			}
		}
		return null;
	}

	// Unlike addApplications, installs the new list through the setter; otherwise it works the
	// same way: back-reference set first, then the child is appended.
	public void addStreamStageActionExecution(StreamStageActionExecutionEntity streamStageActionExecutionEntity) {
		List<StreamStageActionExecutionEntity> actionExecs = getActionExecutions();
		if (actionExecs == null) {
			actionExecs = new ArrayList<StreamStageActionExecutionEntity>();
			setActionExecutions(actionExecs);
		}
		streamStageActionExecutionEntity.setStreamStageDeployment(this);
		actionExecs.add(streamStageActionExecutionEntity);
	}

	public List<StreamStageActionExecutionEntity> getActionExecutions() {
		return actionExecutions;
	}

	public void setActionExecutions(List<StreamStageActionExecutionEntity> actionExecutions) {
		this.actionExecutions = actionExecutions;
	}

	// Same lookup as findApplication, over the action executions list, returning the first match
	// in list order.
	public StreamStageActionExecutionEntity findActionExecution(String externalId) {
		List<StreamStageActionExecutionEntity> actionExecs = getActionExecutions();
		if (actionExecs != null) {
			for (StreamStageActionExecutionEntity actionExec : actionExecs) {
				if (actionExec.getExternalId().equals(externalId)) {
					return actionExec;
				}
			}
		}
		return null;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	// The hash depends only on externalId, matching equals: for externalId "a" it is 31 * 1 + 97 =
	// 128, and for null it is 31. Changing externalId while the entity sits in a HashSet leaves it
	// in the wrong bucket.
	@Override
	public int hashCode() {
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
		// Requires an exact class match, so an instance of a subclass never equals this one, even
		// with the same external id.
		if (getClass() != obj.getClass())
			return false;
		StreamStageDeploymentEntity other = (StreamStageDeploymentEntity) obj;
		// Two instances that both lack an external id compare equal.
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		return true;
	}
}
