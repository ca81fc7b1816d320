/*
 * Finds one revision of a stream by its number and deletes every revision of a stream.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamRevisionEntity}.
 */
public interface StreamRevisionRepository extends JpaRepository<StreamRevisionEntity, Long> {

    StreamRevisionEntity findByStreamAndRevisionNumber(StreamEntity stream, int revisionNumber);

    /**
     * Runs only inside a transaction; each matching revision is loaded and then removed.
     */
    void deleteByStream(StreamEntity stream);

}
