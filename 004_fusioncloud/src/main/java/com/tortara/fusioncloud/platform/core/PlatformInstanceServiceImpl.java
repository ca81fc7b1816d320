/*
 * Manages platform instances and the queue of actions run against them: creating an instance with
 * its own application and platform data bags, reading instances with an enriched service template,
 * and recording, skipping and aborting actions. createAction is the core: it screens custom
 * commands, fills default flags and version or revision numbers, stores the action, decides
 * whether it becomes the instance's current action, marks superseded pending actions SKIPPED, and
 * may submit child DEPLOY actions back through itself. updateAction writes each status change and
 * then refreshes the linked release pipeline stage deployment. The remaining methods read or
 * export data bag properties, build topology images, track custom actions and artifacts, and
 * mostly delegate to the persistence layer, which holds all state.
 */
package com.tortara.fusioncloud.platform.core;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.infrastructure.core.InfrastructureProviderService;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.core.MystCustomActionService;
import com.tortara.fusioncloud.metadata.core.PropertyRegistryService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DeploymentBehaviour;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.model.enumr.TemporalState;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.core.provisioning.PlatformInstanceOrchestrator;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.DataBagCSVExport;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.persistence.ExecutionLogPersistenceService;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.platform.topology.GraphGenerationService;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.core.promotion.DeployStatusSpecification;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.StreamModelSnapshot;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.release.tag.ReleaseTagService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.security.IntrusionDetectionHelper;
import com.tortara.fusioncloud.security.SecurityHelper;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component extending the generic CRUD base with the platform-instance persistence service;
 * the persistenceService used throughout comes from that base, and findOne is overridden here, so
 * every internal lookup, including those inside create and createAction, returns an instance with
 * an enriched service template.
 */
@Component
public class PlatformInstanceServiceImpl extends BasicCrudBusinessServiceImpl<PlatformInstance, PlatformInstancePersistenceService> implements PlatformInstanceService {

    private static final Logger logger = LoggerFactory.getLogger(PlatformInstanceService.class);

    /**
     * Receives each newly created instance id, carries out abort requests for running actions and
     * runs the transient connectivity check; this class only records actions and leaves their
     * execution to it.
     */
    @Autowired
    private PlatformInstanceOrchestrator orchestrator;

    /**
     * Used only by findOne to enrich the service template of a loaded instance.
     */
    @Autowired
    private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;

    @Autowired
    private SecurityHelper securityHelper;

    @Autowired
    private ExecutionLogPersistenceService executionLogPersistenceService;

    @Autowired
    private DataBagService dataBagService;

    @Autowired
    private PropertyRegistryService propertyRegistryService;

    @Autowired
    private PlatformModelService platformModelService;

    /**
     * Read and written by updateAction to keep stream stage deployments and their applications in
     * step with action status.
     */
    @Autowired
    private ReleasePipelinePersistenceService releasePipelinePersistenceService;

    @Autowired
    private ReleaseTagService releaseTagService;

    @Autowired
    private ReleasePipelineService releasePipelineService;

    /**
     * Used only by createOpaasPlatformInstance, to create a provider when the incoming selection
     * has no id.
     */
    @Autowired
    private InfrastructureProviderService infrastructureService;

    @Autowired
    private PlatformBlueprintService platformBlueprintService;


    @Autowired
    private GraphGenerationService graphGenerationService;

    /**
     * Supplies the custom action names that updateCustomActionExecutionList matches against a
     * submitted command.
     */
    @Autowired
    private MystCustomActionService customActionService;

