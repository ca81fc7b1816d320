/*
 * Finds one revision of a stream stage by either numbering, and deletes all revisions whose stream
 * stage belongs to a given stream.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StageRevisionEntity}.
 */
public interface StageRevisionRepository extends JpaRepository<StageRevisionEntity, Long> {

    /**
     * Null when no revision matches.
     */
    StageRevisionEntity findByStreamStageAndIntermediateRevisionNumber(StreamStageEntity streamStage, Integer intermediateRevisionNumber);

    StageRevisionEntity findByStreamStageAndRevisionNumber(StreamStageEntity streamStage, Integer revisionNumber);

    /**
     * Derived delete: loads each match and removes it, so it needs an active transaction.
     */
    void deleteByStreamStageStream(StreamEntity stream);

}
