/*
 * Spring Data JPA repository for builds, looked up by artifact version, status, build sequence or
 * ids.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ArtifactBuildRepository extends JpaRepository<ArtifactBuildEntity, Long> {
  List<ArtifactBuildEntity> findByArtifactVersion(ArtifactVersionEntity artifactVersionEntity);

  List<ArtifactBuildEntity> findByArtifactVersionAndStatus(ArtifactVersionEntity artifactVersion, BuildStatus status);

  /**
   * Returns the build number for this sequence under the version: null when no build matches, and
   * an exception when more than one does. The join to the version adds no filter beyond the id
   * match.
   */
  @Query("SELECT B.buildNumber FROM ArtifactVersionEntity V,ArtifactBuildEntity B " +
    "WHERE V.id = B.artifactVersion.id AND B.artifactVersion.id = :artifactVersionId AND B.buildSequence = :buildSequence")
  String findBuildNumberFromBuildSequence(@Param("artifactVersionId") Long artifactVersionId,
                                          @Param("buildSequence") Integer buildSequence);

  /**
   * Derived IN query over primary keys.
   */
  List<ArtifactBuildEntity> findAllByIdIn(List<Long> ids);
}
