/*
 * Spring Data repository for blueprint revision artifacts that adds no methods, offering only the
 * inherited CRUD operations keyed by Long id.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository;

import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionArtifactEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ApplicationBlueprintRevisionArtifactRepository
    extends JpaRepository<ApplicationBlueprintRevisionArtifactEntity, Long> {}
