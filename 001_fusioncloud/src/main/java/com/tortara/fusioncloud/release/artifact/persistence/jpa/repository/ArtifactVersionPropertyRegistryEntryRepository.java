/*
 * Repository for property entries attached to artifact versions.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ArtifactVersionPropertyRegistryEntryRepository extends JpaRepository<ArtifactVersionPropertyRegistryEntryEntity, Long> {
  /**
   * Returns the version's entries whose last build is unset.
   */
  Set<ArtifactVersionPropertyRegistryEntryEntity> findByArtifactVersionAndLastBuildIsNull(ArtifactVersionEntity artifactVersionEntity);

  /**
   * Matches on the nested property's external id across all versions.
   */
  List<ArtifactVersionPropertyRegistryEntryEntity> findByPropertyExternalId(String propertyId);
}
