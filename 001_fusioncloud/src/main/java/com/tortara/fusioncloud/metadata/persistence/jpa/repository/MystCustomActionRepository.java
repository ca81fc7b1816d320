/*
 * Spring Data JPA repository for custom actions, with derived lookups by external id, by any type
 * in a given list, and by external id within one entity state.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.repository;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionEntity;
import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MystCustomActionRepository extends JpaRepository<MystCustomActionEntity, Long> {
    MystCustomActionEntity findByExternalId(String externalId);
    List<MystCustomActionEntity> findByTypeIn(List<CustomActionType> typeList);

    /**
     * Returns null when the action exists only in some other state.
     */
    MystCustomActionEntity findByExternalIdAndStatus(String externalId, EntityState state);
}
