/*
 * Maps one row of STREAM_STAGE: the placement of a stage within a stream of a release pipeline.
 * Each row carries an enabled flag, an optional platform instance, a platform model version and
 * revision number, and a flag for generating stage revisions. It holds three child collections:
 * applications and actions, which it fully cascades, and stage revisions, for which it cascades
 * only removal. addApplication sets the child's back-reference, and lookups find children by
 * action id and phase or by application model. equals and hashCode depend only on the external id.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STREAM_STAGE", uniqueConstraints = { 
								@UniqueConstraint(columnNames = { "EXTERNAL_ID" }),
								@UniqueConstraint(columnNames = { "RELEASE_PIPELINE_ID", "STREAM_ID", "STAGE_ID" }) })
public class StreamStageEntity extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Column(name = "EXTERNAL_ID", nullable = false)
	private String externalId;

	@ManyToOne
	@JoinColumn(name = "RELEASE_PIPELINE_ID", nullable = false)
	private ReleasePipelineEntity releasePipeline;

	@ManyToOne
	@JoinColumn(name = "STREAM_ID")
	private StreamEntity stream;

	@ManyToOne
	@JoinColumn(name = "STAGE_ID")
	private StageEntity stage;

	// The field is a boxed Boolean but the column is NOT NULL, so it must be set before the entity
	// is persisted.
	@Column(name = "ENABLED", nullable = false)
	private Boolean enabled;

	@ManyToOne
	@JoinColumn(name = "PLATFORM_INSTANCE_ID")
	private PlatformInstanceEntity platformInstance;

	@ManyToOne
	@JoinColumn(name = "PLATFORM_MODEL_VERSION_ID")
	private PlatformModelVersionEntity pmVersion;
	
	@Column(name = "PLATFORM_MODEL_REVISION_NO")
	private Integer pmRevisionNumber;
	
	@Column(name = "GENERATE_STAGE_REVISION")
	private Boolean generateStageRevision;

	@OneToMany(mappedBy = "streamStage", fetch = FetchType.LAZY, cascade = { CascadeType.ALL }, orphanRemoval = true)
	private Set<StreamStageAppEntity> applications;

	// Fetched eagerly, unlike the other two collections, so actions load with every stream stage
	// and findAction can scan them without a further lazy load.
	@OneToMany(mappedBy = "streamStage", fetch = FetchType.EAGER, cascade = { CascadeType.ALL }, orphanRemoval = true)
	private Set<StreamStageActionEntity> actions;
	
	// Only REMOVE cascades, so revisions added here are not saved through this entity. Deleting
	// the stream stage deletes its revisions, and orphanRemoval deletes any revision taken out of
	// the set.
	@OneToMany(mappedBy = "streamStage", fetch = FetchType.LAZY, cascade = { CascadeType.REMOVE }, orphanRemoval = true)
	private Set<StageRevisionEntity> stageRevisions;
	
	public String getExternalId() {
		return externalId;
	}
	
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	public ReleasePipelineEntity getReleasePipeline() {
		return releasePipeline;
	}

	public void setReleasePipeline(ReleasePipelineEntity releasePipeline) {
		this.releasePipeline = releasePipeline;
	}

	public StreamEntity getStream() {
		return stream;
	}

	public void setStream(StreamEntity stream) {
		this.stream = stream;
	}

	public StageEntity getStage() {
		return stage;
	}

	public void setStage(StageEntity stage) {
		this.stage = stage;
	}
	
	// Returns the same field as getEnabled, so the result may be null if the flag was never set.
	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getEnabled() {
		return enabled;
	}
	
	public PlatformInstanceEntity getPlatformInstance() {
		return platformInstance;
	}

	public void setPlatformInstance(PlatformInstanceEntity platformInstance) {
		this.platformInstance = platformInstance;
	}

	public PlatformModelVersionEntity getPmVersion() {
		return pmVersion;
	}

	public void setPmVersion(PlatformModelVersionEntity pmVersion) {
		this.pmVersion = pmVersion;
	}

	public Integer getPmRevisionNumber() {
		return pmRevisionNumber;
	}

	public void setPmRevisionNumber(Integer pmRevisionNumber) {
		this.pmRevisionNumber = pmRevisionNumber;
	}

	public Boolean getGenerateStageRevision() {
		return generateStageRevision;
	}

	public void setGenerateStageRevision(Boolean generateStageRevision) {
		this.generateStageRevision = generateStageRevision;
	}

	public Set<StreamStageAppEntity> getApplications() {
		return applications;
	}

	public void setApplications(Set<StreamStageAppEntity> applications) {
		this.applications = applications;
	}

	// Creates the set on first use and sets the child's streamStage before adding it, because JPA
	// writes the foreign key from the child side of this mappedBy relation.
	public void addApplication(StreamStageAppEntity streamStageAppEntity) {
		if(applications == null) {
			applications = new HashSet<StreamStageAppEntity> ();
		}
		streamStageAppEntity.setStreamStage(this);
		applications.add(streamStageAppEntity);
	}

	public Set<StreamStageActionEntity> getActions() {
		return actions;
	}

	public void setActions(Set<StreamStageActionEntity> actions) {
		this.actions = actions;
	}

	// Returns the first action whose linked action's external id equals actionId and whose phase
	// equals phase. A null actionId or a missing set yields null without scanning. For example,
	// actionId "x" with phase P matches only an entry for action "x" in phase P, not one for "x"
	// in another phase.
	public StreamStageActionEntity findAction(String actionId, StreamStageActionPhase phase) {
		Set<StreamStageActionEntity> actions = getActions();
		if(actionId != null && actions != null) {
			for (StreamStageActionEntity streamStageActionEntity : actions) {
				if(streamStageActionEntity.getAction().getExternalId().equals(actionId) &&
						streamStageActionEntity.getPhase().equals(phase)) {
					return streamStageActionEntity;
				}
			}
		}
		return null;
	}

	// Matches by the application model's own equals and returns the first hit, or null when
	// nothing matches or the set was never created.
	public StreamStageAppEntity findApplication(ApplicationModelEntity appModel) {
		Set<StreamStageAppEntity> applications = getApplications();
		if (applications != null) {
			for (StreamStageAppEntity streamStageApp : applications) {
				if (streamStageApp.getAppModel().equals(appModel)) {
					return streamStageApp;
				}
			}
		}
		return null;
	}

	// Only externalId counts, as in equals, so an entity with a null id hashes to 31 and one with
	// id "a" hashes to 128.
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
		if (getClass() != obj.getClass())
			return false;
		// Reached only for an exact class match. Instances are equal when their external ids are
		// equal, including when both ids are null.
		StreamStageEntity other = (StreamStageEntity) obj;
		if (externalId == null) {
			if (other.externalId != null)
				return false;
		} else if (!externalId.equals(other.externalId))
			return false;
		return true;
	}
}
