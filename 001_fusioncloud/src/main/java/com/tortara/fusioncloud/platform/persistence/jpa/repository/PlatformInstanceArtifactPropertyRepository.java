/*
 * Spring Data repository for platform instance artifact property entities keyed by Long, offering
 * only the inherited CRUD methods.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactPropertyEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformInstanceArtifactPropertyRepository extends JpaRepository<PlatformInstanceArtifactPropertyEntity, Long> {
}
