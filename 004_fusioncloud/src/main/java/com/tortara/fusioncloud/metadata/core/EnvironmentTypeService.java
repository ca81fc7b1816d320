/*
 * Extends the basic CRUD contract for environment types with a bulk save-or-update and one further
 * single-entity operation.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;

import java.util.List;

public interface EnvironmentTypeService
        extends BasicCrudBusinessService<EnvironmentType> {
    List<EnvironmentType> saveOrUpdateAll(List<EnvironmentType> models);

    EnvironmentType testRxJava( EnvironmentType environmentType );
}
