/*
 * Spring component implementing the environment type service on the inherited CRUD base, passing
 * bulk save-or-update straight to the environment type persistence service.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.persistence.EnvironmentTypePersistenceService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EnvironmentTypeServiceImpl
        extends BasicCrudBusinessServiceImpl<EnvironmentType, EnvironmentTypePersistenceService>
        implements EnvironmentTypeService {
    /**
     * Returns whatever list the persistence service returns for the batch; no validation happens
     * here.
     */
    @Override
    public List<EnvironmentType> saveOrUpdateAll(List<EnvironmentType> models) {
        return persistenceService.saveOrUpdateAll(models);
    }

    @Override
    public EnvironmentType testRxJava( EnvironmentType environmentType ) {
        return null;
    }
}
