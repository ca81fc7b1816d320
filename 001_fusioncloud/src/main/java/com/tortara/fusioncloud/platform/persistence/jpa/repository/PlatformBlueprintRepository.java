/*
 * Spring Data repository for platform blueprint entities, adding a lookup by external id that
 * returns null when nothing matches.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformBlueprintRepository extends JpaRepository<PlatformBlueprintEntity, Long> {
    PlatformBlueprintEntity findByExternalId(String externalId);
}
