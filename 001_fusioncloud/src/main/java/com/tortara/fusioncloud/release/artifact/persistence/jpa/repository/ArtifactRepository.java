/*
 * Repository for artifacts; most lookups filter by EntityState, and the listing queries hide
 * RETIRED artifacts.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ArtifactRepository extends JpaRepository<ArtifactEntity, Long> {

  /**
   * Overrides the inherited findAll so it returns only artifacts whose status is not RETIRED;
   * other inherited methods such as findById are not filtered.
   */
  @Override
  @Query("SELECT A FROM ArtifactEntity A WHERE A.status != 'RETIRED'")
  List<ArtifactEntity> findAll();

  /**
   * Single result, null when no artifact has this external id with exactly this status.
   */
  @Query("SELECT A FROM ArtifactEntity A WHERE A.externalId = :externalId AND A.status = :status")
  ArtifactEntity findByExternalIdAndStatus(@Param("externalId") String externalId, @Param("status") EntityState status);

  @Query("SELECT A FROM ArtifactEntity A WHERE A.topLevel = :topLevel AND A.status = :status ORDER BY A.name ASC")
  List<ArtifactEntity> findAllByTopLevelAndStatusOrderByNameAsc(@Param("topLevel") Boolean topLevel,
                                                                @Param("status") EntityState status);

  /**
   * Matches the full Maven group, artifact and packaging triple plus status; more than one match
   * makes this single-result call throw.
   */
  @Query("SELECT A FROM ArtifactEntity A WHERE A.mavenModel.groupId = :groupId " +
    "AND A.mavenModel.artifactId = :artifactId " +
    "AND A.mavenModel.packaging = :packaging " +
    "AND A.status = :status")
  ArtifactEntity findByMavenModelGroupIdAndMavenModelArtifactIdAndMavenModelPackagingAndStatus(@Param("groupId") String groupId,
                                                                                       @Param("artifactId") String artifactId,
                                                                                       @Param("packaging") String packaging,
                                                                                       @Param("status") EntityState status);

  /**
   * Reaches the user through workspace resources and workspace members; with no DISTINCT, an
   * artifact shared by two of the user's workspaces comes back twice.
   */
  @Query("SELECT A FROM ArtifactEntity A, WorkspaceResourceEntity R, WorkspaceUserEntity U WHERE A.status != 'RETIRED' AND A.id = R.resource.id " +
      "AND R.workspace.id = U.workspace.id AND U.user.id = :userId")
  List<ArtifactEntity> findAllArtifactsForUsersWorkspaces(@Param("userId") final String userId);

  /**
   * Derived delete by external id regardless of status; it needs a transaction.
   */
  void deleteByExternalId(String externalId);

  /**
   * Ignores status, so retired artifacts are returned too.
   */
  ArtifactEntity findByExternalId(String externalId);
}
