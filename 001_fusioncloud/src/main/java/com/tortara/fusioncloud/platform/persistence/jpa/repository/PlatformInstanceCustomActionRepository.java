/*
 * Spring Data repository for custom actions attached to platform instances.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceCustomActionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformInstanceCustomActionRepository extends JpaRepository<PlatformInstanceCustomActionEntity, Long> {

    /**
     * Filters by instance external id and state, then sorts by id descending so the row with the
     * highest id comes first.
     */
    List<PlatformInstanceCustomActionEntity> findAllByInstanceExternalIdAndStatusOrderByIdDesc(String instanceExternalId, EntityState status);

    List<PlatformInstanceCustomActionEntity> findAllByCustomActionId(Long customActionId);
}
