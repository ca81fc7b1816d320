/*
 * Models a release pipeline as a Resource that owns its streams and stages, each kept in a map
 * keyed by its own id, plus a list of StreamStage entries linking a stream to a stage. Stages are
 * found by id or by promotion order; order 1 is taken as the first stage and the highest order as
 * the last. The collection getters create empty containers on first use, so the add methods and
 * lookups work on a freshly built pipeline. Scheduling times, a lock flag, progress status, stored
 * counts and a pre-validation switch are carried alongside.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleasePipeline extends Resource {

	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	private EntityState status;

	private ReleasePipelineGroup group;

	// Map<streamId, Stream>
	private Map<String, Stream> streams;

	// Map<stageId, Stage>
	private Map<String, Stage> stages;

	private List<StreamStage> streamStages;

	@JsonIgnore
	private Date lastExecutionTime;

	private Date nextExecutionTime;

	private Boolean locked;

	private ExecutionProgressStatus executionProgress;

	private Integer streamsCount;

	private Integer stagesCount;

	private Boolean disablePreValidations;

	public ReleasePipeline() {
		// Passes the fixed resource type string to Resource for every pipeline.
		super("RELEASE_PIPELINE");
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public EntityState getStatus() {
		return status;
	}

	@Override
	public void setStatus(EntityState status) {
		this.status = status;
	}

	public ReleasePipelineGroup getGroup() {
		return group;
	}

	public void setGroup(ReleasePipelineGroup group) {
		this.group = group;
	}

	public Map<String, Stream> getStreams() {
		// Created lazily, which also replaces a null map passed to setStreams; getStages and
		// getStreamStages follow the same rule.
		if (streams == null) {
			streams = new HashMap<>();
		}
		return streams;
	}

	public void setStreams(Map<String, Stream> streams) {
		this.streams = streams;
	}

	@JsonIgnore
	public Stream getStream(String streamId) {
		return getStreams().get(streamId);
	}

	public Map<String, Stage> getStages() {
		if (stages == null) {
			stages = new HashMap<>();
		}
		return stages;
	}

	public void setStages(Map<String, Stage> stages) {
		this.stages = stages;
	}

	public List<StreamStage> getStreamStages() {
		if (streamStages == null) {
			streamStages = new ArrayList<>();
		}
		return streamStages;
	}

	public void setStreamStages(List<StreamStage> streamStages) {
		this.streamStages = streamStages;
	}

	public void addStage(Stage stage) {
		// Keyed by the stage's own id, so adding a stage whose id is already present replaces the
		// earlier one; addStream applies the same rule.
		getStages().put(stage.getId(), stage);
	}

	public void addStream(Stream stream) {
		getStreams().put(stream.getId(), stream);
	}

	public void addStreamStage(StreamStage streamStage) {
		getStreamStages().add(streamStage);
	}

	@JsonIgnore
	public Stage getStage(String stageId) {
		// Scans the stage values instead of using the map key; Iterables.find throws
		// NoSuchElementException when no stage has that id, whereas getStream returns null.
		Stage value = Iterables.find(getStages().values(), new Predicate<Stage>() {

			@Override
			public boolean apply(Stage input) {
				return input.getId().equals(stageId);
			}

		});
		return value;
	}

	@JsonIgnore
	public Stage getFirstStage() {
		return getStageByPromotionOrder(1);
	}

	@JsonIgnore
	public Stage getLastStage() {
		Ordering<Stage> stageOrdering = new Ordering<Stage>() {

			@Override
			public int compare(Stage left, Stage right) {
				return Ints.compare(left.getPromotionOrder(), right.getPromotionOrder());
			}
		};

		// Ordering.max over all stages by promotion order throws NoSuchElementException on a
		// pipeline with no stages. Example: stages with orders 1, 2 and 3 return the one with
		// order 3.
		return stageOrdering.max(getStages().values());
	}

	@JsonIgnore
	public Stage getStageByPromotionOrder(Integer promotionOrder) {
		Stage value = Iterables.find(getStages().values(), new Predicate<Stage>() {

			@Override
			public boolean apply(Stage input) {
				return input.getPromotionOrder().equals(promotionOrder);
			}

		});
		return value;
	}

	/**
	 * Written out under this name on serialization, while the ignored field and setter keep JSON
	 * input from setting it.
	 */
	@JsonProperty("lastExecutionTime")
	public Date getLastExecutionTime() {
		return lastExecutionTime;
	}

	@JsonIgnore
	public void setLastExecutionTime(Date lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public Date getNextExecutionTime() {
		return nextExecutionTime;
	}

	public void setNextExecutionTime(Date nextExecutionTime) {
		this.nextExecutionTime = nextExecutionTime;
	}

	public ExecutionProgressStatus getExecutionProgressStatus() {
		return executionProgress;
	}

	public void setExecutionProgressStatus(ExecutionProgressStatus executionProgress) {
		this.executionProgress = executionProgress;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public Boolean getLocked() {
		// Treats null as unlocked, so this getter never returns null.
		if (locked != null && locked == true) {
			return true;
		}
		return false;
	}

	public Integer getStagesCount() {
		// Stored as given; neither count is computed from the streams or stages maps.
		return stagesCount;
	}

	public void setStagesCount(Integer stagesCount) {
		this.stagesCount = stagesCount;
	}

	public Integer getStreamsCount() {
		return streamsCount;
	}

	public void setStreamsCount(Integer streamsCount) {
		this.streamsCount = streamsCount;
	}

	@JsonIgnore
	public StreamStage getStreamStage(String streamId, String stageId) {
		// Linear scan over the links that returns the first entry whose stream ref and stage ref
		// both match, or null when none does.
		for (StreamStage streamStage : streamStages) {
			if (streamStage.getStreamRef().equals(streamId) && streamStage.getStageRef().equals(stageId)) {
				return streamStage;
			}
		}
		return null;
	}

	public Boolean getDisablePreValidations() {
		// Null means pre-validations stay enabled, because the getter then returns false.
		if(null != disablePreValidations) {
		return disablePreValidations;
		}
		return false;
	}

	public void setDisablePreValidations(Boolean disablePreValidations) {
		this.disablePreValidations = disablePreValidations;
	}


}
