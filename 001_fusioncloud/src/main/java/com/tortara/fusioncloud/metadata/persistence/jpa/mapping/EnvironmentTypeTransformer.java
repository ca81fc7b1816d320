/*
 * Maps environment types between the model and the JPA entity via Dozer, adding defaults for flags
 * and status. The model-to-entity mapOne reuses the entity with the same external id, generating
 * and writing back an id when it is missing, sets defaults, maps, and then fills a missing status;
 * mapEntities applies it in full (non-patch) mode to each item. The reverse direction builds one
 * fresh model object per entity, in list order.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EnvironmentTypeRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EnvironmentTypeTransformer {
	
	private static String MAPPING_ENTITY = "environmentType";

	@Autowired
	private EnvironmentTypeRepository environmentTypeRepository;

	@Autowired
	private Mapper dozerMapper;

	public EnvironmentTypeEntity mapOne(EnvironmentType sourceEnvironmentType, boolean patch) {
	        		
		if(sourceEnvironmentType.getId() == null) sourceEnvironmentType.setId(UuidUtility.generate());
		String id = sourceEnvironmentType.getId();
		
		EnvironmentTypeEntity targetEnvironmentTypeEntity = environmentTypeRepository.findByExternalId(id);
		if(targetEnvironmentTypeEntity == null) {
			targetEnvironmentTypeEntity = new EnvironmentTypeEntity();
		}
		
		// A full (non-patch) map turns a missing allowDraft into false on the source before
		// mapping; a patch leaves it null.
		if(!patch && sourceEnvironmentType.getAllowDraft() == null) sourceEnvironmentType.setAllowDraft(false);
		// Set on the target before mapping, in patch mode too: a null source flag gives false, so
		// the entity holds false unless the Dozer mapping then writes another value.
		if(sourceEnvironmentType.getProductionEnvironment()!=null) targetEnvironmentTypeEntity.setProductionEnvironment(sourceEnvironmentType.getProductionEnvironment());
		else targetEnvironmentTypeEntity.setProductionEnvironment(false);

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
		dozerMapper.map(sourceEnvironmentType, targetEnvironmentTypeEntity, mapId);

		// Runs after mapping, so a status given by the source wins and only a still-missing status
		// becomes ACTIVE.
		if(targetEnvironmentTypeEntity.getStatus()==null) targetEnvironmentTypeEntity.setStatus(EntityState.ACTIVE);
		return targetEnvironmentTypeEntity;
	}
	
	public List<EnvironmentTypeEntity> mapEntities(List<EnvironmentType> sourceEnvironmentTypes) {
        List<EnvironmentTypeEntity> targetEnvironmentTypeEntities = new ArrayList<>();
        for(EnvironmentType sourceEnvironmentType: sourceEnvironmentTypes) {
            // Always maps in full mode, so the allowDraft default applies to each item.
            EnvironmentTypeEntity targetEnvironmentTypeEntity = mapOne(sourceEnvironmentType, false);
            targetEnvironmentTypeEntities.add(targetEnvironmentTypeEntity);
        }
        return targetEnvironmentTypeEntities;
    }
	
	public EnvironmentType mapOne(EnvironmentTypeEntity sourceEnvironmentTypeEntity) {
		EnvironmentType targetEnvironmentType = new EnvironmentType();
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
		dozerMapper.map(sourceEnvironmentTypeEntity, targetEnvironmentType, mapId);

		return targetEnvironmentType;
	}

	public List<EnvironmentType> mapList(List<EnvironmentTypeEntity> sourceEnvironmentTypeEntities) {
		List<EnvironmentType> targetEnvironmentTypes = new ArrayList<>();
		for(EnvironmentTypeEntity sourceEnvironmentTypeEntity : sourceEnvironmentTypeEntities) {
			EnvironmentType targetEnvironmentType = mapOne(sourceEnvironmentTypeEntity);
			targetEnvironmentTypes.add(targetEnvironmentType);
		}
		return targetEnvironmentTypes;
	}
}
