/*
 * Repository for artifact parent-child links, marked deprecated.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactHierarchyEntity;

import org.springframework.data.jpa.repository.JpaRepository;

@Deprecated
public interface ArtifactHierarchyRepository extends JpaRepository<ArtifactHierarchyEntity, Long> {
  /**
   * Deletes every link that has the artifact on either side, e.g. passing the same id twice
   * removes all its links; derived deletes need a transaction.
   */
  public void deleteByParentArtifactExternalIdOrChildArtifactExternalId(String parentArtifactExternalId,
                                                                        String childArtifactExternalId);
}
