/*
 * Runs one deployment of a stream stage onto its platform instance. It reads the instance's
 * current blueprint and model coordinates, builds the deployment's apps and target coordinates,
 * and then records platform provision or update actions and per-app deploy actions through the
 * pipeline and instance services. Fields set in initialize (services, instance, source
 * coordinates, last successful deployment) are read by the later steps. createDeploymentApps fills
 * finalStreamStageDeployment and the target coordinates that the status, change, action and app
 * checks use, so initialize must run first and createDeploymentApps must run before those checks.
 * A deploy action is created only for an app that still has artifacts to deploy and shows a
 * change, unless a full redeploy is forced.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Function;
import com.google.common.collect.Ordering;
import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.core.ArtifactService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StreamModelSnapshot;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageAction;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDeploymentAlgorithm extends
				AbstractDeploymentAlgorithm {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDeploymentAlgorithm.class);
	/**
	 * Services copied from the shared context in initialize; each stays null until that call.
	 */
	private ReleasePipelineService releasePipelineService;
	private PreDeploymentValidator preDeploymentValidator;
	private PlatformInstanceService platformInstanceService;
	private ContinuousDeliveryProfileService cdpService;
	private DataBagService dataBagService;
	private ApplicationBlueprintPersistenceService abpPersistenceService;
	/**
	 * Kept as a Provider, so isAlreadyDeployed obtains the ArtifactService through get() each time
	 * it needs one.
	 */
	private Provider<ArtifactService> artifactService;
	private ArtifactInclusionStrategy inclusionStrategy;
	private PlatformInstancePersistenceService platformInstancePersistenceService;
	private ReleasePipelinePersistenceService releasePipelinePersistenceService;

	/**
	 * Orders apps by ascending sequence, so deploy actions are created in that order. Natural
	 * ordering throws on a null sequence. Apps with the same sequence are all kept.
	 */
	private Ordering<AppInfo> abpOrder = Ordering.natural().onResultOf(
					new Function<AppInfo, Integer>() {
						@Override
						public Integer apply(AppInfo from) {
							return from.getSequence();
						}
					});
					
	/**
	 * Target platform instance loaded in initialize; hasChangeInStage compares against the
	 * lifecycle state and revisions it held when loaded.
	 */
	private PlatformInstance instance;
	/**
	 * Latest successful deployment for the target stage, used per app to find the blueprint
	 * revision deployed last time; null when the stage has no successful deployment.
	 */
	private StreamStageDeployment lastSuccessfulStreamStageDeployment;
	/**
	 * Deployment returned by createDeploymentApps; null before that call, and most later methods
	 * dereference it.
	 */
	private StreamStageDeployment finalStreamStageDeployment;
					
	/**
	 * Source coordinates keep these defaults when the instance has no model version; the target
	 * coordinates fall back to them in createDeploymentApps.
	 */
	private String sourceBlueprintVersion = "";
	private Integer sourceBlueprintRevision = null;
	private String sourceModelVersion = ""; 
	private Integer sourceModelRevision = null;
	/**
	 * Target coordinates, set in createDeploymentApps from the deployment's platform or copied
	 * from the source values.
	 */
	private String targetBlueprintVersion = "";
	private Integer targetBlueprintRevision = null;
	private String targetModelVersion = "";
	private Integer targetModelRevision = null;

	/**
	 * Copies the services out of the context, loads the target instance and its last successful
	 * deployment, and records the source coordinates that later steps compare against.
	 */
	@Override
	public void initialize() {
		releasePipelineService = context.getReleasePipelineService();
		platformInstanceService = context.getPlatformInstanceService();
		preDeploymentValidator = context.getPreDeploymentValidator();
		cdpService = context.getCdpService();
		dataBagService = context.getDataBagService();
		abpPersistenceService = context.getAbpPersistenceService();
		artifactService = context.getArtifactService();
		releasePipelinePersistenceService = context.getReleasePipelinePersistenceService();
		inclusionStrategy = context.getInclusionStrategy();
		platformInstancePersistenceService = context.getPlatformInstancePersistenceService();

		instance = context.getTarget().getPlatformInstance();  
		// Looked up by the target stage id rather than by the current deployment id.
		lastSuccessfulStreamStageDeployment = releasePipelineService.findLastSuccessfulDeployment(context.getTarget().getId());

		// The stage is fetched here only to name it in the start log.
		Stage stage = releasePipelinePersistenceService.findStage(context.getStreamStageDeploymentId());

		LOGGER.info(
            "Deployment process starts for target {}, against {}, on stage {}",
             new Object[] { 
                 context.getTarget().getId(), instance.getName(),
                 stage.getName() });

		// A null model version means the instance is not provisioned (the same test as
		// isInstanceProvisioned), so the source coordinates keep their defaults.
		if (instance.getModelVersion() != null) {
			sourceBlueprintVersion =  instance.getModelVersion().getBlueprintVersion().getVersionNumber();
			sourceBlueprintRevision = instance.getBlueprintRevisionNumber();
			sourceModelVersion =  instance.getModelVersion().getVersionNumber();
			sourceModelRevision = instance.getModelRevisionNumber();

			LOGGER.debug("Platform coordinates from the source");
			LOGGER.debug("Source Blueprint version - {}",sourceBlueprintVersion);
			LOGGER.debug("Source Blueprint revision - {}",sourceBlueprintRevision);
			LOGGER.debug("Source Model version - {}",sourceModelVersion);
			LOGGER.debug("Source Model revision - {}",sourceModelRevision);
		}
	}
		
	/**
	 * Freezes the data bag's latest revision together with the deployment's stream revision into a
	 * snapshot. The snapshot is linked to the deployment both on the loaded object and in storage.
	 * Nothing is linked when the data bag has no revision or the service returns no snapshot, and
	 * deploy actions then carry a null snapshot id.
	 */
	@Override
	public void createAndAssociateStreamModelSnapshot() {
		StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(context.getStreamStageDeploymentId());		
		String streamId = context.getTarget().getStreamRef();
		Integer streamRevisionNumber = streamStageDeployment.getStreamRevision().getRevisionNumber();
		String dataBagId = context.getTarget().getPlatformInstance().getApplicationDataBagRef();
		Integer dataBagLatestRevisionNumber = dataBagService.fetchLatestRevisionNumber(dataBagId);
		if(null != dataBagLatestRevisionNumber) {
			StreamModelSnapshot streamModelSnapshot = releasePipelineService.createStreamModelSnapShot(dataBagId, dataBagLatestRevisionNumber, streamId, streamRevisionNumber);
			if(null != streamModelSnapshot) {
				LOGGER.info("Created Stream Model Snapshot");
				streamStageDeployment.setStreamModelSnapshot(streamModelSnapshot);
				releasePipelineService.associateStreamModelSnapshot(streamModelSnapshot.getId(), streamStageDeployment.getId());
				LOGGER.info("Stream Stage Deployment is associated with stream model snapshot");
			}			
		}
	}
	
	/**
	 * Builds the deployment's apps and chooses the target coordinates. Blueprint and model each
	 * fall back to the source pair on their own when the platform leaves that version null. For
	 * example, a platform with a model version but no blueprint version keeps the source blueprint
	 * version and revision and takes the new model version and revision.
	 */
	@Override
	public void createDeploymentApps() {
		finalStreamStageDeployment = releasePipelineService.createDeploymentApps(context.getStreamStageDeploymentId());
		
		if(null != finalStreamStageDeployment.getPlatform().getPbVersion()) {
			targetBlueprintVersion = finalStreamStageDeployment.getPlatform().getPbVersion().getVersionNumber();
			targetBlueprintRevision = finalStreamStageDeployment.getPlatform().getPbRevisionNumber();
		}
		else {
			targetBlueprintVersion = sourceBlueprintVersion;
			targetBlueprintRevision = sourceBlueprintRevision;
		}
		if (null != finalStreamStageDeployment.getPlatform().getPmVersion()) {
			targetModelVersion = finalStreamStageDeployment.getPlatform().getPmVersion().getVersionNumber();
			targetModelRevision = finalStreamStageDeployment.getPlatform().getPmRevisionNumber();
		}
		else {
			targetModelVersion = sourceModelVersion;
			targetModelRevision = sourceModelRevision;
		}
			
		LOGGER.info("Platform coordinates from the target");
		LOGGER.info("Target Blueprint version - {}",targetBlueprintVersion);
		LOGGER.info("Target Blueprint revision - {}",targetBlueprintRevision);
		LOGGER.info("Target Model version - {}",targetModelVersion);
		LOGGER.info("Target Model revision - {}",targetModelRevision);
	}

	/**
	 * Updates the deployment built by createDeploymentApps, so it needs that call first.
	 */
	@Override
	public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
		releasePipelineService.updateDeployment(finalStreamStageDeployment.getId(), deploymentStatus, null);
	}

	/**
	 * Updates a deployment by id and does not need finalStreamStageDeployment;
	 * saveValidationFailureDetails uses it with the context's deployment id.
	 */
	@Override
	public void setDeploymentStatus(String deploymentId, DeploymentStatus deploymentStatus) {
		releasePipelineService.updateDeployment(deploymentId, deploymentStatus, null, null, null);
	}
	
	/**
	 * True when the instance is not CREATE_COMPLETED or either target revision differs from the
	 * instance's current one. For example, target model revision 4 against instance revision 3
	 * gives true. equals is called on the target revisions, so they must be non-null here.
	 */
	@Override
	public boolean hasChangeInStage() {
		return (NodeState.CREATE_COMPLETED != instance.getLifecycleState() || 
				!(targetModelRevision.equals(instance.getModelRevisionNumber())) ||
				!(targetBlueprintRevision.equals(instance.getBlueprintRevisionNumber())));
	}

	@Override
	public boolean isInstanceProvisioned() {
		return null != instance.getModelVersion();
		
	}

	/**
	 * Persists an UPDATE action with the target model version, model revision and blueprint
	 * revision, then records the action's id on the deployment without changing its status.
	 */
	@Override
	public void createUpdateAction() {
		LOGGER.info("Platform coordinates differs in source and target, will proceed with platform update");
		PlatformInstanceAction persistedUpdateAction = createPlatformInstanceAction(PlatformInstanceActionType.UPDATE, targetModelVersion, targetModelRevision, targetBlueprintRevision, instance.getId());
		releasePipelineService.updateDeployment(finalStreamStageDeployment.getId(), null, persistedUpdateAction.getId());
	}

	/**
	 * Same as createUpdateAction but with a PROVISION action, for an instance that has no model
	 * version yet.
	 */
	@Override
	public void createProvisionAction() {
		LOGGER.info("Platform instance will be provisioned");
		PlatformInstanceAction persistedProvisionAction = createPlatformInstanceAction(PlatformInstanceActionType.PROVISION, targetModelVersion, targetModelRevision, targetBlueprintRevision, instance.getId());
		releasePipelineService.updateDeployment(finalStreamStageDeployment.getId(), null, persistedProvisionAction.getId());
	}

	/**
	 * False for null app info, a null application set or an empty set. createDeployActions reads
	 * the set without these checks, so callers test this first.
	 */
	@Override
	public boolean hasAppComponents() {
		return (null != finalStreamStageDeployment.getAppInfo() && null != finalStreamStageDeployment.getAppInfo().getApplications() && finalStreamStageDeployment.getAppInfo().getApplications().size() > 0);
	}

	/**
	 * Walks the apps in sequence order and returns true if at least one DEPLOY action was created.
	 * An app gets an action when it still has artifacts to deploy and at least one of these holds:
	 * redeploy is forced, its blueprint revision differs from the last successful deployment, the
	 * previous deployment is missing or failed, or the snapshot changed.
	 */
	@Override
	public boolean createDeployActions() {
		boolean hasDeployment = false;
		Set<AppInfo> apps = finalStreamStageDeployment.getAppInfo().getApplications();
		List<AppInfo> sortedApps = abpOrder.sortedCopy(apps);
		// The most recent deployment for the target stage, which may have failed; this is distinct
		// from the last successful one, and null means this is the first deployment.
		StreamStageDeployment lastStreamStageDeployment = releasePipelineService.findPreviousStreamStageDeployment(context.getTarget().getId());
		for (AppInfo app : sortedApps) {

			// Same blueprint id and version in the last successful deployment; null when there is
			// none or it has no app info.
			AppInfo lastRevisionForBlueprint = (lastSuccessfulStreamStageDeployment != null && lastSuccessfulStreamStageDeployment.getAppInfo() != null)?
																			lastSuccessfulStreamStageDeployment.getAppInfo().findByBlueprint(app.getAbpVersion().getParent().getId(), app.getAbpVersion().getVersion()):null;

			// No earlier record counts as revised, for example a blueprint newly added to the
			// stream; otherwise revision 5 last time against 6 now is revised.
			boolean isAbpRevised = null != lastRevisionForBlueprint ? !(lastRevisionForBlueprint.getAbpRevisionNumber().equals(app.getAbpRevisionNumber())) : true;
			boolean isFirstDeployment = (null == lastStreamStageDeployment);
			boolean isLastDeploymentFailed = null != lastStreamStageDeployment ? (lastStreamStageDeployment.getDeploymentStatus() == DeploymentStatus.FAILED) : false;
			// Forcing redeploy also makes isAlreadyDeployed consider the revision's full artifact
			// list.
			DeploymentBehaviour deploymentBehaviour = context.isForceRedeployAllArtifacts() ? DeploymentBehaviour.DEPLOY_ALL : DeploymentBehaviour.DEPLOY_CHANGED;

			// Apps whose artifact selection comes back empty are skipped before the change test
			// runs.
			if(!isAlreadyDeployed(app, deploymentBehaviour)) {
					// Skip the blueprint when nothing changed since the previous deployment
					if (!context.isForceRedeployAllArtifacts() && !isAbpRevised && !isLastDeploymentFailed && !isFirstDeployment && !isStreamModelSnapshotRevised(finalStreamStageDeployment, lastStreamStageDeployment)) {
						LOGGER.error("Application Blueprint revision {} will not be deployed, as it already exists in target stage",app.getAbpRevisionNumber());
					} else {
						LOGGER.info("Application Blueprint revision {} will be deployed",app.getAbpRevisionNumber());
						PlatformInstanceAction deploy = new PlatformInstanceAction();
						deploy.setType(PlatformInstanceActionType.DEPLOY);
						deploy.setAppBlueprintRevisionNo(app.getAbpRevisionNumber());
						deploy.setAppBlueprintVersionNo(app.getAbpVersion().getVersion());
						deploy.setAppBlueprintExternalId(app.getAbpVersion().getParent().getId());
						deploy.setDeploymentBehaviour(deploymentBehaviour);		
						// Null when createAndAssociateStreamModelSnapshot created no snapshot.
						deploy.setStreamModelSnapshotId(finalStreamStageDeployment.getStreamModelSnapshot() != null ? finalStreamStageDeployment.getStreamModelSnapshot().getId() : null);	
						LOGGER.info("Platform instance is associated with stream model snapshot");
						
						PlatformInstanceAction persistedDeployAction = platformInstanceService.createAction(instance.getId(), deploy);
						LOGGER.info("Created platform instance action to deploy application blueprint revision {}",app.getAbpRevisionNumber());
						// Marks the app PENDING and ties it to the new action's id.
						releasePipelineService.updateDeploymentApp(finalStreamStageDeployment.getId(), app.getDeploymentId(), DeploymentStatus.PENDING, persistedDeployAction.getId());
						hasDeployment = true;
					}
			}
		}
		
		return hasDeployment;
	}
	
	/**
	 * Treats the app as already deployed when the artifact list comes back null or empty. With
	 * DEPLOY_ALL the list is the revision's full artifact list, sequenced by ArtifactService.
	 * Otherwise it is whatever the inclusion strategy picks from the instance's artifact
	 * properties, its active artifacts and the snapshot entries.
	 */
	public boolean isAlreadyDeployed(AppInfo app, DeploymentBehaviour deploymentBehaviour) {
		List<Artifact> allArtifacts = null;
		// Null when no snapshot is attached; it is then passed on as the snapshot id for the entry
		// lookup.
		String streamModelSnapshotId = (finalStreamStageDeployment.getStreamModelSnapshot() != null ? finalStreamStageDeployment.getStreamModelSnapshot().getId() : null);
		
		ApplicationBlueprintRevision abpRevision =  abpPersistenceService.findRevision(app.getAbpVersion().getParent().getId(), app.getAbpVersion().getVersion(), app.getAbpRevisionNumber());
		
		if (deploymentBehaviour == DeploymentBehaviour.DEPLOY_ALL) {
			allArtifacts = artifactService.get().sequenceArtifacts(abpRevision.getArtifacts());
		}
		else {
			allArtifacts = inclusionStrategy.shouldInclude(
					platformInstancePersistenceService.getPlatformInstanceArtifactProperties(instance.getId()), 
					abpRevision, platformInstancePersistenceService.getAllActiveArtifacts(instance.getId()), 
					releasePipelinePersistenceService.getStreamModelSnapshotEntries(streamModelSnapshotId));	
		}
		if (null != allArtifacts && !allArtifacts.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Revised when StreamModelSnapshot.compare is non-zero. lastStreamStageDeployment must be
	 * non-null; createDeployActions ensures this because the isFirstDeployment test short-circuits
	 * before this call.
	 */
	private boolean isStreamModelSnapshotRevised(StreamStageDeployment currentStreamStageDeployment, StreamStageDeployment lastStreamStageDeployment) {
		if(StreamModelSnapshot.compare(currentStreamStageDeployment.getStreamModelSnapshot(), lastStreamStageDeployment.getStreamModelSnapshot()) == 0) {
			return false;
		}
		else return true;
	}
	
	
	/**
	 * Builds an action of the given type with the platform model version, model revision and
	 * blueprint revision, and persists it for the instance. It returns the stored action, whose id
	 * callers record on the deployment.
	 */
	private PlatformInstanceAction createPlatformInstanceAction(PlatformInstanceActionType actionType, String targetModelVersion, Integer targetModelRevision, Integer targetBlueprintRevision, String instanceId) {
		PlatformInstanceAction provision = new PlatformInstanceAction();
		provision.setType(actionType);
		provision.setPlatformModelVersionNo(targetModelVersion);
		provision.setPlatformModelRevisionNo(targetModelRevision);
		provision.setPlatformBlueprintRevisionNo(targetBlueprintRevision);
		return platformInstanceService.createAction(instanceId, provision);
	}


	/**
	 * Does nothing when the target stage has no POST-phase actions. Otherwise it records their
	 * executions on the deployment in the stage's order and asks the promotion service to run
	 * them, passing whether the platform instance changed.
	 */
	@Override
	public void createPostDeploymentActions(boolean hasPlatformInstanceChange) {
		PromotionService promotionService = context.getPromotionService();
		StreamStage streamStage = context.getTarget();
		SortedSet<StreamStageAction> actionsToExecute = streamStage.getActionsInOrderForPhase(StreamStageActionPhase.POST);
		if (null!= actionsToExecute && actionsToExecute.size() > 0) {
			LOGGER.info("Triggering post deployment actions: {} actions to execute",actionsToExecute.size());
			releasePipelineService.createPostDeploymentStreamStageActionExecution(finalStreamStageDeployment, actionsToExecute);
			promotionService.bindActionExecutioner(context.getPipeline(),context.getTarget(),finalStreamStageDeployment, hasPlatformInstanceChange);
		} 
	}

	@Override
	public boolean isPostDeploymentJobInvokable() {
		return cdpService.isPostDeploymentJobInvokable();
	}

	/**
	 * The parameter shadows the inherited context field; this.context supplies the pipeline that
	 * the validator receives.
	 */
	@Override
	public ValidationResult performValidations(ValidationContext context) {
		context.setReleasePipeline(this.context.getPipeline());
		return preDeploymentValidator.performValidations(context);
	}

	/**
	 * For each failure, marks the deployment VALIDATION_FAILED and records a pre-stage action
	 * execution with that failure's error type and message. With no failures, neither the status
	 * nor any execution is written.
	 */
	@Override
	public void saveValidationFailureDetails(ValidationResult preDeploymentValidationResult) {
		try {
			new ObjectMapper().writeValueAsString(preDeploymentValidationResult);
		} catch (JsonProcessingException e) {
			LOGGER.error("Could not convert {} to json to save pre-validation result",preDeploymentValidationResult);
		}
        for (ValidationResult.Failure validationFailure : preDeploymentValidationResult.getFailures()) {
        	setDeploymentStatus(context.getStreamStageDeploymentId(),DeploymentStatus.VALIDATION_FAILED);
        	releasePipelineService.createPreStreamStageActionExecution(context.getStreamStageDeploymentId(),
                                    preDeploymentValidationResult.isSuccess(), validationFailure.getErrorType(),
                                    validationFailure.getErrorMessage());
        }
	}
	
	/**
	 * Throws when the stream revision refers to retired blueprint versions, listing them as
	 * name(version) joined by commas. For example, retired version 2 of a blueprint named orders
	 * gives orders(2). The MYST1001 PlatformException, and any PlatformException raised inside the
	 * try, is rethrown wrapped in a PlatformRuntimeException.
	 */
	@Override
	public void validateAbpStatus(String streamStageDeploymentId) {
		StringBuilder messageBuilder = new StringBuilder();
		try {
			StreamStageDeployment streamStageDeployment = releasePipelineService.findStreamStageDeployment(streamStageDeploymentId, "stream");
			List<ApplicationBlueprintVersion> applications = releasePipelineService.findAllRetiredAbpVersions(streamStageDeployment);
			if(applications.size()>0) {
				for(ApplicationBlueprintVersion application : applications) {
					messageBuilder.append(application.getParent().getName()).append("(").append(application.getVersion()).append("),");
				}
				
				// The list is non-empty here, so at least one trailing comma exists to remove.
				messageBuilder.delete(messageBuilder.length()-1, messageBuilder.length());
				
				throw new PlatformException("MYST1001", null,
						"This Stream Revision can not be deployed as Application Blueprint version(s) ({0}) does not exist.",
						new Object[] { messageBuilder.toString() });
				
			}
		} catch (PlatformException e) {
			throw new PlatformRuntimeException(e);
		} 
	}
	
}
