/*
 * Adds to the generic EnvironmentType operations a save-or-update of a whole list, a saveEntity
 * that accepts any Object, an updateProductionEnvironment that takes no arguments, and a
 * getFirstEnvironmentId lookup.
 */
package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.persistence.PersistenceService;

import java.util.List;

/**
 * Persistence of environment types.
 */
public interface EnvironmentTypePersistenceService extends PersistenceService<EnvironmentType> {

    void saveEntity(Object entity);

    List<EnvironmentType> saveOrUpdateAll(List<EnvironmentType> models);

    void updateProductionEnvironment();

    String getFirstEnvironmentId();

}
