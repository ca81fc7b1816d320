/*
 * Looks up the stream app entity for a given stream and application blueprint version, with a
 * query derived from the method name.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamAppEntity}.
 */
public interface StreamAppRepository extends JpaRepository<StreamAppEntity, Long> {

    /**
     * Both must match; null when the pair has no row.
     */
    StreamAppEntity findByStreamAndAbpVersion(StreamEntity streamEntity, ApplicationBlueprintVersionEntity abpVersion);

}
