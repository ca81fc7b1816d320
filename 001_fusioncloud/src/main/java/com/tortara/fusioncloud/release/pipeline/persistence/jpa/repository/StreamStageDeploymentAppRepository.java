/*
 * Finds one deployment app entity by deployment and app external ids, or by the external id or key
 * of its deployment action.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentAppEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamStageDeploymentAppEntity}
 */
public interface StreamStageDeploymentAppRepository extends JpaRepository<StreamStageDeploymentAppEntity, Long> {

    /**
     * Null when either id fails to match.
     */
    StreamStageDeploymentAppEntity findByStreamStageDeploymentExternalIdAndExternalId(String streamStageDeploymentExternalId,
            String externalId);

    StreamStageDeploymentAppEntity findByDeploymentActionExternalId(String deploymentActionExternalId);

    /**
     * Matches the deployment action's primary key rather than its external id.
     */
    StreamStageDeploymentAppEntity findByDeploymentActionId(Long deploymentActionId);

}
