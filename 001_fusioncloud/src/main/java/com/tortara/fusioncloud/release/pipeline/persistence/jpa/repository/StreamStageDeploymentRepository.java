/*
 * Looks up stream stage deployments by external id or by their platform action, and deletes them
 * by stream or by stream stage.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamStageDeploymentEntity}.
 */
public interface StreamStageDeploymentRepository extends JpaRepository<StreamStageDeploymentEntity, Long> {

    StreamStageDeploymentEntity findByExternalId(String externalId);

    /**
     * Walks from streamRevision to its stream; derived deletes load and remove each match and need
     * a transaction.
     */
    void deleteByStreamRevisionStream(StreamEntity streamEntity);

    StreamStageDeploymentEntity findByPlatformActionExternalId(String platformActionExternalId);

    StreamStageDeploymentEntity findByPlatformActionId(Long platformActionId);

    /**
     * Matches the stream stage's primary key.
     */
    void deleteByStreamStageId(Long streamStageId);

}
