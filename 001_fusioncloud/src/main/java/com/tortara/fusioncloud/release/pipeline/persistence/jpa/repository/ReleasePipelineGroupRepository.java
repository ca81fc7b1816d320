/*
 * Adds a lookup by external id to the inherited CRUD methods for release pipeline group entities.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineGroupEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link ReleasePipelineGroupEntity}.
 */
public interface ReleasePipelineGroupRepository extends JpaRepository<ReleasePipelineGroupEntity, Long> {

    /**
     * Returns null when no group has this external id.
     */
    ReleasePipelineGroupEntity findByExternalId(String externalId);

}
