/*
 * Converts custom actions, their versions and their revisions between API models and JPA entities
 * through named Dozer mappings. Going to the entity, it fills in a missing id and status and then
 * maps onto the stored entity with the same external id, or onto a new one. Going to the model,
 * the caller's filter strings decide how much is loaded: all versions, the latest version from a
 * separate lookup, and a version's parent action. Mapped versions always carry their latest
 * revision. A revision can also be turned back into its owning action with the version and
 * revision numbers attached.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.model.CustomActionContextualInfo;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.MystCustomActionRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.MystCustomActionUtilityService;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MystCustomActionTransformer {
	
	@Autowired
	private MystCustomActionRepository customActionRepository;
	
	@Autowired
	private MystCustomActionUtilityService customActionUtilityService;
	
	@Autowired
	Mapper dozerMapper;
	
	/**
	 * The generated id is written back onto the caller's model, so the model keeps that id after
	 * the call. The patch flag picks which named mapping is applied.
	 */
	public MystCustomActionEntity mapOne(MystCustomAction sourceModel, boolean patch) {
		// generated UUID if null (can happen for a create)
		if(sourceModel.getId() == null){
			sourceModel.setId(UuidUtility.generate());
		}
		// Default to an active status when none is given, except in a patch, which keeps the
		// stored one
		if(sourceModel.getStatus() == null && !patch)
		{
			sourceModel.setStatus(EntityState.ACTIVE);
		}
		
		String id = sourceModel.getId();
		// Looking up by external id makes a second call with the same id map onto the stored
		// entity instead of a fresh one.
		MystCustomActionEntity targetEntity = customActionRepository.findByExternalId(id);
		
		if(targetEntity == null){
			targetEntity = new MystCustomActionEntity();
		}
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.MYST_CUSTOM_ACTION, patch);
		dozerMapper.map(sourceModel, targetEntity, mapId);
		return targetEntity;
	}
	
	/**
	 * Every model is mapped as a non-patch update, so each one without a status becomes active.
	 */
	public List<MystCustomActionEntity> mapList(List<MystCustomAction> sourceModels) {
    	List<MystCustomActionEntity> targetModelEntities = new ArrayList<>();
    	for (MystCustomAction sourceModel : sourceModels) {
    		MystCustomActionEntity targetModelEntity = mapOne(sourceModel, false);
    		targetModelEntities.add(targetModelEntity);
		}
		return targetModelEntities;
	}
	
	/**
	 * With no filters, only the Dozer-mapped fields are set. "versions" adds all versions and
	 * their count. "latestVersion" or "content" look up the newest version by external id and map
	 * it with the same filters, so passing "parent" here also fills that version's parent.
	 */
	public MystCustomAction mapOne(MystCustomActionEntity sourceEntity, String... dataFilters) {
		MystCustomAction targetModel = new MystCustomAction();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.MYST_CUSTOM_ACTION, false);
		dozerMapper.map(sourceEntity, targetModel, mapId);

		if (FilterHelper.hasFilter(dataFilters, "versions")) {
			targetModel.setVersions(mapVersions(sourceEntity.getVersions()));
			targetModel.setVersionsCount(sourceEntity.getVersions().size());
		}

		if(FilterHelper.hasFilter(dataFilters, "latestVersion") || FilterHelper.hasFilter(dataFilters, "content"))
		{
			MystCustomActionVersionEntity latestVersionEntity = customActionUtilityService.fetchLatestCustomActionVersion(sourceEntity.getExternalId());
			// When the action has no versions, the latest version stays unset rather than failing.
			if(latestVersionEntity != null){
				targetModel.setLatestVersion(mapVersion(latestVersionEntity, dataFilters));
			}
		}
		
		return targetModel;
	}
	
	public List<MystCustomAction> mapList(List<MystCustomActionEntity> sourceEntities, String... dataFilters) {
    	List<MystCustomAction> targetModels = new ArrayList<>();
    	
    	for (MystCustomActionEntity sourceEntity : sourceEntities) {
    		MystCustomAction targetModel = mapOne(sourceEntity, dataFilters);
    		targetModels.add(targetModel);
		}
		
		return targetModels;
	}
	
	/**
	 * Matches the incoming version number against the action's existing versions, and the last
	 * match wins because the loop never stops early. A model without a version number, or an
	 * action without a versions list, always yields a new version entity. For example, incoming
	 * "2" against stored "1" and "2" reuses the stored "2" entity.
	 */
	public MystCustomActionVersionEntity mapVersion(MystCustomActionEntity mcaEntity, MystCustomActionVersion newMystCustomActionVersion, boolean patch) {
		 List<MystCustomActionVersionEntity> existingVersions = mcaEntity.getVersions();
		 MystCustomActionVersionEntity targetMystCustomActionVersionEntity = null;
		 if(newMystCustomActionVersion.getVersion() != null && existingVersions != null){
			for (MystCustomActionVersionEntity existingVersion : existingVersions) {
				if(newMystCustomActionVersion.getVersion().equals(existingVersion.getVersion())){
					targetMystCustomActionVersionEntity = existingVersion;
				}
			}  
		 }
		 if(targetMystCustomActionVersionEntity == null)
		 {
			 targetMystCustomActionVersionEntity = new MystCustomActionVersionEntity();
			 // Only new entities need the back-reference to their owning action; a reused one came
			 // from that action's own list.
			 targetMystCustomActionVersionEntity.setMystCustomAction(mcaEntity);
		 }
		 
		// Default to an active status when none is given
		if(newMystCustomActionVersion.getStatus() == null)
		{
			// Unlike the action mapping, the status defaults to active in a patch as well.
			newMystCustomActionVersion.setStatus(EntityState.ACTIVE);
		}
		 
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.MYST_CUSTOM_ACTION_VERSION, patch);
		dozerMapper.map(newMystCustomActionVersion, targetMystCustomActionVersionEntity, mapId);
		return targetMystCustomActionVersionEntity;
	}
	
	/**
	 * Uses the "full" mapping variant. Of the filters, only "parent" is read, and the parent is
	 * mapped without filters, so it carries no versions or latest version and the mapping never
	 * loops back into this version.
	 */
	public MystCustomActionVersion mapVersion(MystCustomActionVersionEntity versionEntity, String... filters) {
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.MYST_CUSTOM_ACTION_VERSION, "full");
		MystCustomActionVersion mcaVersion = new MystCustomActionVersion();
		dozerMapper.map(versionEntity, mcaVersion, mapId);
		
		if(versionEntity.getLatestRevision() != null)
		{
			mcaVersion.setLatestRevision(mapRevision(versionEntity.getLatestRevision()));
			mcaVersion.setLatestRevisionNumber(versionEntity.getLatestRevision().getRevisionNumber());
		}
		
		if (FilterHelper.hasFilter(filters, "parent")) {
			mcaVersion.setParent(mapOne(versionEntity.getMystCustomAction()));
		}
		
		return mcaVersion;
	}


	public MystCustomActionRevision mapRevision(MystCustomActionRevisionEntity sourceMcaRevisionEntity, String... filters) {
		MystCustomActionRevision targetMcaRevision = new MystCustomActionRevision();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.MYST_CUSTOM_ACTION_REVISION, false);
		dozerMapper.map(sourceMcaRevisionEntity, targetMcaRevision, mapId);
		return targetMcaRevision;
	}
	
	/**
	 * Each version is mapped without filters, so none gets its parent action.
	 */
	public List<MystCustomActionVersion> mapVersions(List<MystCustomActionVersionEntity> entities) {
		List<MystCustomActionVersion> list = new ArrayList<>();
		for(MystCustomActionVersionEntity entity : entities){
			list.add(mapVersion(entity));
		}
		return list;
	}
	
	public List<MystCustomActionRevision> mapRevisions(List<MystCustomActionRevisionEntity> entities) {
		List<MystCustomActionRevision> list = new ArrayList<>();
		for(MystCustomActionRevisionEntity entity : entities){
			list.add(mapRevision(entity));
		}
		return list;
	}
	
	/**
	 * Walks from the revision to its version and then to its action, and maps the action without
	 * filters. The info holds the version's user version and the revision's number; for example,
	 * revision 3 of version "1.2" yields info ("1.2", 3).
	 */
	public MystCustomAction mapCustomActionWithRevisionInfo(MystCustomActionRevisionEntity customActionRevision) {
		MystCustomAction targetModel = mapOne(customActionRevision.getMystCustomActionVersion().getMystCustomAction());
		
		CustomActionContextualInfo buildInfo = new CustomActionContextualInfo();
		buildInfo.setUserVersion(customActionRevision.getMystCustomActionVersion().getVersion());
		buildInfo.setRevisionNumber(customActionRevision.getRevisionNumber());
		
		targetModel.setInfo(buildInfo);
		
		return targetModel;
	}
	
	/**
	 * Base names handed to MappingUtility to build the Dozer mapping id for each of the three
	 * object kinds.
	 */
	interface MAPPING_ENTITIES {
		String MYST_CUSTOM_ACTION = "mystCustomAction";
		String MYST_CUSTOM_ACTION_VERSION = "mystCustomActionVersion";
		String MYST_CUSTOM_ACTION_REVISION = "mystCustomActionRevision";
	}
}
