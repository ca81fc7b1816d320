/*
 * Spring Data repository for blueprint versions. A version is found by its version number string
 * together with either the blueprint entity or the blueprint's external id, and null is returned
 * when nothing matches.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformBlueprintVersionRepository extends JpaRepository<PlatformBlueprintVersionEntity, Long> {
    PlatformBlueprintVersionEntity findByBlueprintAndVersionNumber(PlatformBlueprintEntity blueprintEntity, String versionNumber);

    PlatformBlueprintVersionEntity findByBlueprintExternalIdAndVersionNumber(String blueprintExternalId, String versionNumber);
}
