/*
 * Answers the blueprint lookups declared by ABPQueryService, mostly by building QueryDSL JPQL
 * queries through the inherited from(). Each public method joins the caller's Spring transaction
 * or starts one. The paged list and count methods share one private builder, so for the same
 * criteria a list and its count apply the same ACTIVE, name and status filters. The count is built
 * without paging, so it covers every match. User-scoped variants extend that builder with theta
 * joins through workspace membership. The lookup of many revisions at once uses native SQL on the
 * injected EntityManager instead.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamAppEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceUserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class ABPQueryServiceImpl extends InternalQueryDslRepositorySupport implements ABPQueryService {

  /**
   * Container-injected and used only by the native query in findAllApplicationBlueprintRevisions;
   * every other query goes through the inherited from().
   */
  @PersistenceContext
  private EntityManager entityManager;

  public ABPQueryServiceImpl() {
    super(Object.class);
  }

  @Override
  public List<ApplicationBlueprintEntity> findApplicationBlueprintsByWildCard(String wildCard) {
    QApplicationBlueprintEntity applicationBlueprint =
        QApplicationBlueprintEntity.applicationBlueprintEntity;
    // Case-insensitive substring match on the name, so "app" matches "MyApp". Only ACTIVE
    // blueprints are returned, with no ORDER BY.
    return from(applicationBlueprint)
        .where(
            applicationBlueprint.name.containsIgnoreCase(wildCard).and(
                applicationBlueprint.status.eq(EntityState.ACTIVE)
            )
        ).distinct().fetch();
  }

  @Override
  public List<ApplicationBlueprintEntity> findAllApplicationBlueprints() {
    QApplicationBlueprintEntity applicationBlueprint =
        QApplicationBlueprintEntity.applicationBlueprintEntity;
    return from(applicationBlueprint)
        .where(applicationBlueprint.status.eq(EntityState.ACTIVE))
        .orderBy(applicationBlueprint.name.asc())
        .distinct().fetch();
  }

  @Override
  public List<String> findReleasePipelineReferences(String abpExternalId, String abpVersion) {
    QStreamAppEntity streamApp = QStreamAppEntity.streamAppEntity;
    // The blueprint's external id is always required. The version and its ACTIVE status are added
    // only when abpVersion is given, so a null version matches stream apps of every version of the
    // blueprint, whatever that version's status.
    BooleanBuilder compositePredicate = new BooleanBuilder();
    compositePredicate.and(streamApp.abpVersion.applicationBlueprint.externalId.eq(abpExternalId));
    if (abpVersion != null) {
      compositePredicate.and(streamApp.abpVersion.version.eq(abpVersion))
          .and(streamApp.abpVersion.status.eq(EntityState.ACTIVE));
    }
    // This query is not nested in the outer one. It runs on its own through fetch() below, and the
    // resulting list of streams is inlined into the outer IN clause, so two queries reach the
    // database.
    JPQLQuery<StreamAppEntity> subQuery =
        from(streamApp)
            .where(compositePredicate);
    QReleasePipelineEntity releasePipeline = QReleasePipelineEntity.releasePipelineEntity;

    JPQLQuery<ReleasePipelineEntity> query = from(releasePipeline);

    // Selects the names of pipelines that have at least one stream entry whose stream is in that
    // list. distinct reduces a pipeline reached through several streams to one name.
    return query.where(
        releasePipeline.streams.any().stream.in(
            subQuery.select(streamApp.stream).fetch()
        )).distinct().select(releasePipeline.name).fetch();
  }

  @Override
  public List<ApplicationBlueprintVersionEntity> findAllApplicationBlueprintByArtifact(
      String artifactId,
      String artifactVersion) {
    QApplicationBlueprintVersionArtifactEntity applicationBlueprintVersionArtifact =
        QApplicationBlueprintVersionArtifactEntity.applicationBlueprintVersionArtifactEntity;
    JPQLQuery<ApplicationBlueprintVersionArtifactEntity> query =
        from(applicationBlueprintVersionArtifact);

    // All five conditions must hold. The artifact external id and user-facing version must match,
    // both the artifact version and the blueprint version must be ACTIVE, and only links with no
    // build number count.
    BooleanBuilder compositePredicate = new BooleanBuilder();
    compositePredicate.and(
        applicationBlueprintVersionArtifact.artifactVersion.artifact.externalId
            .eq(artifactId));
    compositePredicate.and(
        applicationBlueprintVersionArtifact.artifactVersion.status.eq(EntityState.ACTIVE));
    compositePredicate.and(applicationBlueprintVersionArtifact.applicationBlueprintVersion.status
        .eq(EntityState.ACTIVE));
    compositePredicate
        .and(applicationBlueprintVersionArtifact.artifactVersion.userVersion.eq(artifactVersion));
    compositePredicate.and(applicationBlueprintVersionArtifact.buildNumber.isNull());

    query.where(compositePredicate);
    // One blueprint version is returned for each matching link row; no distinct is applied.
    return query
        .select(applicationBlueprintVersionArtifact.applicationBlueprintVersion).fetch();
  }

  @Override
  public ApplicationBlueprintRevisionEntity findOneApplicationBlueprintRevision(
      String blueprintExternalId,
      String version,
      Integer revisionNumber) {
    QApplicationBlueprintRevisionEntity applicationBlueprintRevisionEntity =
        QApplicationBlueprintRevisionEntity.applicationBlueprintRevisionEntity;
    JPQLQuery<ApplicationBlueprintRevisionEntity> query =
        from(applicationBlueprintRevisionEntity);

    // Both the version and its parent blueprint must be ACTIVE, and the blueprint is matched by
    // external id, not by primary key.
    BooleanBuilder compositePredicate = new BooleanBuilder();
    compositePredicate.and(applicationBlueprintRevisionEntity
        .applicationBlueprintVersion.version.eq(version));
    compositePredicate.and(
        applicationBlueprintRevisionEntity
            .applicationBlueprintVersion.status.eq(EntityState.ACTIVE));
    compositePredicate.and(applicationBlueprintRevisionEntity
        .applicationBlueprintVersion.applicationBlueprint.externalId.eq(blueprintExternalId));
    compositePredicate.and(applicationBlueprintRevisionEntity
        .applicationBlueprintVersion.applicationBlueprint.status.eq(EntityState.ACTIVE));
    compositePredicate.and(applicationBlueprintRevisionEntity.revisionNumber.eq(revisionNumber));

    query.join(applicationBlueprintRevisionEntity.applicationBlueprintVersion).fetch();
    query.where(compositePredicate)
        .distinct();

    // fetchFirst limits the result to one row and yields null when nothing matches.
    return query.fetchFirst();
  }

  @Override
  public List<ApplicationBlueprintRevisionEntity> findAllApplicationBlueprintRevisions(
      Set<AppInfo> appInfos) {
    // Returning early avoids building an IN clause with no tuples, which is not valid SQL.
    if (appInfos.isEmpty()) {
      return new ArrayList<>();
    }

    // The row-value IN compares each revision's blueprint external id, version and revision number
    // as one tuple. Selecting abr.* yields only revision-table columns, which createNativeQuery
    // maps onto ApplicationBlueprintRevisionEntity.
    String sql = "SELECT abr.* FROM APP_BLUEPRINT_REVISION abr "
                 + "JOIN APP_BLUEPRINT_VERSION abv ON abr.APP_BLUEPRINT_VERSION_ID = abv.ID "
                 + "JOIN APP_BLUEPRINT ab ON abv.APP_BLUEPRINT_ID = ab.ID "
                 + "WHERE "
                 + "(ab.EXTERNAL_ID, abv.VERSION, abr.REVISION_NUMBER) IN (";

    // one (?, ?, ?) tuple per requested revision
    StringBuilder sb = new StringBuilder(sql);
    // For two AppInfos this appends "(?, ?, ?), (?, ?, ?)". The comma is skipped after the last
    // tuple.
    for (int i = 0; i < appInfos.size(); i++) {
      sb.append("(?, ?, ?)");
      if (i < appInfos.size() - 1) {
        sb.append(", ");
      }
    }
    sb.append(")");

    Query query = this.entityManager.createNativeQuery(sb.toString(),
        ApplicationBlueprintRevisionEntity.class);

    // Positional parameters start at 1 and are bound three per AppInfo in tuple column order, so
    // the second AppInfo fills 4, 5 and 6. The Set's iteration order does not matter because each
    // triple stays together.
    int paramIndex = 1;
    for (AppInfo appInfo : appInfos) {
      query.setParameter(paramIndex++, appInfo.getAbpVersion().getParent().getId());
      query.setParameter(paramIndex++, appInfo.getAbpVersion().getVersion());
      query.setParameter(paramIndex++, appInfo.getAbpRevisionNumber());
    }

    return query.getResultList();
  }

  @Override
  public Integer getApplicationBlueprintCount(
      ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria) {

    // Paging is passed as null so the count covers every match, not one page. distinct counts each
    // blueprint once.
    JPQLQuery<ApplicationBlueprintEntity> query =
        constructApplicationBlueprintQuery(applicationBlueprintSearchCriteria, null);
    return (int) query.distinct().fetchCount();
  }

  @Override
  public Integer getApplicationBlueprintCountForUser(
      String userId,
      ApplicationBlueprintSearchCriteria searchCriteria) {
    // distinct matters here, because the workspace joins can yield one row for each workspace
    // through which the user reaches a blueprint.
    JPQLQuery<ApplicationBlueprintEntity> query =
        constructApplicationBlueprintQuery(searchCriteria, null, userId);
    return (int) query.distinct().fetchCount();
  }

  @Override
  public List<ApplicationBlueprintEntity> getApplicationBlueprints(
      ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria,
      PaginationControl paginationControl) {

    JPQLQuery<ApplicationBlueprintEntity> query =
        constructApplicationBlueprintQuery(applicationBlueprintSearchCriteria, paginationControl);
    // No distinct is needed, because without a user the query reads only the blueprint entity, one
    // row per blueprint.
    return query.fetch();
  }

  @Override
  public List<ApplicationBlueprintEntity> getApplicationBlueprintsForUser(
      String userId,
      ApplicationBlueprintSearchCriteria searchCriteria,
      PaginationControl paginationControl) {
    JPQLQuery<ApplicationBlueprintEntity> query =
        constructApplicationBlueprintQuery(searchCriteria, paginationControl, userId);
    // distinct removes the repeats that the workspace joins produce when a user reaches the same
    // blueprint through more than one workspace.
    return query.distinct().fetch();
  }

  private JPQLQuery<ApplicationBlueprintEntity> constructApplicationBlueprintQuery(
      ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria,
      PaginationControl paginationControl) {
    // Passes a null user, which selects the unscoped branch of the builder below.
    return constructApplicationBlueprintQuery(
        applicationBlueprintSearchCriteria, paginationControl, null);
  }

  private JPQLQuery<ApplicationBlueprintEntity> constructApplicationBlueprintQuery(
      ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria,
      PaginationControl paginationControl,
      String userId) {

    QApplicationBlueprintEntity applicationBlueprint =
        QApplicationBlueprintEntity.applicationBlueprintEntity;

    QWorkspaceResourceEntity workspaceResource =
        QWorkspaceResourceEntity.workspaceResourceEntity;
    QWorkspaceUserEntity workspaceUser =
        QWorkspaceUserEntity.workspaceUserEntity;
    QUserEntity user = QUserEntity.userEntity;

    BooleanBuilder compositePredicate = new BooleanBuilder();

    JPQLQuery<ApplicationBlueprintEntity> query = null;
    // A null userId reads blueprints alone. Otherwise four entities are cross-joined and linked by
    // the id equalities below: blueprint to workspace resource, resource to workspace member,
    // member to user. The user is then matched by systemId.
    if (userId == null) {
      query = from(applicationBlueprint);
    } else {
      // restrict to blueprints in workspaces the user belongs to
      query = from(applicationBlueprint, user, workspaceResource, workspaceUser);
      compositePredicate.and(applicationBlueprint.resourceEntity.id.eq(workspaceResource.resource.id));
      compositePredicate.and(workspaceResource.workspace.id.eq(workspaceUser.workspace.id));
      compositePredicate.and(workspaceUser.user.id.eq(user.id));
      compositePredicate.and(user.systemId.eq(userId));
    }

    // ACTIVE is always required, so a status criterion other than ACTIVE leaves no rows, and a
    // criterion of ACTIVE changes nothing.
    compositePredicate.and(applicationBlueprint.status.eq(EntityState.ACTIVE));

    // The criteria object must be non-null because it is dereferenced here. Both sides are
    // upper-cased and the name is wrapped in %, so "web" becomes "%WEB%" and matches "MyWebApp".
    // Any % or _ typed in the name also acts as a LIKE wildcard.
    if (applicationBlueprintSearchCriteria.getName() != null) {
      compositePredicate.and(applicationBlueprint.name.stringValue().upper()
          .like("%" + applicationBlueprintSearchCriteria.getName().toUpperCase() + "%"));
    }

    if (applicationBlueprintSearchCriteria.getStatus() != null) {
      compositePredicate
          .and(applicationBlueprint.status.eq(applicationBlueprintSearchCriteria.getStatus()));
    }

    if (paginationControl != null) {
      // A zero limit or offset counts as unset, so limit 0 returns all rows and offset 0 starts at
      // the first. With limit 20 and offset 40, rows 41 to 60 of the ordered result are returned.
      if (paginationControl.getLimit() != 0) {
        query.limit(paginationControl.getLimit());
      }

      if (paginationControl.getOffset() != 0) {
        query.offset(paginationControl.getOffset());
      }
    }

    query.where(compositePredicate);
    // Descending id order gives a fixed order, so successive offsets page through the same
    // sequence.
    query.orderBy(applicationBlueprint.id.desc());

    return query;
  }

  @Override
  public List<ReleasePipelineEntity> findAssociatedReleasePipelines(
      String applicationBlueprintId) {
    QReleasePipelineEntity releasePipeline = QReleasePipelineEntity.releasePipelineEntity;
    QStreamEntity stream = QStreamEntity.streamEntity;
    QStreamAppEntity streamApp = QStreamAppEntity.streamAppEntity;
    QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
    QApplicationBlueprintEntity applicationBlueprint =
        QApplicationBlueprintEntity.applicationBlueprintEntity;
    QApplicationBlueprintVersionEntity applicationBlueprintVersion =
        QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
    // Six entities are cross-joined and linked by id equalities: pipeline to stream stage, stage
    // to stream, stream to stream app, stream app to blueprint version, and version to blueprint.
    // The argument is compared with the blueprint's external id, and no status filter applies.
    JPQLQuery<ReleasePipelineEntity> query = from(
        releasePipeline, stream, streamStage, streamApp, applicationBlueprint,
        applicationBlueprintVersion);
    // Grouping by pipeline id returns each pipeline once, even when several stages, streams or
    // versions connect it to the blueprint.
    return query.where(
        releasePipeline.id.eq(streamStage.releasePipeline.id),
        streamStage.stream.id.eq(stream.id),
        streamApp.stream.id.eq(stream.id),
        streamApp.abpVersion.id.eq(applicationBlueprintVersion.id),
        applicationBlueprintVersion.applicationBlueprint.id.eq(applicationBlueprint.id),
        applicationBlueprint.externalId.eq(applicationBlueprintId)).groupBy(releasePipeline.id)
        .fetch();
  }
}
