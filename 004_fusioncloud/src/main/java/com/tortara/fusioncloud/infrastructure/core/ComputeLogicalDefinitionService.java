/*
 * Business contract for compute logical definitions: the generic CRUD operations plus a lookup of
 * all definitions in a given EntityState.
 */
package com.tortara.fusioncloud.infrastructure.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

public interface ComputeLogicalDefinitionService extends BasicCrudBusinessService<ComputeLogicalDefinition> {

    List<ComputeLogicalDefinition> findByStatus(EntityState status);

}
