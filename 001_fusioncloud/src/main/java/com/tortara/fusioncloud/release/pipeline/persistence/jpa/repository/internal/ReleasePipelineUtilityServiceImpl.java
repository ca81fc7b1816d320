/*
 * Answers read-only lookups over release pipelines, stream stages, their revisions and their
 * deployments. Most lookups are Querydsl JPQL queries over JPA entities, and one is a native SQL
 * query. Callers pass external ids, which are matched against externalId paths, while entities are
 * joined on internal ids through equalities between several roots listed in one from(...). Latest
 * or previous results come from ordering by creation date or revision number descending and taking
 * a single row. Some methods group rows first and then reload the chosen entities in a second
 * query. The pipeline listing and counting methods share one query builder, so a page and its
 * total apply the same filters.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.group.GroupBy;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QDataBagEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformModelVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.QArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QReleasePipelineStreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStageRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamRevisionAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamStageActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamStageDeploymentAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamStageDeploymentEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.QStreamStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.QReleaseTagApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.QReleaseTagEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceUserEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every method runs in a transaction, joining the caller's transaction if one is active and
 * starting one otherwise (Propagation.REQUIRED). The class holds no fields. Each method starts
 * from the shared static Q-type instances and builds its own query with from(...).
 */
@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class ReleasePipelineUtilityServiceImpl extends InternalQueryDslRepositorySupport
        implements ReleasePipelineUtilityService {

    /**
     * Passes Object.class as the domain type to the support base class. Every method names its own
     * query roots through from(...).
     */
    public ReleasePipelineUtilityServiceImpl() {
        super(Object.class);
    }

    /**
     * Finds the stream stage where the given pipeline, stream and stage meet, matching all three
     * by external id. Returns null when there is no such row, and fetchFirst keeps a single row if
     * several match.
     */
    @Override
    public StreamStageEntity findStreamStage(String pipelineId, String streamId, String stageId) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;

        JPQLQuery<StreamStageEntity> query = from(streamStage);
        query = query.where(streamStage.releasePipeline.externalId.eq(pipelineId),
                streamStage.stream.externalId.eq(streamId), streamStage.stage.externalId.eq(stageId));
        return query.fetchFirst();
    }

    /**
     * Returns the newest revision of a stream stage by taking the row with the highest
     * intermediateRevisionNumber. Ordering uses that field, not revisionNumber, so a revision
     * counts here even while its revisionNumber is unset (compare
     * findLatestFinalizedStageRevision). Returns null if the stream stage has no revisions.
     */
    @Override
    public StageRevisionEntity findLatestStreamStageRevision(String streamStageExternalId) {
        QStageRevisionEntity stageRevision = QStageRevisionEntity.stageRevisionEntity;
        JPQLQuery<StageRevisionEntity> query = from(stageRevision);
        query = query.where(stageRevision.streamStage.externalId.eq(streamStageExternalId));
        query = query.orderBy(stageRevision.intermediateRevisionNumber.desc());
        return query.fetchFirst();
    }

    /**
     * Picks the stream stage's deployment with the newest createdDate, whatever its status, so an
     * in-progress or failed deployment can be returned. Returns null when the stream stage has
     * never been deployed.
     */
    @Override
    public StreamStageDeploymentEntity findLatestDeployment(String streamStageExternalId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment);
        query = query.where(streamStageDeployment.streamStage.externalId.eq(streamStageExternalId));
        query = query.orderBy(streamStageDeployment.createdDate.desc());
        return query.fetchFirst();
    }

    /**
     * Rows come back ordered by LAST_MODIFIED_DATE, newest first. The derived table T computes
     * MAX(CREATED_DATE) per STREAM_STAGE_ID over the whole deployment table. The inner join back
     * to STREAM_STAGE_DEPLOYMENT turns those dates into row ids, and the outer query keeps only
     * ids whose stream stage belongs to the pipeline with the given external id. If two
     * deployments of one stream stage share the newest CREATED_DATE, both are returned; a stream
     * stage with no deployment adds nothing.
     */
    @Override
    public List<StreamStageDeploymentEntity> findReleasePipelineDeployments(String releasePipelineId) {
        // Latest deployment of each stream stage in the pipeline
        String sql = "SELECT ssd.*"
                + " FROM RELEASE_PIPELINE rp, STREAM_STAGE_DEPLOYMENT ssd, STREAM_STAGE ss"
                + " WHERE rp.EXTERNAL_ID = ?1 AND ss.RELEASE_PIPELINE_ID = rp.ID AND ssd.STREAM_STAGE_ID = ss.ID"
                + " AND ssd.ID IN (SELECT id from STREAM_STAGE_DEPLOYMENT S INNER JOIN"
                + " (SELECT STREAM_STAGE_ID, MAX(CREATED_DATE) as CREATED_DATE"
                + " FROM STREAM_STAGE_DEPLOYMENT GROUP BY STREAM_STAGE_ID) T ON"
                + " S.STREAM_STAGE_ID = T.STREAM_STAGE_ID AND S.CREATED_DATE = T.CREATED_DATE)"
                + " ORDER BY ssd.LAST_MODIFIED_DATE DESC";
        // String.join with a single element returns that element unchanged, so strSQL holds the
        // same text as sql.
        String strSQL = String.join(" ", sql);
        // Passing the entity class makes the JPA provider map each row to a managed
        // StreamStageDeploymentEntity, which is why the select lists ssd.* rather than chosen
        // columns.
        Query query = getEntityManager().createNativeQuery(strSQL, StreamStageDeploymentEntity.class);
        // Binds the pipeline external id to the positional placeholder ?1 in the WHERE clause.
        query.setParameter(1, releasePipelineId);

        // getResultList returns a raw List whose elements are the mapped entities, in the ORDER BY
        // sequence.
        return query.getResultList();
    }

    /**
     * Returns the newest deployment of the stream stage that reached an outcome. COMPLETED and the
     * three failure statuses count, and every other status is skipped. For example, with a FAILED
     * deployment followed by a newer one in VERIFICATION_IN_PROGRESS, the FAILED one is returned.
     */
    @Override
    public StreamStageDeploymentEntity findLastCompletedDeployment(String streamStageExternalId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment);
        query = query.where(streamStageDeployment.streamStage.externalId.eq(streamStageExternalId), streamStageDeployment.deploymentStatus.in(
                DeploymentStatus.COMPLETED, DeploymentStatus.FAILED, DeploymentStatus.VERIFICATION_FAILED, DeploymentStatus.VALIDATION_FAILED));
        query = query.orderBy(streamStageDeployment.createdDate.desc());
        return query.fetchFirst();
    }

    /**
     * Same ordering as findLastCompletedDeployment, but only COMPLETED is accepted, so failed
     * outcomes are skipped. Returns null when the stream stage never completed a deployment.
     */
    @Override
    public StreamStageDeploymentEntity findLastSuccessfulDeployment(String streamStageExternalId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment);
        query = query.where(streamStageDeployment.streamStage.externalId.eq(streamStageExternalId), streamStageDeployment.deploymentStatus.eq(DeploymentStatus.COMPLETED));
        query = query.orderBy(streamStageDeployment.createdDate.desc());

        return query.fetchFirst();

    }

    /**
     * Navigates from the deployment, identified by its external id, through its stream stage to
     * the stream. It selects only that stream's external id, so no entity is loaded. Returns null
     * when the deployment id is unknown.
     */
    @Override
    public String findStreamId(String streamStageDeploymentId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment);
        query = query.where(streamStageDeployment.externalId.eq(streamStageDeploymentId));
        return query.select(streamStageDeployment.streamStage.stream.externalId).fetchFirst();
    }

    /**
     * Same navigation as findStreamId, but it selects the stage entity reached through the
     * deployment's stream stage.
     */
    @Override
    public StageEntity findStage(String streamStageDeploymentId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment);
        query = query.where(streamStageDeployment.externalId.eq(streamStageDeploymentId));
        return query.select(streamStageDeployment.streamStage.stage).fetchFirst();
    }

    /**
     * Lists the application blueprint revisions installed by the given deployment. The deployment
     * must be in VERIFICATION_IN_PROGRESS, otherwise the list is empty. Each deployment app whose
     * deployment action succeeded leads to its stream revision app. That app's blueprint version
     * id and revision number together pick out one ApplicationBlueprintRevisionEntity.
     */
    @Override
    public List<ApplicationBlueprintRevisionEntity> findDeployedApplicationBlueprints(String streamStageDeploymentId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QStreamStageDeploymentAppEntity streamStageDeploymentApp = QStreamStageDeploymentAppEntity.streamStageDeploymentAppEntity;
        QStreamRevisionAppEntity streamRevisionApp = QStreamRevisionAppEntity.streamRevisionAppEntity;
        QApplicationBlueprintRevisionEntity abpRevision = QApplicationBlueprintRevisionEntity.applicationBlueprintRevisionEntity;

        JPQLQuery<ApplicationBlueprintRevisionEntity> query = from(abpRevision, streamStageDeployment, streamStageDeploymentApp, streamRevisionApp);
        // The four roots in from(...) are linked only by the id equalities below. Removing one of
        // them would multiply the rows by every row of the unlinked entity.
        query = query.where(streamStageDeployment.externalId.eq(streamStageDeploymentId),
                streamStageDeployment.deploymentStatus.eq(DeploymentStatus.VERIFICATION_IN_PROGRESS),
                streamStageDeploymentApp.deploymentAction.isNotNull(),
                streamStageDeploymentApp.deploymentAction.status.eq(LifecycleStatus.SUCCESS),
                streamStageDeploymentApp.streamStageDeployment.id.eq(streamStageDeployment.id),
                streamStageDeploymentApp.streamRevisionApp.id.eq(streamRevisionApp.id),
                streamRevisionApp.abpVersion.id.eq(abpRevision.applicationBlueprintVersion.id),
                streamRevisionApp.abpRevisionNumber.eq(abpRevision.revisionNumber));

        return query.fetch();
    }

    /**
     * Lists the artifact builds installed by the given deployment while it is in
     * VERIFICATION_IN_PROGRESS. A build qualifies only if it belongs to the application blueprint
     * revision named by a deployed stream revision app, and also to an ACTIVE platform instance
     * artifact of that app's deployment action. The action itself may be in any status here. No
     * distinct is applied, so a build reached through several apps appears once per path.
     */
    @Override
    public List<ArtifactBuildEntity> findDeployedArtifacts(String streamStageDeploymentId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QStreamStageDeploymentAppEntity streamStageDeploymentApp = QStreamStageDeploymentAppEntity.streamStageDeploymentAppEntity;
        QStreamRevisionAppEntity streamRevisionApp = QStreamRevisionAppEntity.streamRevisionAppEntity;
        QApplicationBlueprintVersionEntity abpVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        QApplicationBlueprintRevisionEntity abpRevision = QApplicationBlueprintRevisionEntity.applicationBlueprintRevisionEntity;
        QApplicationBlueprintRevisionArtifactEntity abpRevisionArtifact = QApplicationBlueprintRevisionArtifactEntity.applicationBlueprintRevisionArtifactEntity;
        QArtifactBuildEntity artifactBuild = QArtifactBuildEntity.artifactBuildEntity;
        QPlatformInstanceActionEntity platformInstanceAction = QPlatformInstanceActionEntity.platformInstanceActionEntity;
        QPlatformInstanceArtifactEntity platformInstanceArtifact = QPlatformInstanceArtifactEntity.platformInstanceArtifactEntity;

        JPQLQuery<ArtifactBuildEntity> query = from(artifactBuild, streamStageDeployment,
                streamStageDeploymentApp, streamRevisionApp, abpVersion, abpRevision, abpRevisionArtifact,
                platformInstanceAction, platformInstanceArtifact);
        // abpRevision is tied to abpVersion both through the stream revision app's version and
        // through its own applicationBlueprintVersion. This way the revision number is matched
        // within the right blueprint version and not across versions.
        query = query.where(streamStageDeployment.externalId.eq(streamStageDeploymentId),
                streamStageDeployment.deploymentStatus.eq(DeploymentStatus.VERIFICATION_IN_PROGRESS),
                streamStageDeploymentApp.streamStageDeployment.id.eq(streamStageDeployment.id),
                streamStageDeploymentApp.streamRevisionApp.id.eq(streamRevisionApp.id),
                streamStageDeploymentApp.deploymentAction.id.eq(platformInstanceAction.id),
                platformInstanceArtifact.platformInstanceActionId.eq(platformInstanceAction.id),
                platformInstanceArtifact.status.eq(EntityState.ACTIVE),
                streamStageDeploymentApp.deploymentAction.isNotNull(),
                streamRevisionApp.abpVersion.id.eq(abpVersion.id),
                streamRevisionApp.abpRevisionNumber.eq(abpRevision.revisionNumber),
                abpRevision.applicationBlueprintVersion.id.eq(abpVersion.id),
                abpRevision.id.eq(abpRevisionArtifact.applicationBlueprintRevision.id),
                abpRevisionArtifact.artifactBuild.id.eq(artifactBuild.id),
                platformInstanceArtifact.artifactBuild.id.eq(artifactBuild.id));

        return query.fetch();
    }

    /**
     * Returns the second-newest deployment of the stream stage. With deployments created at t1 <
     * t2 < t3, the descending order is t3, t2, t1; offset 1 skips t3, so t2 is returned. A stream
     * stage with fewer than two deployments yields null.
     */
    @Override
    public StreamStageDeploymentEntity findPreviousStreamStageDeployment(String streamStageId) {
        QStreamStageDeploymentEntity ssd = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamStageDeploymentEntity> query = from(ssd).where(ssd.streamStage.externalId.eq(streamStageId));
        // Skip the most recent deployment to get the one before it
        query = query.orderBy(ssd.createdDate.desc()).limit(1).offset(1);
        return query.fetchFirst();
    }

    /**
     * Counts all pipelines matching the criteria. A null pagination control is passed, so the
     * total covers every page. Distinct collapses repeated rows, and the long count is narrowed to
     * int.
     */
    @Override
    public Integer getPipelinesCount(ReleasePipelineSearchCriteria pipelineSearchCriteria) {
        return (int) constructPipelinesQuery(pipelineSearchCriteria, null).distinct().fetchCount();
    }

    /**
     * Returns one page of pipelines matching the criteria, sorted by name ascending. The page
     * window comes from paginationControl as applied in constructPipelinesQuery.
     */
    @Override
    public List<ReleasePipelineEntity> getPipelines(ReleasePipelineSearchCriteria pipelineSearchCriteria, PaginationControl paginationControl) {
        return constructPipelinesQuery(pipelineSearchCriteria, paginationControl).fetch();
    }

    /**
     * Same filters and paging as getPipelines, further limited to pipelines reachable through a
     * workspace that the user belongs to.
     */
    @Override
    public List<ReleasePipelineEntity> getPipelinesForUser(String userId,
                                                           ReleasePipelineSearchCriteria searchCriteria, PaginationControl paginationControl) {
        // Distinct, like the count: a pipeline reached through more than one of the user's
        // workspaces comes back once.
        return constructPipelinesQuery(searchCriteria, paginationControl,userId).distinct().fetch();
    }

    /**
     * Counts the user-scoped pipelines with no paging and the same distinct rule as
     * getPipelinesForUser, giving the total behind that listing.
     */
    @Override
    public int getPipelinesCountForUser(String userId,ReleasePipelineSearchCriteria searchCriteria) {
        return (int) constructPipelinesQuery(searchCriteria,null,userId).distinct().fetchCount();
    }

    /**
     * Overload for queries not scoped to a user; the null userId selects the unrestricted branch.
     */
    private JPQLQuery<ReleasePipelineEntity> constructPipelinesQuery(ReleasePipelineSearchCriteria pipelineSearchCriteria,
                                                                     PaginationControl paginationControl) {
        return constructPipelinesQuery(pipelineSearchCriteria,paginationControl,null);
    }

    /**
     * Builds the pipeline query but does not run it. The query has an optional
     * workspace-membership join, case-insensitive filters on name and group name, a prefix filter
     * on status, optional paging and a fixed order by name. All filters are ANDed into one
     * BooleanBuilder, and a null criterion adds nothing. Callers add distinct where needed and
     * choose fetch or fetchCount.
     */
    private JPQLQuery<ReleasePipelineEntity> constructPipelinesQuery(ReleasePipelineSearchCriteria pipelineSearchCriteria,
                                                                     PaginationControl paginationControl, String userId) {
        QReleasePipelineEntity pipeline = QReleasePipelineEntity.releasePipelineEntity;
        QWorkspaceResourceEntity workspaceResource = QWorkspaceResourceEntity.workspaceResourceEntity;
        QWorkspaceUserEntity workspaceUser = QWorkspaceUserEntity.workspaceUserEntity;
        QUserEntity user = QUserEntity.userEntity;

        BooleanBuilder compositePredicate = new BooleanBuilder();
        JPQLQuery<ReleasePipelineEntity> query = null;

        if (userId == null){
            query = from(pipeline);
        } else {
            // Restrict to pipelines in workspaces the user belongs to
            query = from(pipeline, user, workspaceResource, workspaceUser);
            // The path from pipeline to workspace resource to workspace to workspace user to user
            // is written as equalities between the four roots. A pipeline shared through several
            // of the user's workspaces therefore yields one row per workspace.
            compositePredicate.and(pipeline.resourceEntity.id.eq(workspaceResource.resource.id));
            compositePredicate.and(workspaceResource.workspace.id.eq(workspaceUser.workspace.id));
            compositePredicate.and(workspaceUser.user.id.eq(user.id));
            // Users are matched on systemId, so the userId argument is compared with that column,
            // not with the user's internal id.
            compositePredicate.and(user.systemId.eq(userId));
        }

        if (pipelineSearchCriteria.getName() != null) {
            // Both the search text and the stored column are upper-cased. "abc" becomes the
            // pattern "%ABC%", so it matches names containing "abc" in any case. Any % or _ in
            // the input acts as a wildcard.
            compositePredicate.and(pipeline.name.stringValue().upper().like("%" + pipelineSearchCriteria.getName().toUpperCase() + "%"));
        }
        // Same contains match as the name filter, applied to the group's name. Navigating
        // pipeline.group in JPQL joins the group, so pipelines without a group drop out whenever
        // this filter is set.
        if (pipelineSearchCriteria.getGroupName() != null) {
            compositePredicate.and(pipeline.group.name.stringValue().upper().like("%" + pipelineSearchCriteria.getGroupName().toUpperCase() + "%"));
        }
        // Status is matched as a prefix on the enum's string form, so "act" becomes "ACT%" and
        // matches ACTIVE. Only the input is upper-cased; the stored value is compared as it is.
        if (pipelineSearchCriteria.getStatus() != null) {
            compositePredicate.and(pipeline.status.stringValue().like(pipelineSearchCriteria.getStatus().toUpperCase() + "%"));
        }
        // A limit or offset of 0 is treated as unset and left off the query, so a limit of 0
        // returns every row rather than none. limit and offset change the query in place, which is
        // why their return values are not reassigned.
        if (paginationControl != null) {
            if (paginationControl.getLimit() != 0) {
                query.limit(paginationControl.getLimit());
            }
            if (paginationControl.getOffset() != 0) {
                query.offset(paginationControl.getOffset());
            }
        }
        // The predicate is attached once all parts are collected; with no criteria set, the
        // builder is empty and adds no condition.
        query = query.where(compositePredicate);
        // Sorting by name fixes the row order that limit and offset page through.
        return query.orderBy(pipeline.name.asc());
    }

    /**
     * Collects the deployment actions of every deployment ever made on the stream stages of the
     * given stage in the given pipeline, not only the latest one. The stage is matched by external
     * id and must belong to the same pipeline as the stream stage. No distinct is applied, so an
     * action referenced by several deployment apps appears once per reference.
     */
    @Override
    public List<PlatformInstanceActionEntity> findPlatformInstancesOnGivenStage(String releasePipelineId, String stageId) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QStageEntity stage = QStageEntity.stageEntity;
        QReleasePipelineEntity releasePipeline = QReleasePipelineEntity.releasePipelineEntity;
        QStreamStageDeploymentAppEntity streamStageDeploymentApp = QStreamStageDeploymentAppEntity.streamStageDeploymentAppEntity;
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QPlatformInstanceActionEntity platformInstanceAction = QPlatformInstanceActionEntity.platformInstanceActionEntity;

        JPQLQuery<PlatformInstanceActionEntity> query = from(platformInstanceAction, streamStage, streamStageDeployment, streamStageDeploymentApp, stage, releasePipeline);
        query = query.where(releasePipeline.externalId.eq(releasePipelineId),
                releasePipeline.id.eq(streamStage.releasePipeline.id),
                stage.releasePipeline.id.eq(releasePipeline.id),
                stage.externalId.eq(stageId),
                streamStage.stage.id.eq(stage.id),
                streamStageDeployment.streamStage.id.eq(streamStage.id),
                streamStageDeploymentApp.streamStageDeployment.id.eq(streamStageDeployment.id),
                streamStageDeploymentApp.deploymentAction.id.eq(platformInstanceAction.id));
        return query.fetch();
    }

    /**
     * Finds the pipeline that holds the stream. any() turns the streams collection into an
     * existence test, so each pipeline appears at most once. If several pipelines hold the stream,
     * fetchFirst returns one of them with no defined order; if none does, it returns null.
     */
    @Override
    public ReleasePipelineEntity findReleasePipelineByStream(String streamId) {
        QReleasePipelineEntity releasePipeline = QReleasePipelineEntity.releasePipelineEntity;
        JPQLQuery<ReleasePipelineEntity> query = from(releasePipeline);
        query = query.where(releasePipeline.streams.any().stream.externalId.eq(streamId));
        return query.fetchFirst();
    }

    /**
     * Covers each stream stage of the given stage in the given pipeline, except stream stages of
     * currentStreamId. For each, it returns the stream revision with the highest id among its
     * COMPLETED deployments. The first query only builds the grouping map; the second reloads the
     * chosen revisions as entities.
     */
    @Override
    public List<StreamRevisionEntity> findLastSuccessfulRevisionsInStageExceptCurrentStream(String releasePipelineId, String stageId,
                                                                                      String currentStreamId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QStageEntity stage = QStageEntity.stageEntity;
        QStreamRevisionEntity streamRevision = QStreamRevisionEntity.streamRevisionEntity;

        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment, streamRevision, stage, streamStage);
        query = query.where(
                streamStageDeployment.streamStage.stage.externalId.eq(stageId),
                streamStageDeployment.streamStage.releasePipeline.externalId.eq(releasePipelineId),
                streamStageDeployment.deploymentStatus.eq(DeploymentStatus.COMPLETED),
                streamStageDeployment.streamStage.stream.externalId.ne(currentStreamId)
        );
        // This ordering does not decide which revision wins, because GroupBy.max keeps the largest
        // revision id in each group whatever the row order.
        query = query.orderBy(streamStageDeployment.createdDate.desc());

        // stream stage id -> highest successfully deployed stream revision id
        Map<Long, Long> map = query.transform(GroupBy.groupBy(streamStageDeployment.streamStage.id)
                .as(GroupBy.max(streamStageDeployment.streamRevision.id)));

        // Only the map's values are used. For example, if stream stage 7 completed deployments
        // with revision ids 40 and 42, and stream stage 9 only with 42, the values are 42 and 42.
        // Revision 42 is then loaded once, since in() matches each row once.
        JPQLQuery<StreamRevisionEntity> revisionQuery = from(streamRevision).where(streamRevision.id.in(map.values()));
        return  revisionQuery.fetch();
    }

    /**
     * Same two-step grouping as the stage-scoped variant, but scoped to stream stages on the given
     * platform instance in ACTIVE pipelines. Stream stages of the current stream are again left
     * out.
     */
    @Override
    public List<StreamRevisionEntity> findLastSuccessfulRevisionsExceptCurrentStream(String platformInstanceId, String currentStreamId) {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QStreamRevisionEntity streamRevision = QStreamRevisionEntity.streamRevisionEntity;
        QReleasePipelineEntity releasePipeline = QReleasePipelineEntity.releasePipelineEntity;

        JPQLQuery<StreamStageDeploymentEntity> query = from(streamStageDeployment, streamRevision, streamStage,
                releasePipeline);
        query = query.where(
                releasePipeline.status.eq(EntityState.ACTIVE),
                streamStage.releasePipeline.eq(releasePipeline),
                streamStageDeployment.streamStage.eq(streamStage),
                streamStageDeployment.streamStage.platformInstance.externalId.eq(platformInstanceId),
                streamStageDeployment.streamRevision.id.eq(streamRevision.id),
                streamStageDeployment.deploymentStatus.eq(DeploymentStatus.COMPLETED),
                streamStageDeployment.streamStage.stream.externalId.ne(currentStreamId)
        );
        query = query.orderBy(streamStageDeployment.createdDate.desc());

        // stream stage id -> highest successfully deployed stream revision id
        Map<Long, Long> map = query.transform(GroupBy.groupBy(streamStageDeployment.streamStage.id)
                .as(GroupBy.max(streamStageDeployment.streamRevision.id)));

        // The reload matches revisions by the ids collected per stream stage; the result carries
        // no ordering.
        JPQLQuery<StreamRevisionEntity> revisionQuery = from(streamRevision).where(streamRevision.id.in(map.values()));
        return  revisionQuery.fetch();
    }

    /**
     * Returns the highest revisionNumber among the stream stage's revisions, leaving out rows
     * where it is null. With revision numbers 1, 2 and null, it returns 2. An aggregate over no
     * rows yields a single null value, so a stream stage without numbered revisions returns null
     * rather than failing.
     */
    @Override
    public Integer findLatestFinalizedStageRevision(String streamStageId) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QStageRevisionEntity stageRevision = QStageRevisionEntity.stageRevisionEntity;

        JPQLQuery<Integer> query = from(streamStage, stageRevision);
        query = query.where(streamStage.externalId.eq(streamStageId),
                stageRevision.streamStage.eq(streamStage),
                stageRevision.revisionNumber.isNotNull());
        return query.select(stageRevision.revisionNumber.max()).fetchFirst();
    }

    /**
     * Maps changed property names to the artifact versions whose registry has an entry for any of
     * those names. Selecting the artifactVersion path loads those entities. Without distinct, a
     * version with entries for two of the names appears twice.
     */
    @Override
    public List<ArtifactVersionEntity> getAffectedArtifactVersion(Set<String> modifiesPropertyNames) {
        QArtifactVersionPropertyRegistryEntryEntity artifactVerPropRegistryEntry = QArtifactVersionPropertyRegistryEntryEntity.artifactVersionPropertyRegistryEntryEntity;
        return from(artifactVerPropRegistryEntry).where(artifactVerPropRegistryEntry.property.name.in(modifiesPropertyNames))
                .select(artifactVerPropRegistryEntry.artifactVersion).fetch();
    }

    /**
     * Finds the stream stages affected when properties of a data bag change. The modified property
     * names lead to artifact versions, then to the application blueprint versions containing them,
     * then to the stream revision apps using those versions, and finally to their streams. Only
     * stream stages whose platform instance's application data bag has the context's data bag id
     * are kept. A null releasePipelineId searches every pipeline, and distinct removes repeats
     * from the many join paths.
     */
    @Override
    public List<StreamStageEntity> getAffectedStreamStages(DataBagContext context, String releasePipelineId) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QApplicationBlueprintVersionArtifactEntity appBlueprintVersionArtifact = QApplicationBlueprintVersionArtifactEntity.applicationBlueprintVersionArtifactEntity;
        QStreamRevisionAppEntity streamRevisionApp = QStreamRevisionAppEntity.streamRevisionAppEntity;
        // Runs as a separate query first; its result list is then passed as values to in(...)
        // below.
        List<ArtifactVersionEntity> affectedArtifactVersions = getAffectedArtifactVersion(context.getModifiedProperties());

        JPQLQuery<StreamStageEntity> query = from(streamStage, appBlueprintVersionArtifact, streamRevisionApp);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // The stream stage is matched to the revision's stream, not to one revision. Any revision
        // of that stream that used an affected blueprint version therefore marks the stage.
        compositePredicate.and(appBlueprintVersionArtifact.artifactVersion.in(affectedArtifactVersions))
                .and(streamRevisionApp.abpVersion.eq(appBlueprintVersionArtifact.applicationBlueprintVersion))
                .and(streamStage.stream.eq(streamRevisionApp.streamRevision.stream))
                .and(streamStage.platformInstance.isNotNull())
                .and(streamStage.platformInstance.applicationDataBag.externalId.eq(context.getDataBagId()));

        // Optional narrowing to one pipeline by its external id.
        if (null != releasePipelineId) {
            compositePredicate.and(streamStage.releasePipeline.externalId.eq(releasePipelineId));
        }

        return query.where(compositePredicate).distinct().fetch();
    }

    /**
     * Loads every entry of the snapshot identified by its external id, with no ordering applied.
     */
    @Override
    public List<StreamModelSnapshotEntryEntity> findStreamModelSnapshotEntries(String streamModelSnapshotExternalId) {
        QStreamModelSnapshotEntryEntity streamModelSnapshotEntry = QStreamModelSnapshotEntryEntity.streamModelSnapshotEntryEntity;
        JPQLQuery<StreamModelSnapshotEntryEntity> query = from(streamModelSnapshotEntry);
        query = query.where(streamModelSnapshotEntry.streamModelSnapshot.externalId.eq(streamModelSnapshotExternalId));
        return query.fetch();
    }

    /**
     * Finds streams that include the given application blueprint version, matched by blueprint
     * external id and version string. Each stream must also have at least one stream stage in an
     * ACTIVE pipeline. No distinct is applied, so a stream comes back once per matching pair of
     * stream app and stream stage.
     */
    @Override
    public List<StreamEntity> getAssociatedStreams(String applicationBlueprintId, String version) {
        QApplicationBlueprintEntity applicationBlueprint = QApplicationBlueprintEntity.applicationBlueprintEntity;
        QApplicationBlueprintVersionEntity applicationBlueprintVersion = QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        QStreamEntity stream = QStreamEntity.streamEntity;
        QStreamAppEntity streamApp = QStreamAppEntity.streamAppEntity;
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;

        JPQLQuery<StreamEntity> query = from(stream, applicationBlueprint, applicationBlueprintVersion, streamApp,
                streamStage);
        query = query.where(applicationBlueprint.externalId.eq(applicationBlueprintId),
                applicationBlueprintVersion.applicationBlueprint.eq(applicationBlueprint),
                applicationBlueprintVersion.version.eq(version),
                streamApp.abpVersion.eq(applicationBlueprintVersion),
                stream.eq(streamApp.stream),
                streamStage.releasePipeline.status.eq(EntityState.ACTIVE),
                streamStage.stream.eq(stream));
        return query.fetch();
    }

    /**
     * Gathers the release tags that conflict with what a deployment's stream revision deploys. A
     * tag conflicts when it names the same platform blueprint and version but a different platform
     * blueprint revision. A tag also conflicts when one of its application blueprint entries
     * matches an app of the stream revision on blueprint and version, but names a different
     * revision number. For example, a stream revision on platform blueprint version 2, revision 3,
     * conflicts with a tag on version 2, revision 1, but not with one on revision 3.
     */
    @Override
    public List<ReleaseTagEntity> findConflictingReleaseTags(String streamStageDeploymentId) {

        QStreamStageDeploymentEntity streamStageDeploymentEntity = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QReleaseTagEntity releaseTagEntity = QReleaseTagEntity.releaseTagEntity;
        QReleaseTagApplicationBlueprintEntity releaseTagAppBlueprintEntity = QReleaseTagApplicationBlueprintEntity.releaseTagApplicationBlueprintEntity;
        QStreamRevisionAppEntity streamRevisionAppEntity = QStreamRevisionAppEntity.streamRevisionAppEntity;
        // Tags on the same platform blueprint version but a different platform blueprint revision
        JPQLQuery<ReleaseTagEntity> pbConflictsQuery = from(releaseTagEntity, streamStageDeploymentEntity);
        // The blueprint is compared by external id and the version by versionNumber, so different
        // version entities with equal numbers still match.
        List<ReleaseTagEntity> pbConflictedReleaseTagEntities = pbConflictsQuery.where(streamStageDeploymentEntity.externalId.eq(streamStageDeploymentId),
                streamStageDeploymentEntity.streamRevision.pbVersion.blueprint().externalId.eq(releaseTagEntity.platformBlueprintVersion.blueprint().externalId),
                streamStageDeploymentEntity.streamRevision.pbVersion.versionNumber.eq(releaseTagEntity.platformBlueprintVersion.versionNumber),
                streamStageDeploymentEntity.streamRevision.pbRevisionNumber.ne(releaseTagEntity.platformBlueprintRevisionNumber)).fetch();

        // Tags whose application blueprint version matches but with a different application blueprint revision
        JPQLQuery<StreamStageDeploymentEntity> abpConflictsQuery = from(streamStageDeploymentEntity, releaseTagAppBlueprintEntity,
                streamRevisionAppEntity);
        // This branch also requires the tag's platform blueprint version to match the
        // deployment's, so tags on other platform versions are never reported here. Selecting
        // releaseTag yields one row per conflicting entry.
        List<ReleaseTagEntity> abpConflictedReleaseTagEntities = abpConflictsQuery.where(streamStageDeploymentEntity.externalId.eq(streamStageDeploymentId),
                streamStageDeploymentEntity.streamRevision.pbVersion.blueprint().externalId.eq(releaseTagAppBlueprintEntity.releaseTag.
                        platformBlueprintVersion.blueprint().externalId),
                streamStageDeploymentEntity.streamRevision.pbVersion.versionNumber.eq(
                        releaseTagAppBlueprintEntity.releaseTag.platformBlueprintVersion.versionNumber),
                streamStageDeploymentEntity.streamRevision.eq(streamRevisionAppEntity.streamRevision),
                streamRevisionAppEntity.abpVersion.applicationBlueprint.externalId.eq(releaseTagAppBlueprintEntity.appBlueprintId),
                streamRevisionAppEntity.abpVersion.version.eq(releaseTagAppBlueprintEntity.appBlueprintVersion),
                streamRevisionAppEntity.abpRevisionNumber.ne(releaseTagAppBlueprintEntity.appBlueprintRevisionNumber)).
                select(releaseTagAppBlueprintEntity.releaseTag).fetch();

        // Merging through a HashSet removes a tag found by both queries or through several
        // entries. Duplicates collapse according to the entities' equals and hashCode, and the
        // returned list has no defined order.
        Set<ReleaseTagEntity> conflictedReleaseTagSet = new HashSet<>();
        conflictedReleaseTagSet.addAll(pbConflictedReleaseTagEntities);
        conflictedReleaseTagSet.addAll(abpConflictedReleaseTagEntities);
        return new ArrayList<ReleaseTagEntity>(conflictedReleaseTagSet);
    }

    /**
     * Returns the distinct application data bags of the platform instances attached to the
     * pipeline's stream stages. Stream stages without a platform instance are excluded.
     */
    @Override
    public List<DataBagEntity> findDataBags(String releasePipelineId) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QDataBagEntity dataBag = QDataBagEntity.dataBagEntity;
        JPQLQuery<DataBagEntity> query = from(dataBag, streamStage);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(streamStage.releasePipeline.externalId.eq(releasePipelineId))
                .and(streamStage.platformInstance.isNotNull());
        return query.where(compositePredicate).distinct().select(streamStage.platformInstance.applicationDataBag).fetch();
    }

    /**
     * Returns the enabled PRE-phase actions configured on the stream stage of the given
     * deployment, in ascending order of their order field. Disabled actions and actions of other
     * phases are left out.
     */
    @Override
    public List<ActionEntity> getPreDeploymentValidationActions(String streamStageDeploymentId) {
        QStreamStageEntity streamStageEntity = QStreamStageEntity.streamStageEntity;
        QStreamStageActionEntity streamStageActionEntity = QStreamStageActionEntity.streamStageActionEntity;
        QStreamStageDeploymentEntity streamStageDeploymentEntity = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QActionEntity actionEntity = QActionEntity.actionEntity;

        JPQLQuery<StreamStageActionEntity> query = from(streamStageActionEntity, actionEntity, streamStageEntity, streamStageDeploymentEntity);
        query = query.where(streamStageDeploymentEntity.externalId.eq(streamStageDeploymentId),
                streamStageDeploymentEntity.streamStage.id.eq(streamStageEntity.id),
                streamStageEntity.id.eq(streamStageActionEntity.streamStage.id),
                streamStageActionEntity.phase.eq(StreamStageActionPhase.PRE),
                streamStageActionEntity.enabled.eq(true),
                streamStageActionEntity.action.id.eq(actionEntity.id)
               );
        // orderBy changes the query in place, so this unassigned call still sorts the final
        // select.
        query.orderBy(streamStageActionEntity.order.asc());
        return query.select(actionEntity).fetch();
    }

    /**
     * Lists the distinct stream revision numbers deployed on the stream stage with the given
     * status, with no ordering applied. deploymentStatus must be an exact DeploymentStatus
     * constant name. valueOf throws IllegalArgumentException for an unknown name and
     * NullPointerException for null, before any query runs. rangeStart is exclusive: with 5, only
     * revision 6 and above are returned, and null sets no lower bound.
     */
    @Override
    public List<Integer> fetchStreamRevisions(String streamStageId, String deploymentStatus, Integer rangeStart) {
        QStreamRevisionEntity streamRevisionEntity = QStreamRevisionEntity.streamRevisionEntity;
        QStreamStageDeploymentEntity streamStageDeploymentEntity = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        JPQLQuery<StreamRevisionEntity> query = from(streamRevisionEntity, streamStageDeploymentEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(streamStageDeploymentEntity.streamStage.externalId.eq(streamStageId));
        compositePredicate.and(streamStageDeploymentEntity.deploymentStatus.eq(DeploymentStatus.valueOf(deploymentStatus)));
        compositePredicate.and(streamStageDeploymentEntity.streamRevision.id.eq(streamRevisionEntity.id));
        if (rangeStart != null) {
            compositePredicate.and(streamRevisionEntity.revisionNumber.gt(rangeStart));
        }
        return query.where(compositePredicate).distinct().select(streamRevisionEntity.revisionNumber).fetch();
    }

    /**
     * Lists the distinct stream stages whose platform instance uses the data bag with the given
     * external id, limited to ACTIVE pipelines.
     */
    @Override
    public List<StreamStageEntity> findStreamStageByDataBagRef(String dataBagRef) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(streamStage.platformInstance.applicationDataBag.externalId.eq(dataBagRef))
                .and(streamStage.releasePipeline.status.eq(EntityState.ACTIVE));
        return from(streamStage).where(compositePredicate).distinct().fetch();
    }

    /**
     * Returns the application blueprint versions included in one revision of a stream that now
     * have RETIRED status. The stream is matched by external id and the revision by its number.
     * The list is empty when none of them is retired.
     */
    @Override
    public List<ApplicationBlueprintVersionEntity> fetchRetiredApplicationBlueprintVersions(String streamId, Integer revisionNumber) {
        QStreamRevisionEntity streamRevisionEntity = QStreamRevisionEntity.streamRevisionEntity;
        QStreamRevisionAppEntity streamRevisionAppEntity = QStreamRevisionAppEntity.streamRevisionAppEntity;
        QApplicationBlueprintVersionEntity applicationBlueprintVersionEntity =
                QApplicationBlueprintVersionEntity.applicationBlueprintVersionEntity;
        JPQLQuery<ApplicationBlueprintVersionEntity> query = from(applicationBlueprintVersionEntity, streamRevisionEntity,
                streamRevisionAppEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(streamRevisionEntity.stream.externalId.eq(streamId));
        compositePredicate.and(streamRevisionEntity.revisionNumber.eq(revisionNumber));
        compositePredicate.and(streamRevisionAppEntity.streamRevision.eq(streamRevisionEntity));
        compositePredicate.and(streamRevisionAppEntity.abpVersion.eq(applicationBlueprintVersionEntity));
        compositePredicate.and(streamRevisionAppEntity.abpVersion.status.eq(EntityState.RETIRED));
        return query.where(compositePredicate).fetch();

    }

    /**
     * Finds UPDATE-behaviour streams on the given platform blueprint that are not pinned to a
     * blueprint revision (pbRevisionNumber is null). Each stream must either have no blueprint
     * version or be set to the requested one. The requested version must still exist for that
     * blueprint, because when pbVersion is null, pbVersionEntity is constrained only by its own
     * conditions. Each stream also needs a stream stage in an ACTIVE pipeline, and distinct
     * removes repeats from several stages.
     */
    @Override
    public List<StreamEntity> findStreamsByBlueprintAndBlueprintVersion(String blueprintId, String versionNumber) {
        QStreamEntity streamEntity = QStreamEntity.streamEntity;
        QPlatformBlueprintVersionEntity pbVersionEntity = QPlatformBlueprintVersionEntity.platformBlueprintVersionEntity;
        QStreamStageEntity streamStageEntity = QStreamStageEntity.streamStageEntity;
        JPQLQuery<StreamEntity> query = from(streamEntity, pbVersionEntity, streamStageEntity);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(pbVersionEntity.versionNumber.eq(versionNumber))
                .and(pbVersionEntity.blueprint().externalId.eq(blueprintId))
                .andAnyOf(streamEntity.pbVersion.isNull(), streamEntity.pbVersion.eq(pbVersionEntity))
                .and(streamEntity.platformBlueprint.externalId.eq(blueprintId))
                .and(streamEntity.pbRevisionNumber.isNull())
                .and(streamEntity.behaviour.eq(Behaviour.UPDATE))
                .and(streamStageEntity.releasePipeline.status.eq(EntityState.ACTIVE))
                .and(streamStageEntity.stream.eq(streamEntity));
        JPQLQuery<StreamEntity> results = query.where(compositePredicate);
        return results.distinct().fetch();
    }

    /**
     * Returns the distinct stream stages in ACTIVE pipelines whose platform model version is the
     * given version of the given model. The model is matched by external id and the version by
     * versionNumber.
     */
    @Override
    public List<StreamStageEntity> getAffectedStreamStages(String modelId, String modelVersion) {
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;
        QPlatformModelVersionEntity platformModelVersion = QPlatformModelVersionEntity.platformModelVersionEntity;
        JPQLQuery<StreamStageEntity> query = from(streamStage, platformModelVersion);
        BooleanBuilder compositePredicate = new BooleanBuilder();

        compositePredicate.and(platformModelVersion.model().externalId.eq(modelId))
                .and(platformModelVersion.versionNumber.eq(modelVersion))
                .and(streamStage.pmVersion.eq(platformModelVersion))
                .and(streamStage.releasePipeline.status.eq(EntityState.ACTIVE));

        return query.where(compositePredicate).distinct().fetch();
    }

    /**
     * Returns the distinct ACTIVE pipelines that have at least one stream stage deployment with a
     * scheduled date and time set, whatever that deployment's status. Distinct turns the one row
     * per scheduled deployment into one row per pipeline.
     */
    @Override
    public List<ReleasePipelineEntity> findReleasePipelinesHavingScheduledJob() {
        QStreamStageDeploymentEntity streamStageDeployment = QStreamStageDeploymentEntity.streamStageDeploymentEntity;
        QStreamStageEntity streamStage = QStreamStageEntity.streamStageEntity;

        JPQLQuery<StreamStageEntity> query = from(streamStage, streamStageDeployment);
        BooleanBuilder compositePredicate = new BooleanBuilder();
        compositePredicate.and(streamStageDeployment.scheduledDateTime.isNotNull())
                .and(streamStage.releasePipeline.status.eq(EntityState.ACTIVE))
                .and(streamStageDeployment.streamStage.eq(streamStage));

        return query.where(compositePredicate).distinct().select(streamStage.releasePipeline).fetch();
    }


}
