/*
 * Persists a release pipeline with its description, group, lock flag, last execution time and
 * pre-validation switch, and owns three child collections: stages, streams and stream stages. Each
 * add method creates its set on first use, points the child back at this pipeline and then adds
 * it. Each find method walks the matching set for the first child whose identifier or name equals
 * the argument. Children are saved and deleted with the pipeline through cascading, and a child
 * dropped from a set is deleted as an orphan.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;

import java.util.Date;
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

/**
 * The EXTERNAL_ID column must be unique across pipelines, so an insert that reuses one fails at
 * the database.
 */
@Entity
@Table(name = "RELEASE_PIPELINE",
		uniqueConstraints = @UniqueConstraint(columnNames = { "EXTERNAL_ID" }))
public class ReleasePipelineEntity extends ResourceEntityBase {

	private static final long serialVersionUID = 1L;

	@ManyToOne
	@JoinColumn(name = "GROUP_ID")
	private ReleasePipelineGroupEntity group;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "LAST_EXECUTION_TIME", nullable = true)
	private Date lastExecutionTime;

	// Nullable Boolean, so null stands apart from false, and callers must check for null before
	// unboxing.
	@Column(name = "LOCKED", nullable = true)
	private Boolean locked;

	// mappedBy puts the foreign key on the stage's releasePipeline field, so a stage added to this
	// set is only linked in the database when that back-reference is set, as addStage does.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "releasePipeline", orphanRemoval = true)
	private Set<StageEntity> stages;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "releasePipeline", orphanRemoval = true)
	private Set<ReleasePipelineStreamEntity> streams;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "releasePipeline", orphanRemoval = true)
	private Set<StreamStageEntity> streamStages;
	
    @Column(name = "DISABLE_PRE_VALIDATIONS", nullable = true)
    private Boolean disablePreValidations;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLastExecutionTime() {
		return lastExecutionTime;
	}

	public void setLastExecutionTime(Date lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public Boolean getLocked() {
		return locked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public ReleasePipelineGroupEntity getGroup() {
		return group;
	}

	public void setGroup(ReleasePipelineGroupEntity group) {
		this.group = group;
	}

	public Set<StageEntity> getStages() {
		return stages;
	}

	public void setStages(Set<StageEntity> stages) {
		this.stages = stages;
	}

	public Set<ReleasePipelineStreamEntity> getStreams() {
		return streams;
	}

	public void setStreams(Set<ReleasePipelineStreamEntity> streams) {
		this.streams = streams;
	}

	public Set<StreamStageEntity> getStreamStages() {
		return streamStages;
	}

	public void setStreamStages(Set<StreamStageEntity> streamStages) {
		this.streamStages = streamStages;
	}

	// Linear scan that returns the first match, or null when the set is null or nothing matches.
	// HashSet order is unspecified, so if two streams share an external id, which one is returned
	// is not fixed. Each element needs a non-null stream and external id, or the comparison throws
	// NullPointerException.
	public ReleasePipelineStreamEntity findStream(String streamId) {
		Set<ReleasePipelineStreamEntity> streams = getStreams();
		if (streams != null) {
			for (ReleasePipelineStreamEntity stream : streams) {
				if (stream.getStream().getExternalId().equals(streamId)) {
					return stream;
				}
			}
		}
		return null;
	}

	public ReleasePipelineStreamEntity findStreamByName(String streamName) {
		Set<ReleasePipelineStreamEntity> streams = getStreams();
		if (streams != null) {
			for (ReleasePipelineStreamEntity stream : streams) {
				if (stream.getStream().getName().equals(streamName)) {
					return stream;
				}
			}
		}
		return null;
	}

	// Sets the back-reference before adding. For example, addStream(s) on a pipeline with no set
	// yet creates an empty HashSet, points s at this pipeline and leaves the set with one element.
	public void addStream(ReleasePipelineStreamEntity streamEntity) {
		if (streams == null) {
			streams = new HashSet<ReleasePipelineStreamEntity>();
		}
		streamEntity.setReleasePipeline(this);
		streams.add(streamEntity);
	}

	public StageEntity findStage(String stageId) {
		Set<StageEntity> stages = getStages();
		if (stages != null) {
			for (StageEntity stage : stages) {
				if (stage.getExternalId().equals(stageId)) {
					return stage;
				}
			}
		}
		return null;
	}

	public void addStage(StageEntity stageEntity) {
		if (stages == null) {
			stages = new HashSet<StageEntity>();
		}
		stageEntity.setReleasePipeline(this);
		stages.add(stageEntity);
	}

	public StreamStageEntity findStreamStage(String streamStageId) {
		Set<StreamStageEntity> streamStages = getStreamStages();
		if (streamStages != null) {
			for (StreamStageEntity streamStage : streamStages) {
				if (streamStage.getExternalId().equals(streamStageId)) {
					return streamStage;
				}
			}
		}
		return null;
	}

	public void addStreamStage(StreamStageEntity streamStageEntity) {
		if (streamStages == null) {
			streamStages = new HashSet<StreamStageEntity>();
		}
		streamStageEntity.setReleasePipeline(this);
		streamStages.add(streamStageEntity);
	}

    public Boolean getDisablePreValidations() {
        return disablePreValidations;
    }
    public void setDisablePreValidations(Boolean disablePreValidations) {
        this.disablePreValidations = disablePreValidations;
    }
}
