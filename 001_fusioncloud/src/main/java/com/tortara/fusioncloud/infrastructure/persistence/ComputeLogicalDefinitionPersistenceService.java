/*
 * Adds to the generic PersistenceService operations one query that returns the compute logical
 * definitions in a given EntityState.
 */
package com.tortara.fusioncloud.infrastructure.persistence;

import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.PersistenceService;

import java.util.List;

/**
 * Persistence of compute logical definitions.
 */
public interface ComputeLogicalDefinitionPersistenceService extends PersistenceService<ComputeLogicalDefinition> {

    /**
     * Returns a List, so several definitions may share one status.
     */
    List<ComputeLogicalDefinition> findByStatus(EntityState status);

}
