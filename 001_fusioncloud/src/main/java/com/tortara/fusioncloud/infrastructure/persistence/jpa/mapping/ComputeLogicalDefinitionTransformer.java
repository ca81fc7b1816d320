/*
 * Spring component that converts between the ComputeLogicalDefinition domain model and its JPA
 * entity using Dozer. Toward the entity it reuses the stored entity whose external id matches the
 * model's id, so mapping updates that entity in place, and otherwise starts a new one; the patch
 * flag selects which Dozer mapping applies. Toward the model it builds a fresh object per entity
 * with the non-patch mapping, and mapList applies that to each element in order.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.entity.ComputeLogicalDefinitionEntity;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.repository.ComputeLogicalDefinitionRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ComputeLogicalDefinitionTransformer {

    /**
     * Base name handed to MappingUtility.getDozerMapId, which pairs it with the patch flag to
     * choose the Dozer mapping id.
     */
    private static String MAPPING_ENTITY = "computeLogicalDefinition";

    @Autowired
    private ComputeLogicalDefinitionRepository computeLogicalDefinitionRepository;

    @Autowired
    private Mapper dozerMapper;

    public ComputeLogicalDefinitionEntity mapOne(ComputeLogicalDefinition sourceComputeLogicalDefinition, boolean patch) {

        // An id is generated only when the model has none; this writes into the caller's object,
        // and the id is then used as the external id for the lookup below.
        if (sourceComputeLogicalDefinition.getId() == null) {
            sourceComputeLogicalDefinition.setId(UuidUtility.generate());
        }

        // find the existing logical definition
        String id = sourceComputeLogicalDefinition.getId();
        ComputeLogicalDefinitionEntity targetComputeLogicalDefinitionEntity = computeLogicalDefinitionRepository
                .findByExternalId(id);
        if (targetComputeLogicalDefinitionEntity == null) {
            // not exists, create a new one
            targetComputeLogicalDefinitionEntity = new ComputeLogicalDefinitionEntity();
        }

        // map from definition to entity
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
        // Maps onto the found or new entity rather than a fresh copy, so properties the chosen
        // mapping does not write keep their current values.
        dozerMapper.map(sourceComputeLogicalDefinition, targetComputeLogicalDefinitionEntity, mapId);

        // set default status values
        if (targetComputeLogicalDefinitionEntity.getStatus() == null) {
            targetComputeLogicalDefinitionEntity.setStatus(EntityState.ACTIVE);
        }

        // return the mapped entity
        return targetComputeLogicalDefinitionEntity;
    }

    /**
     * Always uses the non-patch mapping and a newly created target, so nothing from an earlier
     * model object carries over.
     */
    public ComputeLogicalDefinition mapOne(ComputeLogicalDefinitionEntity sourceComputeLogicalDefinitionEntity) {

        ComputeLogicalDefinition targetComputeLogicalDefinition = new ComputeLogicalDefinition();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        dozerMapper.map(sourceComputeLogicalDefinitionEntity, targetComputeLogicalDefinition, mapId);

        return targetComputeLogicalDefinition;
    }

    /**
     * Returns one element per input entity in the same order; an empty input gives an empty list,
     * and a null input throws NullPointerException.
     */
    public List<ComputeLogicalDefinition> mapList(
            List<ComputeLogicalDefinitionEntity> sourceComputeLogicalDefinitionEntities) {
        List<ComputeLogicalDefinition> targetComputeLogicalDefinitions = new ArrayList<>();
        for (ComputeLogicalDefinitionEntity sourceComputeLogicalDefinitionEntity : sourceComputeLogicalDefinitionEntities) {
            ComputeLogicalDefinition targetComputeLogicalDefinition = mapOne(sourceComputeLogicalDefinitionEntity);
            targetComputeLogicalDefinitions.add(targetComputeLogicalDefinition);
        }
        return targetComputeLogicalDefinitions;
    }
}
