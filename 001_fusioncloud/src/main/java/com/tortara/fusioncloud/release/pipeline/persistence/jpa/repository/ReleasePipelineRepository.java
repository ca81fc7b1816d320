/*
 * Stores and loads release pipeline entities through inherited CRUD methods plus one external-id
 * lookup.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link ReleasePipelineEntity}.
 */
public interface ReleasePipelineRepository extends JpaRepository<ReleasePipelineEntity, Long> {

    /**
     * Returns null when no pipeline has this external id.
     */
    ReleasePipelineEntity findByExternalId(String externalId);

}
