/*
 * Looks up stage entities by external id, template, key or pipeline id; Spring Data derives each
 * query from the method name.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StageEntity}.
 */
public interface StageRepository extends JpaRepository<StageEntity, Long> {

    StageEntity findByExternalId(String externalId);

    /**
     * Both ids must match, or the result is null.
     */
    StageEntity findByExternalIdAndReleasePipelineTemplateId(String externalId, String releasePipelineTemplateId);

    @Override
    Optional<StageEntity> findById(Long id);

    /**
     * Empty list when none match.
     */
    List<StageEntity> findByReleasePipelineId(Long releasePipelineId);

}
