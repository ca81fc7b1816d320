/*
 * Spring Data JPA repository for custom action versions, queried through the owning action's
 * external id and a status.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MystCustomActionVersionRepository extends JpaRepository<MystCustomActionVersionEntity, Long> {
    /**
     * The property path walks from the version to its action's external id; matches one version
     * string within the given state.
     */
    MystCustomActionVersionEntity findByMystCustomActionExternalIdAndVersionAndStatus(String mystCustomActionExternalId,
                                                                                      String version,
                                                                                      EntityState state);
    /**
     * Lists every version of the action in the given state, sorted by version descending.
     */
    List<MystCustomActionVersionEntity> findByMystCustomActionExternalIdAndStatusOrderByVersionDesc(String mystCustomActionExternalId, EntityState state);
}
