/*
 * Finds stream entities by external id, name or primary key.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository;

import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StreamRepository extends JpaRepository<StreamEntity, Long> {

    StreamEntity findByExternalId(String externalId);

    /**
     * Null when no stream has the name; duplicate names make it throw.
     */
    StreamEntity findByName(String name);

    @Override
    Optional<StreamEntity> findById(Long id);

}
