/*
 * Second repository over the same version property entry entity, used for ordered listing.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ArtifactVersionPropertyRepository extends JpaRepository<ArtifactVersionPropertyRegistryEntryEntity, Long> {
  /**
   * Sorts by property name, then by first build descending, so for each name the entry with the
   * latest first build comes first.
   */
  List<ArtifactVersionPropertyRegistryEntryEntity> findByArtifactVersionOrderByPropertyNameAscFirstBuildDesc(
    ArtifactVersionEntity artifactVersionEntity);
}
