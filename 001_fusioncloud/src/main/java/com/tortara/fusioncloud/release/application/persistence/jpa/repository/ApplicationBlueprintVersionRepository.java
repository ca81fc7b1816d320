/*
 * Spring Data repository for blueprint versions, in which every finder also filters on entity
 * status.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApplicationBlueprintVersionRepository extends JpaRepository<ApplicationBlueprintVersionEntity, Long> {

    /**
     * Looks up a version by the parent blueprint's external id and the version text, returning
     * null when no row matches.
     */
    ApplicationBlueprintVersionEntity findByApplicationBlueprintExternalIdAndVersionAndStatus(
        String abpExternalId, String version, EntityState status);

    ApplicationBlueprintVersionEntity findByIdAndStatus(Long id, EntityState status);

    /**
     * Returns all versions of one blueprint that have the given status, sorted by version.
     */
    List<ApplicationBlueprintVersionEntity> findByApplicationBlueprintExternalIdAndStatusOrderByVersion(
        String externalId, EntityState status);

}
