/*
 * Declares the storage operations behind release pipelines on top of PersistenceService. Most
 * calls are keyed by string ids and move down from pipeline to stream, stage, stream stage and
 * deployment, with lookups that translate one id into another. It also covers stage revisions,
 * deployment status updates, pre and post action executions and pipeline locking. The rest are
 * duplicate artifact checks at three scopes, stream model snapshots, approval tokens, paged
 * searches and approver and deployer records.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.pipeline.AppModelCSVExport;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamModelSnapshot;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageApproverDeployers;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.security.model.TokenContainer;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persistence of release pipelines, their streams, stages, deployments and approval tokens.
 */
public interface ReleasePipelinePersistenceService extends PersistenceService<ReleasePipeline> {

    /**
     * Overload of the lookup by id with two flags naming which parts of the pipeline,
     * configuration and runtime state, to fetch.
     */
    ReleasePipeline findOne(String pipelineId, boolean fetchConfiguration, boolean fetchRuntimeState);

    /**
     * Resolves three ids to the single stream stage id that several calls here take, such as
     * findStreamStage just below.
     */
    String findStreamStageId(String pipelineId, String streamId, String stageId);

    StreamStage findStreamStage(String streamStageId);

    StageRevision createStageRevision(String streamStageId, StageRevision stageRevision);

    StageRevision findLatestStageRevision(String streamStageId);

    /**
     * Stage revisions are addressed by stream stage id and a boxed intermediate revision number;
     * findLatestStageRevision needs only the id.
     */
    StageRevision findStageRevision(String streamStageId, Integer intermediateRevisionNumber);

    /**
     * Changes several deployment fields in one call: status, new stream and intermediate stage
     * revision numbers, action id, schedule time and comment; the boxed numbers and the Date
     * accept null.
     */
    void updateDeployment(String deploymentId, DeploymentStatus status, Integer newStreamRevisionNo, Integer newIntermediateStageRevisionNo, String actionId, Date scheduledDateTime, String comment);

    void unscheduleDeployment(String deploymentId);

    void updateDeploymentApp(String deploymentId, String appDeploymentId, DeploymentStatus status, String actionId);

    StreamStageDeployment createDeploymentApps(String deploymentId);

    /**
     * The post-stage execution is added from an action id alone, while the pre-stage one below is
     * created with its status and log in one call; post-stage statuses are reset per deployment by
     * resetPostStreamStageActionExecutionStatus.
     */
    StreamStageActionExecution addPostStreamStageActionExecution(String streamStageDeploymentId, String actionId);

    StreamStageActionExecution createPreStreamStageActionExecution(String streamStageDeploymentId, String actionId, BuildStatus status, String executionLog);

    void resetPostStreamStageActionExecutionStatus(String streamStageDeploymentId);

    StreamStageDeployment findStreamStageDeployment(String streamStageDeploymentId, String... dataFilters);

    /**
     * Four lookups from one stream stage id to one of its deployments, each picked by the rule its
     * name states; each returns a single deployment, not a list.
     */
    StreamStageDeployment findPreviousStreamStageDeployment(String streamStageId);

    StreamStageDeployment findLatestStreamStageDeployment(String streamStageId);

    StreamStageDeployment findLastCompletedStreamStageDeployment(String streamStageId);

    StreamStageDeployment findLastSuccessfulStreamStageDeployment(String streamStageId);

    /**
     * Creates a deployment for a stream stage from an existing deployment passed as the source.
     */
    StreamStageDeployment createStreamStageDeployment(String streamStageId, StreamStageDeployment sourceStreamStageDeployment);

    /**
     * Lock and unlock take the same pipeline id; unlock also takes an execution time.
     */
    void lock(String pipelineId);

    void unlock(String pipelineId, Date executionTime);

    /**
     * Three resolutions from a deployment id: to the stream id, to the stage and to the stream
     * stage id; findStreamStageForDeployment returns the full stream stage instead of its id.
     */
    String findStreamId(String streamStageDeploymentId);

    Stage findStage(String streamStageDeploymentId);

    String getStreamStageId(String streamStageDeploymentId);

    /**
     * Addresses a deployment by stream stage id plus three boxed revision numbers at stream, stage
     * and intermediate stage level.
     */
    StreamStageDeployment getStreamStageRevisionDetails(String streamStageId, Integer streamRevisionNo, Integer stageRevisionNo, Integer intermediateStageRevisionNo);

    void deactivate(String pipelineId);

    List<ApplicationBlueprintRevision> findDeployedApplicationBlueprints(String streamStageDeploymentId, String... dataFilters);

    List<ArtifactBuild> findDeployedArtifacts(String streamStageDeploymentId);

    StreamStageActionExecution saveStreamStageActionExecutionLog(String streamStageActionExecutionId, BuildStatus status, String log);

    void abortInProgressVerificationActions();

