/*
 * Spring Data repository for model versions. A version is found by its version string together
 * with either the model entity or the model's external id, and null is returned when nothing
 * matches.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformModelVersionRepository extends JpaRepository<PlatformModelVersionEntity, Long> {
    PlatformModelVersionEntity findByModelAndVersionNumber(PlatformModelEntity modelEntity, String versionString);

    PlatformModelVersionEntity findByModelExternalIdAndVersionNumber(String modelExternalId, String versionString);
}
