/*
 * Finds the stream stage app entity that refers to a given application model.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageAppEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repository for {@link StreamStageAppEntity}.
 */
public interface StreamStageAppRepository extends JpaRepository<StreamStageAppEntity, Long> {

    /**
     * Null when no row refers to this model.
     */
    StreamStageAppEntity findByAppModel(ApplicationModelEntity appModel);

}
