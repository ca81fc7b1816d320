/*
 * Declares the lookups for application blueprints, their versions and revisions, and the release
 * pipelines that use them; ABPQueryServiceImpl answers them with QueryDSL queries and one native
 * SQL query.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;

import java.util.List;
import java.util.Set;

public interface ABPQueryService {

  /**
   * Counts the same matches that getApplicationBlueprints lists for these criteria, but ignores
   * paging.
   */
  Integer getApplicationBlueprintCount(ApplicationBlueprintSearchCriteria searchCriteria);

  List<ApplicationBlueprintEntity> getApplicationBlueprints(
      ApplicationBlueprintSearchCriteria searchCriteria, PaginationControl paginationControl);

  List<ApplicationBlueprintEntity> findApplicationBlueprintsByWildCard(String wildCard);

  List<ApplicationBlueprintEntity> findAllApplicationBlueprints();

  /**
   * Returns release pipeline names. A null abpVersion matches every version of the blueprint.
   */
  List<String> findReleasePipelineReferences(String abpExternalId, String abpVersion);

  List<ApplicationBlueprintVersionEntity> findAllApplicationBlueprintByArtifact(
      String artifactId, String artifactVersion);

  /**
   * Returns null when no revision matches.
   */
  ApplicationBlueprintRevisionEntity findOneApplicationBlueprintRevision(
      String blueprintExternalId, String version, Integer revisionNumber);

  List<ApplicationBlueprintRevisionEntity> findAllApplicationBlueprintRevisions(
      Set<AppInfo> appInfos);

  List<ReleasePipelineEntity> findAssociatedReleasePipelines(String applicationBlueprintId);

  /**
   * Lists only blueprints in workspaces where the user, matched by system id, is a member.
   * getApplicationBlueprintCountForUser counts the same set.
   */
  List<ApplicationBlueprintEntity> getApplicationBlueprintsForUser(
      String userId,
      ApplicationBlueprintSearchCriteria searchCriteria,
      PaginationControl paginationControl);

  Integer getApplicationBlueprintCountForUser(
      String userId, ApplicationBlueprintSearchCriteria searchCriteria);

}
