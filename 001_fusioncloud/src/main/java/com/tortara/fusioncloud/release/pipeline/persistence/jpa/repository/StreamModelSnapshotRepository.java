/*
 * Persists stream model snapshot entities and finds one by its external id.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamModelSnapshotEntity}.
 */
public interface StreamModelSnapshotRepository extends JpaRepository<StreamModelSnapshotEntity, Long> {

    /**
     * Returns null when no snapshot has this external id.
     */
    StreamModelSnapshotEntity findByExternalId(String externalId);

}
