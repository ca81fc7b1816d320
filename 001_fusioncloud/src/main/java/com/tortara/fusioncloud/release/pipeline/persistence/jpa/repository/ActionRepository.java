/*
 * Spring Data JPA derives each lookup below from its method name.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.ActionType;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link ActionEntity}.
 */
public interface ActionRepository extends JpaRepository<ActionEntity, Long> {

    /**
     * Returns null when no action has this external id.
     */
    ActionEntity findByExternalId(String externalId);

    /**
     * Returns an empty list when no action matches.
     */
    List<ActionEntity> findByTypeOrderBySortOrderAsc(ActionType type);

}
