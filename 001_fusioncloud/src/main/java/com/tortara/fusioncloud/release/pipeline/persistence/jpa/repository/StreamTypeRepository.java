/*
 * Finds stream type entities by external id or by name.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamTypeEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamTypeEntity}.
 */
public interface StreamTypeRepository extends JpaRepository<StreamTypeEntity, Long> {

    StreamTypeEntity findByExternalId(String externalId);

    /**
     * Returns null when no type has the name; duplicates throw.
     */
    StreamTypeEntity findByName(String name);

}