    /**
     * {@inheritDoc}
     */
    @Override
    public PlatformInstance create(PlatformInstance instance) {

        // Both data bags are created before the instance is persisted, so both references are
        // stored with it in the single super.create call; the application bag backs data bag
        // editing, committing and release-tag snapshots, while the platform bag is read by
        // getPlatformDataBag.
        DataBag applicationDataBag = dataBagService.create(new DataBag(instance.getModel().getName() + "-DataBag"));
        DataBag platformDataBag = dataBagService.create(new DataBag(instance.getModel().getName() + "-DataBag"));
        instance.setApplicationDataBagRef(applicationDataBag.getId());
        instance.setPlatformDataBagRef(platformDataBag.getId());

        // super.create assigns the id, and registration with the orchestrator needs that generated
        // id, so it must follow the persist.
        PlatformInstance platformInstance = super.create(instance);

        String instanceId = platformInstance.getId();
        orchestrator.register(instanceId);

        // Re-reads through the overridden findOne, so the caller gets the stored instance with its
        // service template enriched rather than the input object.
        return findOne(instanceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PlatformInstance findOne(String id, String... dataFilters) {

        // The base lookup may return null for an unknown id; null is then returned as is and no
        // enrichment runs.
        PlatformInstance platformInstance = super.findOne(id, dataFilters);

        if (platformInstance != null) {

            ServiceTemplate serviceTemplate = platformInstance.getServiceTemplate();

            if (serviceTemplate != null) {

                // Enrichment always asks for computation and uses the instance's flavour; an
                // instance without a service template is returned exactly as loaded.
                ServiceTemplateEnrichmentContext context = new ServiceTemplateEnrichmentContext(serviceTemplate)
                        .withComputationRequired(true)
                        .withFlavour(platformInstance.getFlavour());

                // A provider ref is added only when both the model and its infrastructure provider
                // selection are present; a null at either step leaves the context without one
                // instead of throwing.
                Optional.of(platformInstance)
                        .flatMap(i -> Optional.ofNullable(i.getModel()))
                        .flatMap(m -> Optional.ofNullable(m.getInfrastructureProviderSelection()))
                        .ifPresent(i ->
                                context.withInfrastructureProviderRef(i.getId())
                        );

                serviceTemplateEnrichmentService.enrich(context);
            }
        }

        return platformInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PlatformInstance> search(PlatformSearchCriteria searchCriteria, String... dataFilters) {
        // Filtering by criteria and data filters is left entirely to persistence; unlike findOne,
        // no service template enrichment runs on the results.
        return persistenceService.search(searchCriteria, dataFilters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateState(final String id, final NodeState newState) {
        // Writes the node state directly; no action is recorded and the orchestrator is not
        // called.
        persistenceService.updateState(id, newState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getExecutionLog(final String instanceId, final String actionId) {
        // The action is used without a null check, so it must exist; its execution log id then
        // selects the stored log whose text is returned.
        PlatformInstanceAction action = getAction(instanceId, actionId);
        return executionLogPersistenceService.findOne(action.getExecutionLogId()).getExecutionLog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PlatformInstanceAction createAction(final String instanceId, PlatformInstanceAction instanceAction) {

        // First we check if the user is not executing illegal commands
        PlatformInstanceActionType actionType = instanceAction.getType();

        // Only CUSTOM_ACTION requests are screened; the command and arguments are joined with one
        // space and checked as one string, and a hit stops the call with MYST1013 before anything
        // is loaded or stored.
        if (actionType == PlatformInstanceActionType.CUSTOM_ACTION) {
            String potentialAttack = instanceAction.getMystCommand() + " " + instanceAction.getMystArguments();
            if (IntrusionDetectionHelper.isPotentialOsCommandInjection(potentialAttack)) {
                logger.error("Malicious command executed suspected - '{}', hence stopping execution and throwing an error", instanceAction.getMystCommand());
                throw new PlatformRuntimeException("MYST1013", null,
                        "Malicious command execution suspected. Please refrain from using forbidden characters in your command / argument.",
                        new Object[0]);
            }
        }

        // Loads the current action plus the model, its current version with blueprint version, and
        // the blueprint, which the revision defaulting and the current-action decision below read.
        PlatformInstance instance = findOne(instanceId, "currentAction", "+model.currentVersion.blueprintVersion", "model", "+model.blueprint");
        // Kept in a local because the flag is applied to the object returned by
        // persistenceService.createAction further down, not to the request object; null counts as
        // false.
        boolean allowComputation = false;

        // Dry runs exist only for UPDATE: every other type is forced to false here, and an UPDATE
        // with no value gets false just below.
        if (actionType != PlatformInstanceActionType.UPDATE) {
            instanceAction.setDryRun(false);
        }

        if (instanceAction.getDryRun() == null) {
            instanceAction.setDryRun(false);
        }

        if (instanceAction.getAllowComputation() == null) {
            allowComputation = false;
        } else {
            allowComputation = instanceAction.getAllowComputation();
        }

        // A request without a status starts as PENDING, as do the DEPLOY actions this class builds
        // itself.
        if (instanceAction.getStatus() == null) {
            instanceAction.setStatus(LifecycleStatus.PENDING);
        }

        // Reprovision and isExisting get a concrete false when missing, so later checks such as
        // isReplayOfApplicationDeploymentsRequired never see null reprovision from this path.
        if (instanceAction.getReprovision() == null) {
            instanceAction.setReprovision(false);
        }

        if (instanceAction.getIsExisting() == null) {
            instanceAction.setIsExisting(false);
        }


        // Only PROVISION and UPDATE carry platform version numbers. With no model version number,
        // all three numbers come from the model's current version; if the model has no current
        // version they stay null.
        if(actionType == PlatformInstanceActionType.PROVISION || actionType == PlatformInstanceActionType.UPDATE) {
            if (instanceAction.getPlatformModelVersionNo() == null) {

                PlatformModelVersion modelVersion = instance.getModel().getCurrentVersion();

                if (modelVersion != null) {
                    // The blueprint revision is read through the model version's blueprint
                    // version, which is why findOne above loads
                    // "+model.currentVersion.blueprintVersion".
                    instanceAction.setPlatformModelVersionNo(modelVersion.getVersionNumber());
                    instanceAction.setPlatformBlueprintRevisionNo(modelVersion.getBlueprintVersion().getLatestCommittedRevisionNumber());
                    instanceAction.setPlatformModelRevisionNo(modelVersion.getLatestCommittedRevisionNumber());
                }
            } else if (instanceAction.getPlatformBlueprintRevisionNo() == null || instanceAction.getPlatformModelRevisionNo() == null) {

                // A version number was given but at least one revision is missing: that version is
                // looked up by number and only the missing revisions are filled from its latest
                // committed revisions, so a revision the caller supplied is never overwritten.
                String modelId = instance.getModel().getId();

                PlatformModelVersion modelVersion = platformModelService.findVersion(modelId,
                        instanceAction.getPlatformModelVersionNo(), false, false, false, "blueprintVersion", "parent.blueprint");

                if (instanceAction.getPlatformBlueprintRevisionNo() == null) {
                    instanceAction.setPlatformBlueprintRevisionNo(modelVersion.getBlueprintVersion().getLatestCommittedRevisionNumber());
                }

                if (instanceAction.getPlatformModelRevisionNo() == null) {
                    instanceAction.setPlatformModelRevisionNo(modelVersion.getLatestCommittedRevisionNumber());
                }
            }
        }

        // Pending (FUTURE) actions are read before the new action is stored, so the list shows the
        // queue as it was; skipEligiblePendingActions also ignores any entry with the new action's
        // id.
        List<PlatformInstanceAction> pendingActions = persistenceService.getActions(instanceId, new PlatformInstanceActionSearchCriteria(TemporalState.FUTURE));

        // For STOP and RESTART the shutdown options are appended to the arguments as system
        // properties. Example: arguments "-x", graceful, timeout "30" give "-x
        // -Dgraceful.shutdown=true -Dgraceful.shutdown.timeOut=30"; null arguments, not graceful,
        // timeout "30" give " -Dgraceful.shutdown.timeOut=30"; null arguments with neither option
        // leave the arguments untouched.
        if (instanceAction.getType() == PlatformInstanceActionType.STOP || instanceAction.getType() == PlatformInstanceActionType.RESTART) {
            boolean gracefulShutdown = instanceAction.getGracefulShutdown();
            int timeOut = 0;
            if(null != instanceAction.getTimeOut()){
                // A non-numeric timeout makes Integer.parseInt throw NumberFormatException before
                // the action is stored; zero or negative values add no timeout property.
                timeOut = Integer.parseInt(instanceAction.getTimeOut());
            }
            String mystArguments = instanceAction.getMystArguments();
            // A trailing space separates existing arguments from any property appended next; null
            // or empty arguments both reduce to a single space.
            if(mystArguments == null) {
                mystArguments = " ";
            } else {
                mystArguments = mystArguments + " ";
            }

            if(gracefulShutdown) {
                mystArguments = mystArguments + "-Dgraceful.shutdown=true";
            }

            // A length above one means something besides the lone separator is present, so another
            // space is added; otherwise the string restarts as a single space before the timeout
            // property.
            if(timeOut > 0) {
                if(mystArguments.length() > 1) {
                    mystArguments = mystArguments + " ";
                } else {
                    mystArguments = " ";
                }
                mystArguments = mystArguments + "-Dgraceful.shutdown.timeOut=" + timeOut;
            }

            // A string of length one is only the separator, meaning no option was added, and the
            // request's arguments are then left as they were.
            if(mystArguments.length() > 1) {
                instanceAction.setMystArguments(mystArguments);
            }
        }

        // From here on the persisted action and its assigned id are used; that id is what
        // setCurrentAction stores and what skipEligiblePendingActions compares against.
        instanceAction = persistenceService.createAction(instanceId, instanceAction);

        instanceAction.setAllowComputation(allowComputation);

        // Gets the current action, if it is not already completed or it is in-progress, we need to decide what is
        // the eligible action to put into current
        PlatformInstanceAction currentAction = instance.getCurrentAction();

        // Without a current action, this one becomes the current action
        boolean setAsCurrentAction = (currentAction == null);

        if (!setAsCurrentAction) {

            if (currentAction.hasEnded() && CollectionUtils.isEmpty(pendingActions)) {
                // The current action has been completed and there are no pending actions,
                // so this action can replace the already completed current action
                setAsCurrentAction = true;
            } else if (!currentAction.isInProgress()) {
                // The current action is not in progress
                // In this case, only TERMINATE or PROVISION can replace
                setAsCurrentAction = (actionType == PlatformInstanceActionType.PROVISION || actionType == PlatformInstanceActionType.TERMINATE);
            }
            // For any other scenario, it is fine to leave it as is, since any action submitted as new current action should be ignored
        }

        // Only the id is recorded as current; when the new action does not qualify, the existing
        // current action stays in place.
        if (setAsCurrentAction) {
            persistenceService.setCurrentAction(instanceId, instanceAction.getId());
        }

        // Depending on the type of the action added, previous not started actions are made SKIPPED.
        skipEligiblePendingActions(instanceId, instanceAction, pendingActions);

        // Child DEPLOY actions are submitted by calling createAction again; DEPLOY never qualifies
        // for replay or release-tag deployment, so the recursion stops after one level, though
        // each child still goes through the current-action and skipping rules.
        if (isReplayOfApplicationDeploymentsRequired(instanceAction)) {
            replayPreviousApplicationDeployments(instanceId, instanceAction);
        }

        // The decision reads useReleaseTags from the model of the instance loaded at the start of
        // this call, or the action's own deployPublishedReleases flag for UPDATE.
        if(isReleaseTagApplicationDeploymentsRequired(instance, instanceAction)) {
            createReleaseTagDeployActions(instanceId, instanceAction);
        }

        return instanceAction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PlatformInstanceAction> getInstanceActions(final String instanceId, PlatformInstanceActionSearchCriteria searchCriteria, PaginationControl paginationControl) {
        return persistenceService.getInstanceActions(instanceId, searchCriteria, paginationControl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PlatformInstanceAction getAction(String instanceId, String actionId) {
        return persistenceService.getAction(instanceId, actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PlatformInstanceAction getFirstPendingAction(String instanceId) {
        return persistenceService.getFirstPendingAction(instanceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortInProgressActions(String instanceId) {

        // PRESENT selects in-progress actions; each is set to INDETERMINATE through updateAction,
        // so linked release pipeline deployments are refreshed as well.
        List<PlatformInstanceAction> inProgressActions = persistenceService.getActions(instanceId, new PlatformInstanceActionSearchCriteria(TemporalState.PRESENT));
        logger.info("Aborting in progress action(s) on start up...");

        boolean isInstanceDeterminate = false;
        for (PlatformInstanceAction inProgressAction : inProgressActions) {
            logger.info("Aborting in progress action: {} of type {} currently with status {}",
                    inProgressAction.getId(), inProgressAction.getType(), inProgressAction.getStatus());

            updateAction(instanceId, inProgressAction.getId(), LifecycleStatus.INDETERMINATE, null, null, null);

            PlatformInstanceActionType inprogressActionType = inProgressAction.getType();
            // Only an interrupted PROVISION, UPDATE or TERMINATE changes the instance's own state;
            // if any such action was found, the instance becomes INDETERMINATE once after the
            // loop, while other interrupted actions change only their own status.
            if (inprogressActionType == PlatformInstanceActionType.PROVISION
                    || inprogressActionType == PlatformInstanceActionType.UPDATE
                    || inprogressActionType == PlatformInstanceActionType.TERMINATE) {
                isInstanceDeterminate = true;
            }
        }

        if (isInstanceDeterminate) {
            persistenceService.updateState(instanceId, NodeState.INDETERMINATE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skipAction(String instanceId, String actionId) {

        // The action is used without a null check, so an unknown id must not reach this point.
        PlatformInstanceAction action = getAction(instanceId, actionId);

        // Only an IN_PROGRESS action is refused; pending and even already ended actions are set to
        // SKIPPED, and the MYST3500 message receives the action id as its argument.
        if (action.getStatus() == LifecycleStatus.IN_PROGRESS) {
            throw new PlatformRuntimeException("MYST3500", null, "You cannot skip the action {1} as it is already in progress", new Object[]{actionId});
        }

        updateAction(instanceId, actionId, LifecycleStatus.SKIPPED, null, null, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortAction(String instanceId, String actionId) {

        PlatformInstanceAction action = getAction(instanceId, actionId);

        // Abort is accepted only for IN_PROGRESS or INDETERMINATE actions; the orchestrator
        // carries it out and no status is written here.
        if(action.getStatus() != LifecycleStatus.IN_PROGRESS && action.getStatus() != LifecycleStatus.INDETERMINATE) {
            throw new PlatformRuntimeException("MYST3500", null, "You cannot abort the action {1} as it has finished execution", new Object[]{actionId});
        }

        orchestrator.abort(instanceId, actionId);
    }

    /**
     * Marks the pending actions made obsolete by the given action as SKIPPED.
     */
    private void skipEligiblePendingActions(final String instanceId, final PlatformInstanceAction currentAction, final List<PlatformInstanceAction> pendingActions) {

        // PROVISION or TERMINATE skip every other pending action; UPDATE skips pending UPDATEs
        // only; DEPLOY skips pending DEPLOYs with the same app blueprint external id and version
        // number; any other type skips nothing. Example: pending UPDATE and DEPLOY with a new
        // UPDATE leaves the DEPLOY and skips only the old UPDATE.
        PlatformInstanceActionType currentActionType = currentAction.getType();

        for (PlatformInstanceAction pendingAction : pendingActions) {

            PlatformInstanceActionType pendingActionType = pendingAction.getType();
            boolean keepThisAction = true;
            // The id check keeps the new action itself from being skipped should it appear in the
            // list.
            if (!pendingAction.getId().equals(currentAction.getId())) {
                if (currentActionType == PlatformInstanceActionType.PROVISION || currentActionType == PlatformInstanceActionType.TERMINATE) {
                    keepThisAction = false;
                } else if (currentActionType == PlatformInstanceActionType.UPDATE) {
                    // If the current action is UPDATE then make any pending UPDATE actions to be skipped
                    // But any new PROVISION and TERMINATE actions can be retained.
                    if (pendingActionType == PlatformInstanceActionType.UPDATE) {
                        keepThisAction = false;
                    }
                } else if(currentActionType == PlatformInstanceActionType.DEPLOY) {
                    // We want to skip any deploy actions which have the same blueprint and blueprint version.
                    if (pendingActionType == PlatformInstanceActionType.DEPLOY
                            && currentAction.getAppBlueprintExternalId().equals(pendingAction.getAppBlueprintExternalId())
                            && currentAction.getAppBlueprintVersionNo().equals(pendingAction.getAppBlueprintVersionNo())) {
                        keepThisAction = false;
                    }
                }
            }

            if (!keepThisAction) {
                // Skipping goes through updateAction, so release pipeline records tied to the
                // skipped action are refreshed too.
                updateAction(instanceId, pendingAction.getId(), LifecycleStatus.SKIPPED, null, null, null);
            }
        }
    }

    private void validateSandbox(ServiceTemplate configuration) {
        if(securityHelper.isSandbox()) {
            int computeNodeCount = configuration.getNodeTemplatesByType("rxr.infra.Compute").size();
            if(computeNodeCount > 1) {
                logger.error("Sandbox Environment. More than one compute node not allowed. Found {}", computeNodeCount);
                throw new PlatformRuntimeException("MYST1013", null,
                        "Your platform model has more than one compute node. For the Sandbox environment, you cannot have more than node in your model.",
                        new Object[0]);
            }
            int activeInstances = persistenceService.getActiveInstanceCount();
            if(activeInstances > 0) {
                logger.error("Sandbox Environment. More than one active instances are not allowed. Found {}", activeInstances);
                throw new PlatformRuntimeException("MYST1013", null,
                        "You have more than one active platform instances. For the Sandbox environment, you can have only one active instance. Make sure all the other instances are terminated and try again.",
                        new Object[0]);
            }
        }
    }

    private boolean isReplayOfApplicationDeploymentsRequired(PlatformInstanceAction instanceAction) {
        // DEPLOY_NONE on the action turns replay off for every type; otherwise replay happens for
        // every PROVISION and for an UPDATE only when reprovision is true. Example: UPDATE with
        // reprovision false gives false, PROVISION with no behaviour set gives true.
        PlatformInstanceActionType actionType = instanceAction.getType();

        if(instanceAction.getDeploymentBehaviour() == DeploymentBehaviour.DEPLOY_NONE) {
            return false;
        }

        if(actionType == PlatformInstanceActionType.UPDATE &&
                (instanceAction.getReprovision() != null && instanceAction.getReprovision())) {
            return true;
        }

        if(actionType == PlatformInstanceActionType.PROVISION) {
            return true;
        }

        return false;
    }

    /**
     * This method is used to replay the previous application deployments
     * as new deploy actions under the given parent action.
     */
    @Override
    public void replayPreviousApplicationDeployments(String instanceId, PlatformInstanceAction parentAction) {
        // Persistence chooses which earlier actions to redeploy; each is copied into a new DEPLOY
        // under the parent and submitted through createAction, so when two copies share a
        // blueprint external id and version, the later one marks the earlier one SKIPPED.
        List<PlatformInstanceAction> existingActions = persistenceService.retrieveAllActionsToReDeploy(instanceId);

        for (PlatformInstanceAction existingAction : existingActions) {
            PlatformInstanceAction deployAction = createDeployAction(existingAction);
            deployAction.setParent(parentAction);
            createAction(instanceId, deployAction);
        }
    }

    private PlatformInstanceAction createDeployAction(PlatformInstanceAction existingAction) {
        // Copies only the application blueprint identity, version, revision and stream model
        // snapshot; status, dry run and other flags are left for createAction to default, and
        // DEPLOY_CHANGED is always set.
        PlatformInstanceAction deployAction = new PlatformInstanceAction();

        deployAction.setType(PlatformInstanceActionType.DEPLOY);
        deployAction.setAppBlueprintRevisionNo(existingAction.getAppBlueprintRevisionNo());
        deployAction.setAppBlueprintVersionNo(existingAction.getAppBlueprintVersionNo());
        deployAction.setAppBlueprintExternalId(existingAction.getAppBlueprintExternalId());
        deployAction.setStreamModelSnapshotId(existingAction.getStreamModelSnapshotId());
        deployAction.setDeploymentBehaviour(DeploymentBehaviour.DEPLOY_CHANGED);

        return deployAction;
    }

    private boolean isReleaseTagApplicationDeploymentsRequired(PlatformInstance platformInstance, PlatformInstanceAction instanceAction) {
        // PROVISION consults the model's useReleaseTags flag and UPDATE the action's
        // deployPublishedReleases flag; null counts as false, and no other type ever qualifies.
        PlatformInstanceActionType actionType = instanceAction.getType();

        if (actionType == PlatformInstanceActionType.PROVISION) {
            Boolean useReleaseTags = platformInstance.getModel().getUseReleaseTags();
            if (null != useReleaseTags && useReleaseTags) {
                return true;
            }
        } else if (actionType == PlatformInstanceActionType.UPDATE) {
            Boolean deployPublishedReleases = instanceAction.getDeployPublishedReleases();
            if (null != deployPublishedReleases && deployPublishedReleases) {
                return true;
            }
        }
        return false;
    }

    private void createReleaseTagDeployActions(String instanceId, PlatformInstanceAction parentAction) {

        // Get the Platform model and on which get the platform blueprint.
        PlatformInstance platformInstance = findOne(instanceId, "model", "+model.blueprint");

        // Get the Release tags for this Platform blueprint
        List<ReleaseTag> releaseTags = releaseTagService.getReleaseTags(platformInstance.getModel().getBlueprint().getId(),
                parentAction.getPlatformBlueprintVersionNo());



        // One snapshot of the application data bag at its latest revision is made before the loop
        // and shared by every DEPLOY action created below; if the bag has no revision yet, the
        // actions carry no snapshot id.
        String dataBagId = platformInstance.getApplicationDataBagRef();
        Integer dataBagLatestRevisionNumber = dataBagService.fetchLatestRevisionNumber(dataBagId);

        StreamModelSnapshot streamModelSnapshot = null;
        if(dataBagLatestRevisionNumber != null) {
            streamModelSnapshot = releasePipelineService.createStreamModelSnapShot(dataBagId, dataBagLatestRevisionNumber);
        }

        // for each app contained in the release create a new DEPLOY action (DEPLOY_CHANGED).

        for (ReleaseTag releaseTag : releaseTags) {
            // Every application of every tag yields its own DEPLOY action; since each goes through
            // createAction, a later one with the same app blueprint external id and version marks
            // an earlier pending one SKIPPED.
            Set<AppInfo> applications = releaseTag.getAppInfo().getApplications();
            for (AppInfo application : applications) {
                PlatformInstanceAction deployAction = new PlatformInstanceAction();

                deployAction.setType(PlatformInstanceActionType.DEPLOY);
                deployAction.setAppBlueprintRevisionNo(application.getAbpRevisionNumber());
                deployAction.setAppBlueprintVersionNo(application.getAbpVersion().getVersion());
                // The external id is the id of the application blueprint version's parent, the
                // same field DEPLOY actions are compared on when skipping each other.
                deployAction.setAppBlueprintExternalId(application.getAbpVersion().getParent().getId());

                if(streamModelSnapshot != null) {
                    deployAction.setStreamModelSnapshotId(streamModelSnapshot.getId());
                }

                deployAction.setDeploymentBehaviour(DeploymentBehaviour.DEPLOY_CHANGED);

                createAction(instanceId, deployAction);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateAction(String instanceId, String actionId, LifecycleStatus newStatus, String platformModelVersionNo, Integer platformBlueprintRevisionNo, Integer platformModelRevisionNo) {

        // The status change is stored first, and the returned action's type decides which release
        // pipeline record is refreshed: PROVISION and UPDATE refresh the stage deployment linked
        // to the action if one exists, DEPLOY only when a stage deployment application exists for
        // the action.
        PlatformInstanceAction platformInstanceAction = persistenceService.updateAction(instanceId, actionId, newStatus, platformModelVersionNo, platformBlueprintRevisionNo, platformModelRevisionNo);

        if(platformInstanceAction.getType() == PlatformInstanceActionType.UPDATE || platformInstanceAction.getType() == PlatformInstanceActionType.PROVISION) {

            StreamStageDeployment streamStageDeployment = releasePipelinePersistenceService.findStreamStageDeploymentByActionId(actionId,false, "streamStage");

            if(streamStageDeployment != null) {
                 releasePipelineService.updateDeployment(streamStageDeployment);
            }
        }

        if(platformInstanceAction.getType() == PlatformInstanceActionType.DEPLOY && releasePipelinePersistenceService.isStreamStageDeploymentAppExists(actionId)) {

            // Update the application level status
            DeploymentStatus deploymentStatus = DeployStatusSpecification.deriveDeploymentStatus(newStatus);
            // The lifecycle status is translated to a deployment status and written on the
            // application entry before the stage deployment is reloaded, so updateDeployment works
            // from the new application status.
            releasePipelinePersistenceService.updateDeploymentAppStatus(actionId, deploymentStatus);

            // The existence check above is what lets this lookup result be passed on without a
            // null check.
            StreamStageDeployment streamStageDeployment = releasePipelinePersistenceService.findStreamStageDeploymentByActionId(actionId, true, "streamStage");

            releasePipelineService.updateDeployment(streamStageDeployment);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PlatformInstance getRuntimeInformation(String id) {

        // The connectivity check runs a transient CHECK_FOR_CONNECTIVITY action that is built here
        // and never passed to createAction. Any exception recorded in the context becomes the cause
        // of a MYST3503.
        PlatformInstance platformInstance = findOne(id, "configuration", "model", "+model.blueprint", "+model.infrastructure.detail");
        PlatformInstanceAction instanceAction = new PlatformInstanceAction();
        instanceAction.setType(PlatformInstanceActionType.CHECK_FOR_CONNECTIVITY);
        InstanceContext context = new InstanceContext(platformInstance, instanceAction);

        orchestrator.orchestrate(context, true);

        if (context.isHasException()) {
            throw new PlatformRuntimeException("MYST3503", context.getException(), "Connectivity check failed");
        }

        // Returns the instance held by the context, so the caller sees what the orchestration left
        // there rather than the object loaded at the start.
        return context.getPlatformInstance();
    }

    @Override
    public List<DataBagEntry> getDataBag(String platformInstanceId, String filterBy) {
        // Each entry's description is filled from the property registry by property name, and
        // entries with no registered property keep theirs; a null or empty result becomes a new
        // empty list, so callers never receive null.
        List<DataBagEntry> dataBagEntries = persistenceService.getDataBag(platformInstanceId, filterBy);
        if (!CollectionUtils.isEmpty(dataBagEntries)) {
            for (DataBagEntry dataBagEntry : dataBagEntries) {
                Property property = propertyRegistryService.findProperty(dataBagEntry.getProperty().getName());
                if (property != null) {
                    dataBagEntry.getProperty().setDescription(property.getDescription());
                }
            }
            return dataBagEntries;
        }
        return new ArrayList<>();
    }

    @Override
    public void saveApplicationDataBag(String platformInstanceId, DataBag dataBag) {
        // get the data bag id from Platform instance.
        PlatformInstance platformInstance = findOne(platformInstanceId);
        // The instance is loaded only to find its application data bag id; this patch and the
        // commit below act on that bag, never on the platform bag.
        String dataBagId = platformInstance.getApplicationDataBagRef();
        dataBagService.patch(dataBagId, dataBag);
    }

    @Override
    public void commitApplicationDataBag(String platformInstanceId) {
        // get the data bag id from Platform instance.
        PlatformInstance platformInstance = findOne(platformInstanceId);
        String dataBagId = platformInstance.getApplicationDataBagRef();
        dataBagService.commitProperties(dataBagId);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<Artifact> getAllActiveArtifacts(final String platformInstanceId) {
        return persistenceService.getAllActiveArtifacts(platformInstanceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Property> getArtifactLevelProperties(String platformInstanceId, String artifactId, String artifactVersion, Integer artifactBuildSequence) {
        return persistenceService.getArtifactLevelProperties(platformInstanceId, artifactId, artifactVersion, artifactBuildSequence);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Map<String, Property>> getPlatformInstanceArtifactProperties(String platformInstanceId) {
        return persistenceService.getPlatformInstanceArtifactProperties(platformInstanceId);
    }

    @Override
    public PlatformInstance createOpaasPlatformInstance(PlatformInstance instance) {
        // Guava's checkNotNull throws NullPointerException carrying the given message, so a
        // missing model, provider selection or blueprint stops the call before anything is
        // created.
        Preconditions.checkNotNull(instance.getModel(), "Platform Model should be passed");
        Preconditions.checkNotNull(instance.getModel().getInfrastructureProviderSelection(), "Infrastructure Provider should be passed");
        Preconditions.checkNotNull(instance.getModel().getBlueprint(), "Platform Blueprint should be passed");

        // A selection without an id is treated as a new provider: it is created and the selection
        // is rebuilt from the stored provider, so the model refers to it.
        if (instance.getModel().getInfrastructureProviderSelection().getId() == null) {
            //Create Infrastructure Provider
            InfrastructureProvider infrastructureProvider =
                    infrastructureService.create(instance.getModel().getInfrastructureProviderSelection());
            instance.getModel().setInfrastructureProviderSelection(new InfrastructureProviderSelection(infrastructureProvider));
        }
        // The incoming blueprint is kept because its current version number is still needed for
        // the commit and for the action after the model's blueprint is replaced by the stored one.
        PlatformBlueprint sourceBlueprint = instance.getModel().getBlueprint();
        if (instance.getModel().getBlueprint().getId() == null) {
            // Create Platform Blueprint
            PlatformBlueprint blueprint = platformBlueprintService.create(instance.getModel().getBlueprint());
            // A blueprint created here has its revision committed at once with a fixed message,
            // using the version number from the incoming blueprint.
            platformBlueprintService.commitRevision(blueprint.getId(), sourceBlueprint.getCurrentVersion().getVersionNumber(),
                    "Auto commit for OPAAS flavour");
            instance.getModel().setBlueprint(blueprint);
        }
        // Create Platform Model
        PlatformModel model = platformModelService.create(instance.getModel());
        // The model is committed the same way; the model returned by create carries the current
        // instance whose id the action and the final lookup use.
        platformModelService.commitRevision(model.getId(), instance.getModel().getCurrentVersion().getVersionNumber(),
                "Auto commit for OPAAS flavour");
        // Create a provision action marking the Platform Instance as Active
        PlatformInstanceAction instanceAction = new PlatformInstanceAction();
        // The PROVISION action is flagged isExisting and its instance status set to ACTIVE;
        // versions and revisions come from the request, so createAction looks up the model version
        // only when a revision number is missing.
        instanceAction.setType(PlatformInstanceActionType.PROVISION);
        instanceAction.setInstance(model.getCurrentInstance());
        instanceAction.getInstance().setStatus(EntityState.ACTIVE);
        instanceAction.setIsExisting(true);
        instanceAction.setPlatformBlueprintRevisionNo(instance.getBlueprintRevisionNumber());
        instanceAction.setPlatformModelRevisionNo(instance.getModelRevisionNumber());
        instanceAction.setPlatformBlueprintVersionNo(sourceBlueprint.getCurrentVersion().getVersionNumber());
        instanceAction.setPlatformModelVersionNo(instance.getModel().getCurrentVersion().getVersionNumber());
        instanceAction = createAction(model.getCurrentInstance().getId(), instanceAction);
        // Returns a fresh, enriched read of the instance rather than the model's embedded one.
        return findOne(model.getCurrentInstance().getId());
    }

    @Override
    public DataBag getDataBagProperties(String platformInstanceId) {
        // Get the data bag id from Platform instance
        PlatformInstance platformInstance = findOne(platformInstanceId);
        String dataBagId = platformInstance.getApplicationDataBagRef();
        // The context carries only the application data bag id.
        DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance().dataBagId(dataBagId).build();
        return dataBagService.getDataBagProperties(requestContext, true);
    }

    @Override
    public Set<DataBagCSVExport> getLatestCommittedDataBagProperties(String platformInstanceId) {

        PlatformInstance platformInstance = findOne(platformInstanceId);

        Set<Property> latestCommittedProperties =
                dataBagService.fetchLatestCommittedProperties(platformInstance.getApplicationDataBagRef());

        // A HashSet keeps no row order, so exports are unordered.
        Set<DataBagCSVExport> result = new HashSet<>();
        for (Property latestCommittedProperty : latestCommittedProperties) {
            String value = "";
            // Encrypted values are exported as empty strings, and a null encryption flag counts as
            // not encrypted. Example: an encrypted property "token" becomes ("token", ""), while
            // an unflagged one keeps its value.
            if(latestCommittedProperty.getIsEncrypted() == null ||
                    !latestCommittedProperty.getIsEncrypted()) {
                value = latestCommittedProperty.getValue();
            }
            result.add(new DataBagCSVExport(latestCommittedProperty.getName(), value));
        }

        return result;
    }

    @Override
    public DataBag getPlatformDataBag(String platformInstanceId) {
        PlatformInstance instance = findOne(platformInstanceId);
        // Loads the platform data bag, not the application one, together with its properties.
        DataBag databag = dataBagService.findOne(instance.getPlatformDataBagRef(), "properties");
        // The "on-premise" dictionary's exclusion rules are run against the sorted map before its
        // size is checked.
        Dictionary dictionary = Dictionary.get("on-premise");

        TreeMap<String, String> propertiesAsMap = dataBagService.dataBagPropertiesToMap(databag);
        if (propertiesAsMap != null) {
            dictionary.applyExclusionRules(propertiesAsMap, true);
            // null is returned both when there is no map and when no entry remains after the
            // exclusions.
            if (propertiesAsMap.size() > 0) {
                return mapToDataBag(propertiesAsMap);
            }
        }
        return null;
    }

    private static DataBag mapToDataBag(Map<String, String> properties) {
        // Each entry becomes a name-value Property; the sorted order of a TreeMap input is not
        // kept in the HashSet.
        Set<Property> databagProperties = new HashSet<Property>();

        for (Map.Entry<String, String> entry : properties.entrySet()) {
            Property property = new Property(entry.getKey(), entry.getValue());
            databagProperties.add(property);
        }

        return new DataBag(databagProperties);
    }

    @Override
    public Integer getInstanceActionCount(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria) {
        return persistenceService.getInstanceActionCount(instanceId, platformInstanceActionSearchCriteria);
    }

    @Override
    public void updateRawContentRefs(String rawContentId, String actionId, boolean isPresentConf, boolean isFutureConf) {
        persistenceService.updateRawContentRefs(rawContentId, actionId, isPresentConf, isFutureConf);
    }

    @Override
    public void upsertDeployedArtifacts(String instanceId, List<Artifact> deployedArtifacts, String actionId, String streamModelSnapshotId) {
        persistenceService.upsertDeployedArtifacts(instanceId, deployedArtifacts, actionId, streamModelSnapshotId);
    }

    @Override
    public void retireArtifacts(String instanceId) {
        persistenceService.retireArtifacts(instanceId);
    }

    @Override
    public void retireFailedArtifacts(String instanceId, List<Artifact> deployedArtifacts, String actionId) {
        persistenceService.retireFailedArtifacts(instanceId, deployedArtifacts, actionId);
    }

    @Override
    public void retireUndeployedArtifacts(String instanceId, List<Artifact> undeployedArtifacts, String actionId) {
        persistenceService.retireUndeployedArtifacts(instanceId, undeployedArtifacts, actionId);
    }

    @Override
    public byte[] fetchTopologyImage(String instanceId) {

        // The template is normalized by retrieveServiceTemplate, then expanded, and the graph
        // service renders the result as image bytes.
        ServiceTemplate serviceTemplate = retrieveServiceTemplate(instanceId);
        serviceTemplate = ServiceTemplateUtility.expand(serviceTemplate,true);
        return graphGenerationService.getGraphFromServiceTemplate(serviceTemplate);
    }

    @Override
    public ServiceTemplate retrieveServiceTemplate(String instanceId) {
        ServiceTemplate serviceTemplate = null;

        // Loads infrastructure and configuration; when the instance is not found, null is returned
        // in place of a template.
        PlatformInstance instance = findOne(instanceId, "+model.infrastructure", "configuration");
        if(instance != null) {
            serviceTemplate = ServiceTemplateUtility.normalize(instance.getServiceTemplate(),true);
        }

        return serviceTemplate;
    }

    @Override
    public void overrideProvisionedVersion(String id, PlatformInstance model){
        // Persistence applies the override and returns the instance; its template is then combined
        // with the model version's template, or with the blueprint's current version template when
        // the model version or its template is missing.
        PlatformInstance instance = persistenceService.overrideProvisionedVersion(id, model);
        ServiceTemplate serviceTemplate = new ServiceTemplate();
        if(null != instance.getModelVersion() && null != instance.getModelVersion().getServiceTemplate()){
            serviceTemplate = ServiceTemplateUtility.combine(instance.getServiceTemplate(), instance.getModelVersion().getServiceTemplate(), true);
        }else{
            serviceTemplate = ServiceTemplateUtility.combine(instance.getServiceTemplate(),
                    instance.getModel().getBlueprint().getCurrentVersion().getServiceTemplate(), true);
        }
        // The combined template takes the id of the instance's existing template before replacing
        // it on the instance.
        serviceTemplate.setId(instance.getServiceTemplate().getId());
        instance.setServiceTemplate(serviceTemplate);
        instance.getServiceTemplate().setCurrentCommittedRevisionNumber(serviceTemplate.getCurrentCommittedRevisionNumber());
        instance.getServiceTemplate().setCurrentRevisionNumber(serviceTemplate.getCurrentRevisionNumber());
        instance.getServiceTemplate().setThisRevisionNumber(serviceTemplate.getThisRevisionNumber());
        // The instance with the combined template is written back under the same id.
        persistenceService.update(id, instance);
    }

    /** {@inheritDoc} **/
    @Override
    public void updateCustomActionExecutionList(String instanceId, String actionId, String mystCommand) {
        // The first custom action in the service's list whose name occurs anywhere in the command
        // wins. Example: with "restart" listed before "restart-all", the command "restart-all now"
        // matches "restart"; if no name occurs, nothing is recorded.
        List<MystCustomAction> customActions = customActionService.getActionNames();
        MystCustomAction actionUsed = null;
        for(MystCustomAction action: customActions){
            if(mystCommand.contains(action.getName())){
                actionUsed = action;
                break;
            }
        }

        if(actionUsed != null) {
            persistenceService.upsertCustomActionsOnInstance(instanceId, actionId, actionUsed.getId());
        }
    }

    /** {@inheritDoc} **/
    @Override
    public List<CustomActionReport> fetchInvokedMystCustomActions(String instanceId) {
        return persistenceService.fetchInvokedCustomActions(instanceId);
    }

    /** {@inheritDoc} **/
    @Override
    public void retireCustomActions(String instanceId) {
        persistenceService.retireCustomActions(instanceId);
    }
}
