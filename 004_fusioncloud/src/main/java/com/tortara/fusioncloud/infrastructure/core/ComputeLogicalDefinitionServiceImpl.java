/*
 * Spring component providing compute logical definition CRUD through the inherited delegation, and
 * adding a status query that the typed persistence service answers.
 */
package com.tortara.fusioncloud.infrastructure.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.infrastructure.persistence.ComputeLogicalDefinitionPersistenceService;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ComputeLogicalDefinitionServiceImpl extends BasicCrudBusinessServiceImpl<ComputeLogicalDefinition, ComputeLogicalDefinitionPersistenceService> implements ComputeLogicalDefinitionService {
	
	/**
	 * Uses the inherited protected persistenceService field; the P type parameter makes
	 * findByStatus available without a cast.
	 */
	public List<ComputeLogicalDefinition> findByStatus(EntityState status) {
		return persistenceService.findByStatus(status);
	}

}
