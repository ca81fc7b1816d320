package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamStageActionEntity}.
 */
public interface StreamStageActionAssociationRepository extends JpaRepository<StreamStageActionEntity, Long> {

    /**
     * Walks streamStage.externalId and action.externalId; both ids and the phase must match for a
     * row to be found.
     */
    ActionEntity findByStreamStageExternalIdAndActionExternalIdAndPhase(String streamStageExternalId, String actionExternalId,
            StreamStageActionPhase phase);

}