    /**
     * Three checks of widening scope for one deployment: within its stream, across streams, across
     * pipelines; each returns a map from a string to a set of strings.
     */
    Map<String, Set<String>> findAnyDuplicateArtifactsInAStream(String deploymentId);

    Map<String, Set<String>> findAnyDuplicateArtifactsAcrossStreams(String deploymentId);

    Map<String, Set<String>> findAnyDuplicateArtifactsAcrossReleasePipelines(String deploymentId);

    List<PlatformInstanceAction> findPlatformInstancesOnGivenStage(String releasePipelineId, String stageId);

    ReleasePipeline findReleasePipelineByStream(String streamId);

    StreamStage findStreamStageForDeployment(String streamStageDeploymentId);

    Integer findLatestFinalizedStageRevision(String streamStageId);

    /**
     * Two overloads: this one selects stream stages by a data bag context within one pipeline, the
     * other by model id and model version.
     */
    List<StreamStage> getAffectedStreamStages(DataBagContext context, String releasePipelineId);

    StreamModelSnapshot createStreamModelSnapShot(StreamModelSnapshot streamModelSnapshot);

    void markStreamStageForRevGeneration(String streamStageId);

    void unmarkStreamStageForRevGeneration(String streamStageId);

    boolean isStreamStageMarkedForRevGeneration(String streamStageId);

    void finalizeStageRevision(String streamStageDeploymentId, Integer stageIntermediateRevisionNumber);

    Map<String, Property> getStreamModelSnapshotEntries(String streamModelSnapshotExternalId);

    String getStreamIdByStreamStage(String streamStageId);

    StreamStageDeployment associateStreamModelSnapshot(String streamModelSnapshotId, String streamStageDeploymentId);

    Set<AppModelCSVExport> findAll();

    List<Stream> getAbpAssociatedStreams(String appBlueprintExternalId, String version);

    List<ReleaseTag> findConflictingReleaseTags(String streamStageDeploymentId);

    List<DataBag> findDataBags(String releasePipelineId);

    /**
     * Takes the deployment status as a String, unlike the DeploymentStatus enum used by
     * updateDeployment and updateDeploymentAppStatus, and returns the revision numbers as a list.
     */
    List<Integer> fetchStreamRevisions(String streamStageId, String deploymentStatus, Integer rangeStart);

    List<ApplicationBlueprintVersion> findAllRetiredAbpVersions(String streamId, Integer revisionNumber);

    /**
     * Keyed by action id, unlike updateDeploymentApp, which names both the deployment and the
     * deployment app.
     */
    void updateDeploymentAppStatus(String actionId, DeploymentStatus deploymentStatus);

    StreamStageDeployment findStreamStageDeploymentByActionId(String actionId, boolean useSsda, String... filter);

    boolean isStreamStageDeploymentAppExists(String actionId);

    List<Stream> findStreamsByBlueprintAndBlueprintVersion(String blueprintId, String versionNumber);

    List<StreamStage> getAffectedStreamStages(String modelId, String modelVersion);

    List<ReleasePipeline> findReleasePipelinesHavingScheduledJob();

    Set<Property> fetchArtifactStreamModelProperties(String artifactExternalId, String userVersion, Integer buildSequence, List<Property> streamModelSnapshotProperties);

    /**
     * Tokens are saved, found by their token string and updated as whole TokenContainer objects.
     */
    void saveToken(TokenContainer tokenContainer);

    TokenContainer findContainer(String token);

    void updateToken(TokenContainer tokenContainer);

    Stage findByStageIdAndTemplateId(String stageId, String releasePipelineTemplateId);

    List<ReleasePipeline> getPipelines(ReleasePipelineSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters);

    /**
     * Counts take the search criteria but no paging or data filters; this one returns Integer,
     * while the per-user count returns a primitive int.
     */
    Integer getPipelinesCount(ReleasePipelineSearchCriteria searchCriteria);

    List<ReleasePipeline> getPipelinesForUser(String userId, ReleasePipelineSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters);

    int getPipelinesCountForUser(String userId, ReleasePipelineSearchCriteria searchCriteria);

    Stage getStage(String stageId);

    List<Stage> getStages(String releasePipelineId);

    /**
     * Approver and deployer details are written from the same StreamStageApproverDeployers model
     * and read back by pipeline, stream stage, stream revision and user.
     */
    void setStreamStageApproverDetails(StreamStageApproverDeployers model);

    void setStreamStageDeployerDetails(StreamStageApproverDeployers model);

    List<StreamStageApproverDeployers> getApprovedVersionAndUserDetails(String releasePipelineId, String streamStageId, Integer streamRevisionNumber, String approvingUser);

    List<StreamStageApproverDeployers> getDeployedVersionAndUserDetails(String releasePipelineId, String streamStageId, Integer streamRevisionNumber, String deployingUser);

}
