/*
 * Maps a release pipeline template to the RELEASE_PIPELINE_TEMPLATE table, where EXTERNAL_ID is
 * unique, together with a description and the template's stages. Stages sit in a map keyed by each
 * stage's externalId. The template holds the inverse side of the link, so addStage sets each
 * stage's back-reference before storing it. Cascade and orphan removal then save and delete stages
 * together with the template.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "RELEASE_PIPELINE_TEMPLATE", uniqueConstraints = @UniqueConstraint(columnNames = { "EXTERNAL_ID" }))
public class ReleasePipelineTemplateEntity extends ResourceEntityBase {

	private static final long serialVersionUID = 1L;

	
	@Column(name = "DESCRIPTION")
	private String description;
	
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "releasePipelineTemplate", orphanRemoval=true)
	@MapKey(name = "externalId")
	private Map<String, StageEntity> stages;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the stages
	 */
	public Map<String, StageEntity> getStages() {
		return stages;
	}

	/**
	 * @param stages the stages to set
	 */
	public void setStages(Map<String, StageEntity> stages) {
		this.stages = stages;
	}
	
	// Creates the map when it is still null, as on a freshly built template. The caller's key is
	// stored as given, but on load the keys are taken from each stage's externalId, so the two
	// should match. Putting a key that is already present replaces the earlier stage in the map.
	public void addStage(String externalId, StageEntity stageEntity) {
		if(stages == null)
			stages = new HashMap<String, StageEntity>();
		stageEntity.setReleasePipelineTemplate(this);
		stages.put(externalId, stageEntity);
	}

}
