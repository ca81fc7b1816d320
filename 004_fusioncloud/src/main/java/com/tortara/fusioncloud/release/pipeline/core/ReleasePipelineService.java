/*
 * Declares the contract of the release pipeline business service, adding to generic CRUD what
 * pipelines, streams and stages need: activation and locking, stage revisions, deployments and
 * their status, pre- and post-deployment action executions, duplicate artifact checks, model
 * snapshots, approvals, notifications and paged searches. Callers chain these calls;
 * StreamServiceImpl, for one, finds the pipeline of a stream, locks and deactivates it, writes,
 * unlocks and activates it again. One lookup of revision details is cached by Spring.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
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
import com.tortara.fusioncloud.release.pipeline.StreamModelSnapshot;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageAction;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageApproverDeployers;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.security.model.TokenConfiguration;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.springframework.cache.annotation.Cacheable;

public interface ReleasePipelineService extends BasicCrudBusinessService<ReleasePipeline> {
    /**
     * The trailing fields are varargs, so callers may pass none, one or many field names without
     * building an array.
     */
    public ReleasePipeline findOne(String id, boolean includeStreams, boolean includeStages, String... fields);

    public ReleasePipeline updateDeploymentStatus(String streamStageDeploymentId);

    /**
     * Activation and deactivation take only a pipeline id; StreamServiceImpl deactivates while
     * holding the lock, activates again only after unlocking, and also reactivates a pipeline that
     * was active when its write fails.
     */
    public void activate(String releasePipelineId);

    public void deactivate(String releasePipelineId);

    public String findStreamStageId(String stageId, String streamId, String releasePipelineId);

    public StreamStage findStreamStage(String streamStageId);

    public StageRevision createStageRevision(String pipelineId, StageRevision stageRevision);

    public StageRevision createLatestStageRevision(StreamStage streamStage);

    public StageRevision findStageRevision(String streamStageId, Integer streamRevisionNumber);

    public StageRevision findLatestStageRevision(String streamStageId);

    public StreamStageDeployment createDeployment(String deploymentContextId, StreamStageDeployment streamPipelineStageDeployment);

    public StreamStageDeployment createDeploymentApps(String deploymentContextId);

    /**
     * The updateDeployment overloads are told apart by arity: three, five, six and four arguments
     * here, plus one taking a whole deployment further down. No two share an argument count, so
     * passing null for any argument still resolves to a single overload.
     */
    public void updateDeployment(String validationId, DeploymentStatus deploymentStatus, String validationStatus);

    public void updateDeployment(String deploymentId, DeploymentStatus deploymentStatus, Integer architectureRevisionNumber, Integer stageRevisionNumber, String deploymentError);

    public void updateDeployment(String deploymentId, DeploymentStatus deploymentStatus, Integer architectureRevisionNumber, Integer stageRevisionNumber, String deploymentError, String aDeploymentId);

    public void updateDeployment(String deploymentId, Integer architectureRevisionNumber, Integer stageRevisionNumber, Date scheduledOnDate);

    void updateDeploymentApp(String deploymentEntityId, String appId, DeploymentStatus appDeployStatus, String deploymentError);

    public StreamStageDeployment findStreamStageDeployment(String streamStageDeploymentId, String... path);

    public StreamStageDeployment findLatestDeployment(String id);

    public StreamStageDeployment findLastSuccessfulDeployment(String id);

    void scheduleExecution(String deploymentId);

    /**
     * Callers pair lock with unlock; StreamServiceImpl releases the lock in a finally block so it
     * is freed even when deactivation or the write throws, and it passes null as the scheduled
     * time.
     */
    public void lock(String id);

    public void unlock(String id, Date scheduledTime);

    public String findStreamId(String id);

    public Stage findStage(String id);

    /**
     * Results are cached in streamStageRevisionDetails under the four arguments joined by dashes,
     * e.g. ss1, 2, 3 and 1 give the key ss1-2-3-1, and a repeat call with the same four values
     * returns the stored deployment without running the implementation. The expression refers to
     * the parameters by name, so renaming them breaks the key. No method here evicts these
     * entries.
     */
    @Cacheable(value = "streamStageRevisionDetails", key = "#streamstageId + '-' + #streamRevisionNo + '-' + #stageRevisionNo + '-' + #intermediateStageRevisionNo")
    StreamStageDeployment getStreamStageRevisionDetails(String streamstageId, Integer streamRevisionNo,
            Integer stageRevisionNo, Integer intermediateStageRevisionNo);

    String getStreamStageId(String streamId);

    StreamStageDeployment createPostDeploymentStreamStageActionExecution(StreamStageDeployment deploymentContext, SortedSet<StreamStageAction> sortedSubStages);

    StreamStageActionExecution saveStreamStageActionExecutionLog(String streamStageActionExecutionId, BuildStatus buildStatus, String logLocation);

    StreamStageActionExecution createPreStreamStageActionExecution(String deploymentContextId, boolean isPreDeployment, PreDeploymentValidationType deploymentValidationType,
                                                                   String streamStageActionParamName);

    List<ApplicationBlueprintRevision> findDeployedApplicationBlueprints(String deploymentContextId, String... path);

    List<ArtifactBuild> findDeployedArtifacts(String deploymentContextId);

    public void abortInProgressVerificationActions();

    @Deprecated
    List<PlatformInstanceAction> getPlatformInstanceActions(String streamId, String stageId, String deploymentId, String platformInstanceId, String ignore);

    StreamStageDeployment findPreviousStreamStageDeployment(String streamStageId);

    public void resetPostStreamStageActionExecutionStatus(String deploymentId);

    /**
     * The three duplicate-artifact checks report their result as a String rather than a boolean;
     * the first two take a stream id and the third a plain id.
     */
    public String findAnyDuplicateArtifactsInAStream(String streamId);

    public String findAnyDuplicateArtifactsAcrossStreams(String streamId);

    String findAnyDuplicateArtifactsAcrossReleasePipelines(String id);

    /**
     * StreamServiceImpl.update calls this first and uses the locked flag, id and status of the
     * returned pipeline to decide whether and how the stream is updated.
     */
    ReleasePipeline findReleasePipelineByStream(String streamId);

    StreamStage findStreamStageForDeployment(String deploymentId);

    List<StreamStage> getAffectedStreamStages(DataBagContext dataBagContext, String streamId);

    /**
     * Overloaded with the two-argument form further down, which takes a stream id and architecture
     * revision instead of a stream stage, stage id and stage revision.
     */
    StreamModelSnapshot createStreamModelSnapShot(String streamStageId, Integer architectureRevisionNumber, String stageId, Integer stageRevisionNumber);

    void markStreamStageForRevGeneration(String streamId);

    void finalizeStageRevision(String streamStageId, Integer revisionNumber);

    String getStreamIdByStreamStage(String steamStageId);

    StreamStageDeployment associateStreamModelSnapshot(String deploymentId, String streamModelSnapshotId);

    /**
     * The result is a Set, so exports that are equal to each other appear only once.
     */
    Set<AppModelCSVExport> findAll();

    void unscheduleDeployment(String deploymentId);

    void publish(String releasePipelineId, ReleaseTag releaseTag);

    List<ReleaseTag> findConflictingReleaseTags(String id);

    StreamModelSnapshot createStreamModelSnapShot(String streamId, Integer architectureRevisionNumber);

    void markStreamStagesForStageRevisionGeneration(String stageId);

    /**
     * Overloaded: this form takes a validation context with the deployment id, the next takes the
     * deployment id and the id of a validation result.
     */
    ValidationResult performPreDeploymentValidations(ValidationContext validationScope, String deploymentId);

    ValidationResult performPreDeploymentValidations(String deploymentId, String deploymentValidationResultId);

    List<Integer> fetchStreamRevisions(String pipelineId, String streamId, Integer aprRevisionNumber);

    List<ApplicationBlueprintVersion> findAllRetiredAbpVersions(StreamStageDeployment deployment);

    void authorizeAction(String actionId, String stageId);
    
    public void authorizeStreamModel(String id,MessageContext messageContext);
    
    public void updateDeployment(StreamStageDeployment deployment);
    
    public List<ReleasePipeline> findReleasePipelinesHavingScheduledJob();

    Set<Property> fetchArtifactStreamModelProperties(String id, String terminalStageId, Integer pipelineRevisionNumber, List<Property> props);
    
    public void sendNotification(String to,String subject, String text,String channel);
    
    String generateToken(TokenConfiguration tokenConfig);
    
    boolean approvePipeline(String id);
    boolean rejectPipeline(String id);

    /**
     * Paged listing and counting share the same criteria, so a caller fetches one page here and
     * the total from getPipelinesCount; the per-user pair at the end works the same way, but its
     * count is an int and cannot be null.
     */
    public List<ReleasePipeline> getPipelines(ReleasePipelineSearchCriteria criteria,PaginationControl control,String ...fields);
    public Integer getPipelinesCount(ReleasePipelineSearchCriteria criteria);

    public Stage getStage(String stageId);
    public List<Stage> getStages(String id);

    /**
     * Approver and deployer details are set with the same argument shape: a stream stage, a user,
     * the approver or deployer id, a revision number and a pipeline revision number. The methods
     * below read them back by blueprint, version, revision and stream.
     */
    public void setStreamStageApproverDetails(String streamStageId, String userId, String approverId, Integer revisionNumber, Integer pipelineRevisionNumber);
    public void setStreamStageDeployerDetails(String streamStageId, String userId, String deployerId, Integer revisionNumber, Integer pipelineRevisionNumber);
    public List<StreamStageApproverDeployers> getApprovedVersionAndUserDetails(String appBlueprintId, String appBlueprintVersion, Integer revisionNumber, String streamId);
    public List<StreamStageApproverDeployers> getDeployedVersionAndUserDetails(String appBlueprintId, String appBlueprintVersion, Integer revisionNumber, String streamId);
    public List<ReleasePipeline> getPipelinesForUser(String userId, ReleasePipelineSearchCriteria criteria,PaginationControl control,String ...fields);
    public int getPipelinesCountForUser(String userId, ReleasePipelineSearchCriteria criteria);
}
