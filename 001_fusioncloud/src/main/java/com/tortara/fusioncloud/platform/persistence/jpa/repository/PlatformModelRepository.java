/*
 * Spring Data repository for platform models. The second finder matches an environment type
 * external id and a blueprint id together.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformModelRepository extends JpaRepository<PlatformModelEntity, Long> {
    PlatformModelEntity findByExternalId(String externalId);

    PlatformModelEntity findByResourceEntityEnvironmentTypeExternalIdAndBlueprintId(String environmentTypeExternalId, Long id);

}
