/*
 * Persists release pipeline template entities through inherited CRUD methods and finds one by
 * external id.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineTemplateEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link ReleasePipelineTemplateEntity}.
 */
public interface ReleasePipelineTemplateRepository extends JpaRepository<ReleasePipelineTemplateEntity, Long> {

    /**
     * Gives null, not an exception, when no template matches.
     */
    ReleasePipelineTemplateEntity findByExternalId(String externalId);

}
