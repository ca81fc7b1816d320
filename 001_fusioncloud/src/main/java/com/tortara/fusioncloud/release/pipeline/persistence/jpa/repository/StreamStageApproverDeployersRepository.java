/*
 * Lists the entities for one stream and stage whose approved or deployed stream revision equals a
 * given number.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageApproverDeployersEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StreamStageApproverDeployersRepository extends JpaRepository<StreamStageApproverDeployersEntity, Long> {

    /**
     * All three values must match; empty list when none do.
     */
    List<StreamStageApproverDeployersEntity> findByStreamIdAndStageIdAndApprovedStreamRevision(String streamId, String stageId,
            Integer approvedStreamRevision);

    /**
     * Same filter on the deployed revision instead.
     */
    List<StreamStageApproverDeployersEntity> findByStreamIdAndStageIdAndDeployedStreamRevision(String streamId, String stageId,
            Integer deployedStreamRevision);

}
