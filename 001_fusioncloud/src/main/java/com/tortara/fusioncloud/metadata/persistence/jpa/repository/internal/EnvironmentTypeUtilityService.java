package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;

/**
 * Utility Service to work with EnvironmentType specific database operations.
 */
public interface EnvironmentTypeUtilityService {

    /**
     * Get the first environment for deployment.
     * The first environment for deployment is the one with the lowest non-zero "order" on the EnvironmentType table.
     *
     * @return first environment in the order for deployment
     */
    EnvironmentTypeEntity getFirstEnvironmentForDeployment();
}
