/*
 * Spring Data repository for artifacts attached to platform instances, with every query derived
 * from its method name.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PlatformInstanceArtifactRepository extends JpaRepository<PlatformInstanceArtifactEntity, Long> {
    /**
     * Both conditions must hold: the owning instance's external id and the given state. No match
     * gives an empty list.
     */
    List<PlatformInstanceArtifactEntity> findAllByInstanceExternalIdAndStatus(String instanceExternalId, EntityState status);

    List<PlatformInstanceArtifactEntity> findAllByArtifactId(Long artifactId);

    /**
     * Follows the artifact's nested property path down to an artifact version and compares it with
     * the given entity.
     */
    List<PlatformInstanceArtifactEntity> findAllByArtifactBuildArtifactVersion(ArtifactVersionEntity artifactVersionEntity);
}
