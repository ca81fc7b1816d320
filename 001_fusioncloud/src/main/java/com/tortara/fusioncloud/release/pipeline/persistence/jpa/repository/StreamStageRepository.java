/*
 * Reads stream stage entities by external id, pipeline, platform instance or pipeline-stream-stage
 * triple, and deletes those of a pipeline.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamStageEntity}.
 */
public interface StreamStageRepository extends JpaRepository<StreamStageEntity, Long> {

    StreamStageEntity findByExternalId(String externalId);

    Collection<StreamStageEntity> findByReleasePipeline(ReleasePipelineEntity releasePipelineEntity);

    /**
     * Null when that triple has no row; several matches throw.
     */
    StreamStageEntity findByReleasePipelineAndStreamAndStage(ReleasePipelineEntity releasePipelineEntity, StreamEntity streamEntity,
            StageEntity stageEntity);

    /**
     * Derived delete: loads each row and removes it, so a transaction must be active.
     */
    void deleteByReleasePipelineExternalId(String releasePipelineExternalId);

    /**
     * Empty list when none match.
     */
    List<StreamStageEntity> findByPlatformInstanceId(Long platformInstanceId);

}
