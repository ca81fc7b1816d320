/*
 * Finds stream stage action executions by external id, or every one whose status is null.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionExecutionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamStageActionExecutionEntity}.
 */
public interface StreamStageActionExecutionRepository extends JpaRepository<StreamStageActionExecutionEntity, Long> {

    StreamStageActionExecutionEntity findByExternalId(String externalId);

    /**
     * Derived IS NULL query; empty list when every execution has a status.
     */
    List<StreamStageActionExecutionEntity> findByStatusIsNull();

}
