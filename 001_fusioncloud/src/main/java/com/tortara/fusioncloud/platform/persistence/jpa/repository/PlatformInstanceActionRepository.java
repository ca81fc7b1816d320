/*
 * Spring Data repository for platform instance actions. The second finder matches an action's
 * external id only within the instance whose external id is given, and returns null otherwise.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformInstanceActionRepository extends JpaRepository<PlatformInstanceActionEntity, Long> {

    PlatformInstanceActionEntity findByExternalId(String externalId);

    PlatformInstanceActionEntity findByInstanceExternalIdAndExternalId(String instanceExternalId, String actionId);
}
