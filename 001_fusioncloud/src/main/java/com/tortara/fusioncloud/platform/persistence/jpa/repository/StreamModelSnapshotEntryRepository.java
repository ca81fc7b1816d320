/*
 * Spring Data repository for stream model snapshot entries, listing every entry of the snapshot
 * with the given external id, or an empty list when there are none.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StreamModelSnapshotEntryRepository extends JpaRepository<StreamModelSnapshotEntryEntity, Long> {
    List<StreamModelSnapshotEntryEntity> findByStreamModelSnapshotExternalId(String streamModelSnapshotExternalId);
}
