/*
 * Fetches an action through its association with a stream stage and phase.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * Repository for {@link StreamStageActionEntity}.
 */
public interface StreamStageActionAssociationRepository extends JpaRepository<StreamStageActionEntity, Long> {

    /**
     * Positional JPQL parameters ?1 to ?3 bind in argument order; the associated action is
     * returned only when both external ids and the phase match, else null, and two such rows
     * throw.
     */
    @Query("select ssa.action from StreamStageActionEntity ssa where ssa.streamStage.externalId = ?1 "
            + "and ssa.action.externalId = ?2 and ssa.phase = ?3")
    ActionEntity findByStreamStageExternalIdAndActionExternalIdAndPhase(String streamStageExternalId, String actionExternalId,
            StreamStageActionPhase phase);

}
