/*
 * Drives a stream stage deployment through approval, cancellation, scheduling and deployment,
 * mostly by calling releasePipelineService, and rolls app and platform action statuses up into one
 * deployment status. Manual deploys and post-deployment triggers hold the pipeline lock inside
 * try/finally; deploys build a DeployAppContext and hand it to DefaultDeploymentAlgorithm.
 * Post-deployment actions run on daemon ActionExecutor threads kept in postDeploymentActions by
 * deployment. Each thread polls the stored status every 15 seconds, runs the POST-phase actions
 * once the status is VERIFICATION_IN_PROGRESS, writes the derived status and unregisters itself.
 * cancelPostDeploymentJob interrupts those threads and marks unfinished actions ABORTED, and
 * approve and cancel can publish an email event on the task executor.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;
import com.tortara.fusioncloud.core.EventTask;
import com.tortara.fusioncloud.core.GenericObservable;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.model.DefaultEvent;
import com.tortara.fusioncloud.model.Event;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.core.ArtifactService;
import com.tortara.fusioncloud.release.core.reactive.StreamStageDeploymentObserver;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.AppInfoContainer;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageAction;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.security.core.PassphraseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.inject.Provider;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

import rx.Observable;

/**
 * Class that handles release promotion.
 */
@Component
public class PromotionServiceImpl implements PromotionService {
	
	@Autowired
	private ReleasePipelineService releasePipelineService;
	
	@Autowired 
	private PlatformInstanceService platformInstanceService;
	
	@Autowired
	private StreamStageDeploymentStateMachine streamStageDeploymentStateMachine;
	
	@Autowired
	private StreamStageRevisionService streamStageRevisionService;
	
	@Autowired
	private ActionService actionService;
	
	@Autowired
	private ContinuousDeliveryProfileService cdpService;
	
	@Autowired
	private PreDeploymentValidator preDeploymentValidator;
	
	@Autowired
	private DataBagService dataBagService;
	
	@Autowired
	private GenericObservable genericObservable;
	
	@Autowired
	private TaskExecutor executor;
	
	@Autowired
	private ApplicationBlueprintPersistenceService abpPersistenceService;

	@Autowired
	private Provider<ArtifactService> artifactService;
	
	@Autowired
	private ReleasePipelinePersistenceService releasePipelinePersistenceService;
	
	@Autowired
	private ArtifactInclusionStrategy inclusionStrategy;
	
	@Autowired
	private PlatformInstancePersistenceService platformInstancePersistenceService;
	
	@Autowired
	private PassphraseService passphraseService;
	
