/*
 * Repository for artifact versions, looked up through the owning artifact's external id and an
 * EntityState.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ArtifactVersionRepository extends JpaRepository<ArtifactVersionEntity, Long> {

  /**
   * Single result for one user version of one artifact in one state: null when absent, an
   * exception when duplicated.
   */
  ArtifactVersionEntity findByArtifactExternalIdAndUserVersionAndStatus(String externalId,
                                                                        String userVersion,
                                                                        EntityState status);

  /**
   * All versions of the artifact in the given state.
   */
  List<ArtifactVersionEntity> findByArtifactExternalIdAndStatus(String externalId, EntityState status);
}