	/**
	 * Executor threads started per deployment. bindActionExecutioner appends to the list under the
	 * deployment key, and unbindActionExecutioner drops the whole list at once.
	 * cancelPostDeploymentJob matches entries by deployment id rather than by key. Both request
	 * threads and executor threads touch this map.
	 */
	private Map<StreamStageDeployment, List<ActionExecutor>> postDeploymentActions = new HashMap<>();
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PromotionServiceImpl.class);
	
	/**
	 * Sorts streams by ascending streamOrder, then by id. For example, streams with orders 2 and 1
	 * come out as order 1, then order 2. Two streams with order 1 and ids "a" and "b" sort as "a"
	 * then "b".
	 */
	private Ordering<Stream> streamOrderingViaStreamOrder = Ordering.natural().onResultOf(
			new Function<Stream, Integer>() {
				@Override
				public Integer apply(Stream from) {
					return from.getStreamOrder();
				}
			}).compound(Ordering.<String>natural().onResultOf(Stream::getId));
	
	/**
	 * Sorts stages by ascending promotionOrder, with ties broken by stage id, the same way the
	 * stream ordering works.
	 */
	private Ordering<Stage> stageOrderingViaPromotionOrder = Ordering.natural().onResultOf(
			new Function<Stage, Integer>() {
				@Override
				public Integer apply(Stage from) {
					return from.getPromotionOrder();
				}
			}).compound(Ordering.<String>natural().onResultOf(Stage::getId));
	
	/**
	 * Keys of the map decide the action kind: PlatformInfo keys give the platform action and
	 * AppInfo keys give app actions, and keys of any other type are ignored. The platform action
	 * is always created before any app action for the instance.
	 */
	@Deprecated
	public void createPlatformInstanceAction(PlatformInstance instance, Map<Object, PlatformInstanceActionType> deploymentQuanta) {
		
		// From its input, this method creates all the pertinent actions for the target platform instance.
		
		// Find Platform action first and add to target instance
		for (Map.Entry<Object, PlatformInstanceActionType> entry : deploymentQuanta.entrySet()) {
			if (entry.getKey() instanceof PlatformInfo) {
				PlatformInstanceAction instanceAction = new PlatformInstanceAction();
				instanceAction.setType(entry.getValue());
				platformInstanceService.createAction(instance.getId(), instanceAction);
				// Stops at the first PlatformInfo entry, so at most one platform action is
				// created. If the map holds several, the map's iteration order picks which one.
				break;
			}
		}
		
		// Add application actions with their blueprint revision number
		for (Map.Entry<Object, PlatformInstanceActionType> entry : deploymentQuanta.entrySet()) {
			if (entry.getKey() instanceof AppInfo) {
				PlatformInstanceAction instanceAction = new PlatformInstanceAction();
				instanceAction.setType(entry.getValue());
				// Each app action is stamped with the revision number of the latest revision of
				// that app's blueprint version.
				instanceAction.setAppBlueprintRevisionNo(((AppInfo) entry.getKey())
						.getAbpVersion()
					.getLatestRevision()
						.getRevisionNumber());
				platformInstanceService.createAction(instance.getId(), instanceAction);
			}
		}
	}
	
	/**
	 * Records the blueprint id from the version's parent, the version's latest revision and
	 * version number, and the app model id with its latest revision. It then persists the action
	 * through platformInstanceService and returns what that call returns.
	 */
	@Deprecated
	public PlatformInstanceAction createAction(PlatformInstance pi, PlatformInstanceActionType type,
											   ApplicationBlueprintVersion blueprintVersion, ApplicationModel appModel) {
		PlatformInstanceAction instanceAction = new PlatformInstanceAction();
		instanceAction.setType(type);
		instanceAction.setAppBlueprintExternalId(blueprintVersion.getParent().getId());
		instanceAction.setAppBlueprintRevisionNo(blueprintVersion.getLatestRevisionNumber());
		instanceAction.setAppBlueprintVersionNo(blueprintVersion.getVersion());
		instanceAction.setAppModelExternalId(appModel.getId());
		instanceAction.setAppModelRevisionNo(appModel.getLatestRevisionNumber());
		
		return platformInstanceService.createAction(pi.getId(), instanceAction);
	}

	/**
	 * Walks every stream and stage pair in sorted order. Only a latest deployment in PENDING,
	 * IN_PROGRESS or VERIFICATION_IN_PROGRESS is recomputed, and a deployment in any other status
	 * is left as stored.
	 */
	@Override
	public void updateDeploymentStatus(ReleasePipeline pipeline) {
		
		LOGGER.debug("Updating deployment status for release pipeline {} ({})", pipeline.getName(), pipeline.getId());
		
		// Update the deployment status for all stream stage
		Map<String, Stage> stages = pipeline.getStages();
		Map<String, Stream> streams = pipeline.getStreams();
		
		// Streams sharing a streamOrder are ordered by id, so the set keeps each of them. A null
		// order throws under natural ordering.
		ImmutableSortedSet<Stream> sortedStreams = ImmutableSortedSet.orderedBy(streamOrderingViaStreamOrder).addAll(streams.values()).build();
		LOGGER.debug("Sorted streams based on sort order");
		
		// Stages with equal promotionOrder are kept apart by id, just as streams are.
		ImmutableSortedSet<Stage> sortedStages = ImmutableSortedSet.orderedBy(stageOrderingViaPromotionOrder).addAll(stages.values()).build();
		LOGGER.debug("Sorted stages based on promotion order");
		
		for (Stream stream : sortedStreams) {
			LOGGER.debug("Initiating iteration for stream {}", stream.getName());
			for (Stage currentStage : sortedStages) {
				LOGGER.debug("Initiating iteration for stage {}", currentStage.getName());
				
				// Find the current stage. Detect the installed status for the current stage
				StreamStage currentStreamStage = pipeline.getStreamStage(stream.getId(), currentStage.getId());
				// A stream with no stream stage here yet has no deployment to update
				if (currentStreamStage == null) {
					continue;
				}
				String currentStreamStageId = currentStreamStage.getId();
				// When the stream stage has never been deployed this is null, and the condition
				// below skips it.
				StreamStageDeployment streamStageDeploymentInCurrentStreamStage = releasePipelineService.findLatestDeployment(currentStreamStageId);
				
				if (null != streamStageDeploymentInCurrentStreamStage 
						&& (streamStageDeploymentInCurrentStreamStage.getDeploymentStatus() == DeploymentStatus.PENDING
							|| streamStageDeploymentInCurrentStreamStage.getDeploymentStatus() == DeploymentStatus.IN_PROGRESS
							|| streamStageDeploymentInCurrentStreamStage.getDeploymentStatus() == DeploymentStatus.VERIFICATION_IN_PROGRESS)) {
					List<DeploymentStatus> allAppDeploymentStatuses = new ArrayList<>();
					AppInfoContainer appInfoContainer = streamStageDeploymentInCurrentStreamStage.getAppInfo();
					if (null != appInfoContainer && null != appInfoContainer.getApplications()) {
						for (AppInfo appInfo : appInfoContainer.getApplications()) {
							DeploymentStatus deploymentStatus = appInfo.getDeploymentStatus();
							// Apps without a status yet are left out, so they do not feed into the
							// derived overall status.
							if (null != deploymentStatus) {
								allAppDeploymentStatuses.add(deploymentStatus);
							}
						}
					}
					
					PlatformInstanceAction platformAction = streamStageDeploymentInCurrentStreamStage.getPlatformAction();
					// A missing platform action passes a null lifecycle status to the derivation
					// rather than being skipped.
					LifecycleStatus platformActionStatus = null != platformAction ? platformAction.getStatus() : null;
					DeploymentStatus overallDeploymentStatus = DeployStatusSpecification.deriveDeploymentStatus(platformActionStatus, allAppDeploymentStatuses);
					
					// once all the components are deployed, the status depends on the post deployment jobs
					if (DeploymentStatus.COMPLETED == overallDeploymentStatus) {
						// COMPLETED from the components is refined by the post actions. For
						// example, a pending post action turns it into VERIFICATION_IN_PROGRESS.
						overallDeploymentStatus = deriveStatusBasedOnPostDeploymentJobs(streamStageDeploymentInCurrentStreamStage);
					}
					
					// persist deployment status update
					if (overallDeploymentStatus != null) {
						releasePipelineService.updateDeployment(streamStageDeploymentInCurrentStreamStage.getId(), 
								overallDeploymentStatus, null);
					}
				}
			}
		}
		LOGGER.debug("Updated deployment status of all stages as required for the release pipeline {} ({})", pipeline.getName(), pipeline.getId());
	}
	
	/**
	 * No actions execution at all, or an empty list of post executions, gives COMPLETED. A post
	 * execution with a null status (not yet finished) returns VERIFICATION_IN_PROGRESS at once,
	 * even after an earlier FAILURE. Otherwise any FAILURE gives VERIFICATION_FAILED, and any
	 * other status counts as passed. Examples: [FAILURE, null] gives VERIFICATION_IN_PROGRESS,
	 * [FAILURE, ABORTED] gives VERIFICATION_FAILED, and [ABORTED] gives COMPLETED.
	 */
	@Override
	public DeploymentStatus deriveStatusBasedOnPostDeploymentJobs(StreamStageDeployment streamStageDeployment) {
		if (null != streamStageDeployment.getActionsExecution()) {
			boolean hasAnyFailure = false;
			for (StreamStageActionExecution actionExecution 
					: streamStageDeployment.getActionsExecution().getPostActionExecutions()) {
				if (null == actionExecution.getStatus()) {
					return DeploymentStatus.VERIFICATION_IN_PROGRESS;
				} else if (BuildStatus.FAILURE == actionExecution.getStatus()) {
					hasAnyFailure = true;
				} 
			}
			if (!hasAnyFailure) {
				return DeploymentStatus.COMPLETED;	
			} else {
				return DeploymentStatus.VERIFICATION_FAILED;
			}
		}
		return DeploymentStatus.COMPLETED;
	}

	/**
	 * The stage revision is finalized before the deployment is set to READY. The pipeline, stream,
	 * stage and deployment are then read back after that update, so the state machine transitions
	 * from the READY deployment. Approver details are stored only under the four-eyes setting, and
	 * the ACCEPTED event goes out last.
	 */
	@Override
	public void approve(String releasePipelineId, String streamStageDeploymentId, Integer overridingStreamRevisionNo,
				Integer overridingIntermediateStageRevisionNo, String approvedUser) {
		
		// Moves the deployment status to READY
		
		// finalize the revisions and move deployment to ready state

		releasePipelineService.finalizeStageRevision(streamStageDeploymentId, 
				overridingIntermediateStageRevisionNo);
		releasePipelineService.updateDeployment(streamStageDeploymentId, DeploymentStatus.READY, 
				overridingStreamRevisionNo, overridingIntermediateStageRevisionNo, null);
		
		// transition state
		ReleasePipeline releasePipeline = releasePipelineService.findOne(releasePipelineId, false, false);
		String streamId = releasePipelineService.findStreamId(streamStageDeploymentId);
		Stage stage = releasePipelineService.findStage(streamStageDeploymentId);
		StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(streamStageDeploymentId);
		StreamStageDeploymentContext streamStageDeploymentContext = new StreamStageDeploymentContext();
		streamStageDeploymentContext.setPipeline(releasePipeline);
		streamStageDeploymentContext.setStageId(stage.getId());
		streamStageDeploymentContext.setStreamId(streamId);
		streamStageDeploymentContext.setStreamStageDeployment(streamStageDeployment);
		// The state machine decides the next step for the READY deployment from this context.
		streamStageDeploymentStateMachine.transition(streamStageDeploymentContext);
		
		// update four eye approver details
		boolean fourEyesPrincipleEnabled = passphraseService.getFourEyesPrinciple();
		if(fourEyesPrincipleEnabled) {
			releasePipelineService.setStreamStageApproverDetails(
					streamId, stage.getId(), approvedUser,
					overridingStreamRevisionNo, overridingIntermediateStageRevisionNo);
		}
		
		// send email notification
		sendEmailNotification(streamStageDeploymentId, "ACCEPTED");
	}

	/**
	 * Sets the deployment to CANCELLED with the given revisions and comment, then asks the service
	 * to create the deployment apps for it.
	 */
	@Override
	public void cancel(String streamStageDeploymentId, Integer overridingStreamRevisionNo,
				Integer overridingIntermediateStageRevisionNo,String comment) {
		
		// Moves the deployment status to CANCELLED
		
		StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(streamStageDeploymentId);
		
		releasePipelineService.updateDeployment(streamStageDeploymentId, DeploymentStatus.CANCELLED, 
				overridingStreamRevisionNo, overridingIntermediateStageRevisionNo, null, comment);
		
		releasePipelineService.createDeploymentApps(streamStageDeploymentId);
				
		// send email notification
		if(streamStageDeployment.getDeploymentStatus() == DeploymentStatus.WAITING_APPROVAL) {
			sendEmailNotification(streamStageDeploymentId, "REJECTED");
		}
	}

	/**
	 * Reloads the target stream stage by the deployment's stream stage id and packs the
	 * collaborators into one context. It passes this service too, so the algorithm can call back
	 * into promotion. The algorithm then runs synchronously on the caller's thread.
	 */
	@Override
	public void deploy(StreamStageDeployment streamStageDeployment, ReleasePipeline pipeline, String streamId, String stageId, boolean forceRedeployAllArtifacts) {
		
		LOGGER.info("Stage supports automatic deployment. Proceeding to create stream stage deployment app and corresponding platform instance actions");
		StreamStage target = releasePipelineService.findStreamStage(streamStageDeployment.getStreamStage().getId());
		
		// Deploy application.
		AbstractDeploymentAlgorithm deployAppTemplate = new DefaultDeploymentAlgorithm();
				
		DeployAppContext ctx = new DeployAppContext();
		ctx.setPlatformInstanceService(platformInstanceService);
		ctx.setReleasePipelineService(releasePipelineService);
		ctx.setCdpService(cdpService);
		ctx.setDataBagService(dataBagService);
		ctx.setPreDeploymentValidator(preDeploymentValidator);
		ctx.setPromotionService(this);
		ctx.setStreamStageDeploymentId(streamStageDeployment.getId());
		ctx.setTarget(target);
		ctx.setPipeline(pipeline);
		ctx.setForceRedeployAllArtifacts(forceRedeployAllArtifacts);
		ctx.setAbpPersistenceService(abpPersistenceService);
		// The Provider is passed as is, so ArtifactService is resolved only when the algorithm
		// asks for it.
		ctx.setArtifactService(artifactService);
		ctx.setPlatformInstancePersistenceService(platformInstancePersistenceService);
		ctx.setInclusionStrategy(inclusionStrategy);
		ctx.setReleasePipelinePersistenceService(releasePipelinePersistenceService);
		
		deployAppTemplate.execute(ctx);
	}

	/**
	 * A locked pipeline is rejected with MYST4004 before anything changes. Otherwise the lock is
	 * taken, and the finally block unlocks it whether the deployment succeeds or throws.
	 */
	@Override
	public void deploy(String releasePipelineId, String streamStageDeploymentId, 
			Integer overridingStreamRevisionNo, Integer overridingStageRevisionNo, 
			Integer overridingIntermediateStageRevisionNo, boolean forceRedeployAllArtifacts,
			String deployedUser) {
		
		ReleasePipeline releasePipeline = releasePipelineService.findOne(releasePipelineId, true, false);
		
		if (!releasePipeline.getLocked()) {
			
			// use try/finally to guarantee lock release
			try {
				releasePipelineService.lock(releasePipelineId);
			
				// The "streamStage" argument is used here so the stream and stage refs can be read
				// from the deployment further down.
				StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(streamStageDeploymentId, "streamStage");
				
				// If the stage is already deployed or failed, we will create a new stage deployment for the current revision of the stage
				if(DeploymentStatus.CANCELLED == streamStageDeployment.getDeploymentStatus() || DeploymentStatus.COMPLETED == streamStageDeployment.getDeploymentStatus()
						|| DeploymentStatus.FAILED == streamStageDeployment.getDeploymentStatus() || DeploymentStatus.VERIFICATION_FAILED == streamStageDeployment.getDeploymentStatus()) {
					// A deployment in CANCELLED, COMPLETED, FAILED or VERIFICATION_FAILED is not
					// reused. A new one is created for the current stage revision.
					streamStageDeployment = streamStageRevisionService.createNewStreamStageDeployment(streamStageDeployment);
					// The id is swapped as well, so finalizing, the READY update and the deploy
					// all target the new deployment and not the finished one.
					streamStageDeploymentId = streamStageDeployment.getId();
				}
				
				// finalize the stage revision only when no stage revision is given
				if (null == overridingStageRevisionNo) {
					releasePipelineService.finalizeStageRevision(streamStageDeploymentId, 
							overridingIntermediateStageRevisionNo);
				}
				
				// set status to ready
				releasePipelineService.updateDeployment(streamStageDeploymentId, DeploymentStatus.READY, 
						overridingStreamRevisionNo, overridingIntermediateStageRevisionNo, null);
				
				// Deploy stage
				String streamId = streamStageDeployment.getStreamStage().getStreamRef();
				String stageId = streamStageDeployment.getStreamStage().getStageRef();
				// Runs the deployment algorithm while the pipeline lock is still held.
				deploy(streamStageDeployment, releasePipeline, streamId, stageId, forceRedeployAllArtifacts);
				
				// update four eye deployer details
				boolean fourEyesPrincipleEnabled = passphraseService.getFourEyesPrinciple();
				// Deployer details are stored only under the four-eyes setting, using the stage
				// revision rather than the intermediate one.
				if(fourEyesPrincipleEnabled) {
					releasePipelineService.setStreamStageDeployerDetails(
							streamId, stageId, deployedUser,
							overridingStreamRevisionNo, overridingStageRevisionNo);
				}
				
			} finally {
				releasePipelineService.unlock(releasePipelineId, null);
			}
		}
		else {
			throw new PlatformRuntimeException("MYST4004", null, null);
		}
	}

	/**
	 * Only a READY deployment can be scheduled or unscheduled, and any other status throws
	 * MYST4007. A non-null date stores the schedule along with the overriding revisions, and a
	 * null date removes the schedule.
	 */
	@Override
	public void scheduleOrUnscheduleDeployment(String streamStageDeploymentId,
			Integer overridingStreamRevisionNo, 
			Integer overridingStageRevisionNo, 
			Integer overridingIntermediateStageRevisionNo, 
			Date scheduledDateTime) {
		
		// Schedules the deployment (or if scheduledDateTime is null, un-schedules the deployment).
		
		StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(streamStageDeploymentId);
		
		if(streamStageDeployment.getDeploymentStatus() == DeploymentStatus.READY) {
			
			if(null != scheduledDateTime) {
				// schedule a deployment
				releasePipelineService.updateDeployment(streamStageDeploymentId, 
						overridingStreamRevisionNo, 
						overridingIntermediateStageRevisionNo, 
						scheduledDateTime);
			}
			else {
				// un-schedule a deployment
				releasePipelineService.unscheduleDeployment(streamStageDeploymentId);
			}
		}
		else {
			throw new PlatformRuntimeException("MYST4007", null, null);
		}
	}
	
	/**
	 * Does nothing when the delivery profile says post-deployment jobs are not invokable. A locked
	 * pipeline throws MYST4004. Otherwise the earlier action results are reset and the deployment
	 * is moved to VERIFICATION_IN_PROGRESS before the executor is bound.
	 */
	@Override
	public void triggerPostDeploymentJob(String releasePipelineId, String streamStageDeploymentId, String streamStageId) {
		
		if(!cdpService.isPostDeploymentJobInvokable()) {
			return;
		}
		
		ReleasePipeline releasePipeline = releasePipelineService.findOne(releasePipelineId, true, 
				true);
		if (!releasePipeline.getLocked()) {
		
			// use try/finally to guarantee lock release
			try {
				releasePipelineService.lock(releasePipelineId);
		
				StreamStage streamStage = releasePipelineService.findStreamStage(streamStageId);
				StreamStageDeployment streamStageDeployment = 
						releasePipelineService.findStreamStageDeployment(streamStageDeploymentId);
				
				// reset any existing action statuses
				releasePipelineService.resetPostStreamStageActionExecutionStatus(streamStageDeploymentId);
					
				// move to verification in progress
				releasePipelineService.updateDeployment(streamStageDeployment.getId(), 
						DeploymentStatus.VERIFICATION_IN_PROGRESS, null);
				
				// Starts a background thread and returns, so the lock is released as soon as the
				// thread is started, not when the actions finish.
				bindActionExecutioner(releasePipeline, streamStage, streamStageDeployment, false);
				
				LOGGER.info("Completed bind action execution");
				
			} 
			finally {
				releasePipelineService.unlock(releasePipelineId, null);
			}
		}
		else {
			throw new PlatformRuntimeException("MYST4004", null, null);
		}
	}
	
	/**
	 * Stops the executor threads that triggerPostDeploymentJob bound to the deployment. Actions
	 * not yet finished are marked ABORTED, and a deployment in verification gets the status
	 * derived from its actions.
	 */
	@Override
	public void cancelPostDeploymentJob(String streamStageDeploymentId) {
		// Iterates over a copy because unbindActionExecutioner removes from the map inside the
		// loop, and removing from the live HashMap during iteration would throw
		// ConcurrentModificationException.
		for (Map.Entry<StreamStageDeployment, List<ActionExecutor>> entry : new ArrayList<>(postDeploymentActions.entrySet())) {
			if (streamStageDeploymentId.equals(entry.getKey().getId())) {
				for (ActionExecutor actionExecutor : entry.getValue()) {
					// A thread asleep between polls wakes with InterruptedException, which the
					// catch in run logs and turns into ReleaseManagementException, ending the
					// thread.
					actionExecutor.interrupt();
				}
				unbindActionExecutioner(entry.getKey());
			}
		}

		// Re-read from the service, so the statuses checked below are the stored ones.
		StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(streamStageDeploymentId);
		if (null != streamStageDeployment.getActionsExecution()) {
			for (StreamStageActionExecution actionExecution : streamStageDeployment.getActionsExecution().getPostActionExecutions()) {
				// A null status marks an action that never finished. It is stored as ABORTED and
				// set on the in-memory copy too, so the derivation below counts it as finished.
				// For example, [SUCCESS, null] becomes [SUCCESS, ABORTED] and derives COMPLETED.
				if (null == actionExecution.getStatus()) {
					releasePipelineService.saveStreamStageActionExecutionLog(actionExecution.getId(),
							BuildStatus.ABORTED, actionExecution.getExecutionLog());
					actionExecution.setStatus(BuildStatus.ABORTED);
				}
			}
		}
		// Only a deployment still in verification gets a new status. Any other status is kept.
		if (streamStageDeployment.getDeploymentStatus() == DeploymentStatus.VERIFICATION_IN_PROGRESS) {
			releasePipelineService.updateDeployment(streamStageDeploymentId,
					deriveStatusBasedOnPostDeploymentJobs(streamStageDeployment), null);
		}
	}

	/**
	 * Returns the live map itself, so changes made through it affect the bound executors'
	 * bookkeeping.
	 */
	public Map<StreamStageDeployment, List<ActionExecutor>> getPostDeploymentActions() {
		return postDeploymentActions;
	}

	/**
	 * Inner class so the thread can use the enclosing service's releasePipelineService,
	 * actionService and the bind and unbind methods.
	 */
	public class ActionExecutor extends Thread {
    	
    	private final Logger pipelineLogger;

        private final ReleasePipeline pipeline;
        
        private final StreamStage streamStage;

        private final StreamStageDeployment streamStageDeployment;
        
        private final boolean hasPlatformInstanceChange;

        public ActionExecutor(ReleasePipeline pipeline, StreamStage streamStage, StreamStageDeployment streamStageDeployment, boolean hasPlatformInstanceChange) {
        	// Logger name carries the pipeline id, so each pipeline's post-action log lines can be
        	// told apart.
        	this.pipelineLogger = LoggerFactory.getLogger(this.getClass().getName() + "-stage-action-executor" + pipeline.getId());
            this.pipelineLogger.info("Started");
            this.pipeline = pipeline;
            this.streamStage = streamStage;
            this.streamStageDeployment = streamStageDeployment;
            this.hasPlatformInstanceChange = hasPlatformInstanceChange;
        }

        @Override
        public void run() {
            try {
                boolean actionExecutionComplete = false;
                while (!actionExecutionComplete) {
                	// Success here means the stored status is VERIFICATION_IN_PROGRESS, as set by
                	// triggerPostDeploymentJob or by the deploy flow.
                	if (hasSuccessfullyCompleted(streamStageDeployment)) {
                		// proceed with post actions
                        pipelineLogger.info("Deployment has completed successfully, proceeding to trigger configured actions");
                    	
                    	// Action executions are created only on the first run for a deployment. A
                    	// re-trigger reuses the existing ones after their statuses were reset.
                    	if (null == streamStageDeployment.getActionsExecution()) {
                            createActionExecutions(streamStage, streamStageDeployment);
                    	}
                        
                        if (streamStageDeployment.getActionsExecution().hasPostActionExecutions()) {
        					for (StreamStageActionExecution actionExecution : streamStageDeployment.getActionsExecution().getPostActionExecutions()) {
        						// Each action has its own try, so a throwing action is stored as
        						// FAILURE with its stack trace and the remaining actions still
        						// run.
        						try {
        							// Deployed blueprints and artifacts are fetched again before
        							// every action rather than once per run.
        							List<ApplicationBlueprintRevision> deployedAB = releasePipelineService
                        					.findDeployedApplicationBlueprints(streamStageDeployment.getId(), "artifacts", "parent");
        							List<ArtifactBuild> deployedArtifacts = releasePipelineService.findDeployedArtifacts(streamStageDeployment.getId());
        							
        							actionService.executeStreamStageAction(pipeline, streamStage, streamStageDeployment, actionExecution,
        									deployedAB, deployedArtifacts, hasPlatformInstanceChange);
        						} catch (Exception e) {
        							releasePipelineService.saveStreamStageActionExecutionLog(actionExecution.getId(), 
        									BuildStatus.FAILURE, ExceptionUtils.getStackTrace(e));
        						}
        					}
        					
        					// update deployment status
        					DeploymentStatus deploymentStatus = deriveStatusBasedOnPostDeploymentJobs(streamStageDeployment);
        					releasePipelineService.updateDeployment(
        							streamStageDeployment.getId(), deploymentStatus, null);	
                        }
                        
                        pipelineLogger.info("Executed configured actions");
                        // Removes every executor registered for this deployment, not only this
                        // thread.
                        unbindActionExecutioner(streamStageDeployment);
                		actionExecutionComplete = true;
                	}
                	else if (hasFailed(streamStageDeployment)) {
                		// deployment failed, do not proceed with post actions
                		pipelineLogger.info("Deployment has failed, triggering of configured actions has been aborted");
                		unbindActionExecutioner(streamStageDeployment);
                		actionExecutionComplete = true;
                	}
                	 else {
                		 // wait 15 seconds and check again for success
                		 Thread.sleep(15000); 
                	 }
                }
            } catch (Exception e) {
            	pipelineLogger.error("Exception occurred during post deployment job execution", e);
                throw new ReleaseManagementException("MYST4014", null, 
                		"Exception occurred during post deployment job execution");
            }
        }
    }
	
	/**
	 * Takes the stage's POST-phase actions in their defined order and persists one execution per
	 * action. A null or empty set creates nothing.
	 */
	private void createActionExecutions(StreamStage streamStage, StreamStageDeployment streamStageDeployment) {
		
		SortedSet<StreamStageAction> actionsToExecute = 
				streamStage.getActionsInOrderForPhase(StreamStageActionPhase.POST);

		if (null != actionsToExecute && actionsToExecute.size() > 0) {
			LOGGER.info("Triggering post deployment actions: {} actions to execute", actionsToExecute.size());
			releasePipelineService.createPostDeploymentStreamStageActionExecution(streamStageDeployment, actionsToExecute);
		} 
	}
	
	/**
	 * The thread is a daemon so it never keeps the JVM alive, and its name carries the pipeline
	 * and deployment ids.
	 */
	@Override
	public void bindActionExecutioner(ReleasePipeline pipeline, StreamStage streamStage, StreamStageDeployment streamStageDeployment, boolean hasPlatformInstanceChange) {
		
		ActionExecutor job = new ActionExecutor(pipeline, streamStage, streamStageDeployment, hasPlatformInstanceChange);
        job.setDaemon(true);
        job.setName("stage-executor-" + pipeline.getId() + "-stage-" + streamStageDeployment.getId());
        
        List<ActionExecutor> actionExecutors;
        
        // Gets or creates the list for this deployment. A second bind for the same deployment adds
        // another executor next to the first.
        if (postDeploymentActions.get(streamStageDeployment) == null) {
        	actionExecutors = new ArrayList<>();
        	postDeploymentActions.put(streamStageDeployment, actionExecutors);
        }
        else {
        	actionExecutors = postDeploymentActions.get(streamStageDeployment);
        }
        
        // Registered before start, so a thread that finishes at once still finds its entry to
        // remove and no stale entry is left behind.
        actionExecutors.add(job);
        job.start();
    }
	
	public void unbindActionExecutioner(StreamStageDeployment streamStageDeployment){
		postDeploymentActions.remove(streamStageDeployment);
	}
	
	/**
	 * Reads the deployment fresh on each call, so the polling thread sees status changes saved by
	 * other requests.
	 */
	public boolean hasSuccessfullyCompleted(StreamStageDeployment streamStageDeployment) {
		return releasePipelineService.findStreamStageDeployment(
				streamStageDeployment.getId()).getDeploymentStatus() == DeploymentStatus.VERIFICATION_IN_PROGRESS;
	}
	
	/**
	 * Like the success check, this reads the stored status each time. Only FAILED counts as
	 * failure.
	 */
	public boolean hasFailed(StreamStageDeployment streamStageDeployment) {
		return releasePipelineService.findStreamStageDeployment(
				streamStageDeployment.getId()).getDeploymentStatus() == DeploymentStatus.FAILED;
	}
	

	/**
	 * Sends an email notification event when the stage has an approver role.
	 */
	private void sendEmailNotification(String streamStageDeploymentId, String action) {
		
		// For example, action "ACCEPTED" publishes event type "STREAM_STAGE_DEPLOYMENT.ACCEPTED",
		// carrying the deployment id as model reference and the stage id under "STAGE_ID".
		Stage stage =releasePipelineService.findStage(streamStageDeploymentId); 
		if(null != stage.getPromotionRule().getApproverRole()) {
			DefaultEvent event = DefaultEvent.DefaultEventBuilder.instance()
					.withModelReference(streamStageDeploymentId)
					.withArgs("STAGE_ID", stage.getId())
					.withEventType("STREAM_STAGE_DEPLOYMENT."+action)
					.build();
			
			Observable<Event> observable = genericObservable.createEvent(event);
			StreamStageDeploymentObserver observer =  new StreamStageDeploymentObserver();
			// The observer runs on the task executor, so approve and cancel return without waiting
			// for the email to be handled.
			executor.execute(new EventTask(observable, observer));
		}
	}
}
