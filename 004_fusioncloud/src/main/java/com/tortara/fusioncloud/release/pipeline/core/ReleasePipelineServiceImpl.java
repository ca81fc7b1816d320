/*
 * Coordinates the lifecycle of release pipelines: creation, activation checks, stage revision
 * generation, tracking and rolling up deployment status, publishing a completed deployment as a
 * release tag, role checks for pipeline actions, and email approval links. Most calls delegate to
 * the inherited persistence service; the rest combine it with the promotion, data bag, stream,
 * blueprint, tag and user services. Shared state is a static list of pre-validation actions loaded
 * once after injection, plus a dashboard cache keyed by pipeline id that mutating methods evict.
 * The approval flow runs in order: sendNotification builds and saves a random-prefixed token, and
 * approvePipeline or rejectPipeline later parse that token and mark it used.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.model.enumr.TemporalState;
import com.tortara.fusioncloud.platform.core.PlatformBlueprintService;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.core.PlatformModelService;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.core.ApplicationBlueprintService;
import com.tortara.fusioncloud.release.core.promotion.ActionService;
import com.tortara.fusioncloud.release.core.promotion.ArtifactInclusionStrategy;
import com.tortara.fusioncloud.release.core.promotion.DeployStatusSpecification;
import com.tortara.fusioncloud.release.core.promotion.PreDeploymentValidatorImpl;
import com.tortara.fusioncloud.release.core.promotion.PromotionService;
import com.tortara.fusioncloud.release.core.promotion.StreamStageRevisionService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.AppInfoContainer;
import com.tortara.fusioncloud.release.pipeline.AppModelCSVExport;
import com.tortara.fusioncloud.release.pipeline.NotificationContext;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamModelSnapshot;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageAction;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;
import com.tortara.fusioncloud.release.pipeline.StreamStageApproverDeployers;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;
import com.tortara.fusioncloud.release.tag.ReleaseTagService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.security.core.UserService;
import com.tortara.fusioncloud.security.core.helper.AuthorizationHelper;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.TokenConfiguration;
import com.tortara.fusioncloud.security.model.TokenContainer;
import com.tortara.fusioncloud.security.model.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.ws.rs.ForbiddenException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ReleasePipelineServiceImpl extends BasicCrudBusinessServiceImpl<ReleasePipeline, ReleasePipelinePersistenceService> implements ReleasePipelineService {
    /**
     * Login of the account that findRecipient falls back to when no role-based recipient is found.
     */
    private static final String INTERNAL_ADMIN = "INTERNAL-admin";
	/**
	 * Context values accepted by getPlatformInstanceActions; THIS and OTHER are also passed on to
	 * select the filtering rule in filteringPlatformInstanceAction.
	 */
	private static final String OTHER = "OTHER";
	private static final String THIS = "THIS";
	private static final String DEFAULT = "DEFAULT";
    private static final Logger LOGGER = LoggerFactory.getLogger(ReleasePipelineServiceImpl.class);
    /**
     * One generator shared by every call to randomHex, which supplies the unguessable prefix of
     * each email approval token.
     */
    private SecureRandom random = new SecureRandom();

    /**
     * Used by scheduleExecution, and by activate only when the legacy process property is set.
     */
    @Autowired
    private ReleasePipelineOrchestrator pipelineOrchestrator;

    @Autowired
    private PromotionService promotionService;

    @Autowired
    private ApplicationBlueprintService abpService;

    /**
     * Read by the inner reporting strategies in fetch; the separately injected
     * platformInstanceService field is the one used by getStreamStageRevisionDetails.
     */
    @Autowired
    private PlatformInstanceService platformInstaceService;

    @Autowired
    private ActionService actionService;
    
    @Autowired
    private DataBagService dataBagService;
    
    @Autowired
    private PlatformBlueprintService platformBlueprintService;
    
    @Autowired
    private StreamService streamService;
    
    @Autowired
    private ReleaseTagService releaseTagService;

    @Autowired
    private PlatformModelService platformModelService;


    @Autowired
    private PreDeploymentValidatorImpl preDeploymentValidator;
    
    @Autowired
    private AuthorizationHelper authorizationHelper;
    
    @Autowired
    private ArtifactInclusionStrategy inclusionStrategy;

    @Autowired
    private StreamStageRevisionService streamStageRevisionService;

    @Autowired
    private UserService userService;

    @Autowired
    private PlatformInstanceService platformInstanceService;

    /**
     * Used by create and by the approver and deployer detail methods; every other method goes
     * through the inherited persistenceService field.
     */
    @Autowired
    private ReleasePipelinePersistenceService releasePipelinePersistenceService;
    

    /**
     * Static and filled once by initialize, so it is shared by all instances and stays null until
     * that hook has run; createPreValidations reads it on every activation.
     */
    private static List<Action> SORTED_VALIDATIONS_LIST ;

    /**
     * Runs after dependency injection, which is the earliest point at which actionService can be
     * called to load the list.
     */
    @PostConstruct
    private void initialize()
    {
        SORTED_VALIDATIONS_LIST = actionService.getPreValidationActions();
    }

    /**
     * Actions that have no id yet are created first and put back on their StreamStageAction, so
     * the pipeline is stored with references to saved actions rather than unsaved ones.
     */
    @Override
    public ReleasePipeline create(ReleasePipeline model) {

        // Create stream stage actions that don't exist yet
        for (StreamStage streamStage : model.getStreamStages())
        {
            for (StreamStageAction streamStageAction : streamStage.getActions())
            {
                if (null == streamStageAction.getAction().getId())
                {
                    streamStageAction.setAction(actionService.create(streamStageAction.getAction()));
                }
            }
        }


        return releasePipelinePersistenceService.create(model);
    }

    /**
     * Loads configuration but no runtime state, so no deployment info is attached and, because the
     * cache condition needs fetchRuntimeState, nothing is cached for this call.
     */
    @Override
    public ReleasePipeline findOne(String id, String... dataFilters) {
        return findOne(id, true, false, dataFilters);
    }
    
    /**
     * A result is cached only when both flags are true and the filters are exactly one entry equal
     * to "publishInfo". For example findOne(id, true, true, "publishInfo") is cached under id,
     * while findOne(id, false, true, "publishInfo") is not.
     */
    @Override
    @Cacheable(value = "releasePipelineDashboardView", key="#pipelineId", condition = "#fetchConfiguration && #fetchRuntimeState && #filters != null && #filters.length == 1 && \"publishInfo\".equals(#filters[0])")
    public ReleasePipeline findOne(String pipelineId, boolean fetchConfiguration, boolean fetchRuntimeState, String... filters) {
        ReleasePipeline pipeline = persistenceService.findOne(pipelineId, fetchConfiguration, fetchRuntimeState);
        // Last and in-progress deployments are attached only when runtime state was asked for;
        // populatePublishInfo depends on them.
        if (fetchRuntimeState) {
            populateLatestDeploymentInfo(pipeline);
        }
        // The published flag is computed only on request, because it costs a release tag lookup
        // per last-stage deployment.
        if (FilterHelper.hasFilter(filters, "publishInfo")) {
            populatePublishInfo(pipeline);
        }
        return pipeline;
    }

    /**
     * Evicts the dashboard entry for this id. When the saved pipeline is ACTIVE and the legacy
     * property is off, stream revisions are created before stream stage deployments, since
     * deployments are built on those revisions.
     */
    @Override
    @CacheEvict(value="releasePipelineDashboardView", key="#id")
    public ReleasePipeline update(String id, ReleasePipeline model) {
    	ReleasePipeline releasePipeline;
        releasePipeline = persistenceService.update(id, model);
        if ((releasePipeline.getStatus() == EntityState.ACTIVE) && (!ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process"))) {
            streamStageRevisionService.createStreamRevisions(releasePipeline);
            streamStageRevisionService.createStreamStageDeployments(releasePipeline);
        }
        return releasePipeline;

    }

    //internal call used to prevent cache entries for findOne to be created/cleared.
    private ReleasePipeline update(ReleasePipeline pipeline) {
        // Unlike the public update, this neither evicts the cache nor creates stream revisions or
        // deployments; activate calls it and then starts revision generation itself.
        return persistenceService.update(pipeline.getId(), pipeline);
    }

    /**
     * Marks the last deployment of each stream stage that belongs to the pipeline's final stage as
     * published when the tag service reports it so. It only has an effect after
     * populateLatestDeploymentInfo has set last deployments. A pipeline with no stream stages is
     * skipped before getLastStage is called.
     */
    private void populatePublishInfo(ReleasePipeline pipeline) {
    	if (pipeline.getStreamStages().size() != 0) {
    		Stage lastStage = pipeline.getLastStage();
    		  for (StreamStage streamStage : pipeline.getStreamStages()) {
    			  if (lastStage.getId().equals(streamStage.getStageRef())) {
    				  if (streamStage.getLastDeployment() != null) {
    					  StreamStageDeployment lastDeployment = streamStage.getLastDeployment();
    					if (releaseTagService.isPublished(lastDeployment.getId())){
      					  lastDeployment.setPublished(true);
    					}
    				  }
    			  }
    		  }
    	}
    }

    /**
     * Update the status of in-progress deployments within this pipeline
     * and return the pipeline with its runtime state.
     */
    @Override
    @CacheEvict(value="releasePipelineDashboardView", key="#pipelineId")
    public ReleasePipeline updateDeploymentStatus(String pipelineId) {

    	ReleasePipeline releasePipeline = findOne(pipelineId, true,false);
    	if (!releasePipeline.getLocked()) {
    	try {
		this.lock(pipelineId);
        promotionService.updateDeploymentStatus(releasePipeline);
    	} finally{
    	this.unlock(pipelineId, null);
    	}
    	}
        // Reloaded after the update, with runtime state and publish flags but no configuration, so
        // the caller sees the new statuses.
        return findOne(pipelineId, false, true, "publishInfo");
    }

    @Override
    @CacheEvict(value="releasePipelineDashboardView", key="#pipelineId")
    public void activate(String pipelineId) {

        // Activation runs in three steps: structural checks (streams and stages exist), per-stream
        // checks (artifacts and stream stage setup), then pre-validation actions are attached and
        // the pipeline is saved as ACTIVE.
        ReleasePipeline pipeline = findOne(pipelineId);

        List<ErrorInstance> errorInstances = new ArrayList<>();

        Map<String, Stream> streams = pipeline.getStreams();

        Map<String,Stage> stages = pipeline.getStages();

        // Empty streams or stages are reported together and thrown before the per-stream loop,
        // which would otherwise have nothing to check or would fail on a null map.
        if (streams == null || streams.size() == 0)
        {
            errorInstances.add(new ErrorInstance("MYST1014").withAdditionalInfo("No streams exist"));
        }

        if (stages == null || stages.size() == 0)
        {
            errorInstances.add(new ErrorInstance("MYST1014").withAdditionalInfo("No stages exist"));
        }

        if (errorInstances.size() > 0)
        {
            // All collected problems go into one exception, so the user sees every error at once
            // rather than only the first.
            PlatformRuntimeException validationException = new PlatformRuntimeException();
            for (ErrorInstance errorInstance : errorInstances) {
                validationException.addError(errorInstance.getCode())
                        .withAdditionalInfo(errorInstance.getAdditionalInfo());
            }
            throw validationException;
        }

        // If the number of existing streamstage entities is less than number of streams times number of stages,
        // then the pipeline is incomplete, hence go through each combination of streamstage
        boolean validateStreamStage = (pipeline.getStreamStages().size() < ((pipeline.getStagesCount() * pipeline.getStreamsCount())));

        for (Map.Entry<String,Stream> stream : streams.entrySet())
        {
            // Streams without app info or without an application set add no artifact errors; each
            // application version present must report that it has artifacts.
            if (stream.getValue().getAppInfo() != null)
            {
                if (stream.getValue().getAppInfo().getApplications() != null)
                {
                    for (AppInfo streamAppInfo : stream.getValue().getAppInfo().getApplications())
                    {
                        String abpVersion = streamAppInfo.getAbpVersion().getVersion();
                        String abpName = streamAppInfo.getAbpVersion().getParent().getName();
                        if (!streamAppInfo.getAbpVersion().isHasArtifacts())
                        {
                            errorInstances.add(new ErrorInstance("MYST1014").withAdditionalInfo("Application Blueprint - {0} with version - {1} does not have artifacts associated").withArguments(abpName,abpVersion));
                        }
                    }
                }
            }

            if (validateStreamStage) {
                for (Map.Entry<String,Stage> stage : stages.entrySet())
                {
                    // Looked up by the stream key and stage key of the maps, so a missing pair and
                    // a pair without a platform instance produce different messages.
                    StreamStage streamStage = pipeline.getStreamStage(stream.getKey(), stage.getKey());
                    if (streamStage == null)
                    {
                        errorInstances.add(new ErrorInstance("MYST1014").withAdditionalInfo("No configuration present for stream - {0}, stage - {1}").withArguments(stream.getValue().getName(), stage.getValue().getName()));
                    }
                    else
                    {
                        if (streamStage.getPlatformInstance() == null)
                        {
                            errorInstances.add(new ErrorInstance("MYST1014").withAdditionalInfo("Platform instance is not set for stream - {0}, stage - {1} ").withArguments(stream.getValue().getName(), stage.getValue().getName()));
                        }
                    }
                }
            }

        }


        // Second batch: artifact and stream stage problems found in the loop, again thrown as one
        // exception before anything is changed.
        if (errorInstances.size() > 0)
        {
            PlatformRuntimeException validationException = new PlatformRuntimeException();
            for (ErrorInstance errorInstance : errorInstances) {
                validationException.addError(errorInstance.getCode())
                        .withAdditionalInfo(errorInstance.getAdditionalInfo());
            }
            throw validationException;
        }


        // All good, so activate the ReleasePipeline.
        createPreValidations(pipeline);
        // Set after the pre-validation actions are attached, so the single internal update below
        // saves both the new actions and the ACTIVE status.
        pipeline.setStatus(EntityState.ACTIVE);
        update(pipeline);

        // The legacy property chooses the path: the orchestrator activates and registers the
        // pipeline, or else stream stages are marked and stage revisions created through the
        // revision service.
        if (ConfigurationUtility.getBooleanProperty("fc.pipeline.legacy.process")) {
        	pipelineOrchestrator.orchestrateOnActivate(pipelineId);
        	pipelineOrchestrator.register(pipelineId);
        }else {
        	// Mark the stream stages so that stage revisions get generated for them.
        	markStreamStagesForStageRevisionGeneration(pipelineId);
            streamStageRevisionService.createRevisions(pipeline);
        }
    }

    @Override
    public StreamStageActionExecution createPreStreamStageActionExecution(String streamStageDeploymentId, final boolean isSuccess,final PreDeploymentValidationType errorType, String executionLog) {
    	List<Action> preValidationActions = actionService.getPreValidationActions();
    	Optional<Action> preValiationAction = Iterables.tryFind(preValidationActions,new Predicate<Action>() {
			@Override
			public boolean apply(Action input) {
				if ((errorType.name()).equals(input.getName())) {
					return true;
				}
				return false;
			}
    	});
    	BuildStatus status = isSuccess ? BuildStatus.SUCCESS : BuildStatus.FAILURE;
    	
    	return persistenceService.createPreStreamStageActionExecution(streamStageDeploymentId, (preValiationAction.get()).getId(), status, executionLog);
    }

    /**
     * Adds one enabled PRE-phase action per pre-validation action to every stream stage, ordered
     * by the action's sort order. Example: 2 validations and 3 stream stages add 6
     * StreamStageActions, 2 on each stage. Nothing is saved here; the caller persists the
     * pipeline.
     */
    private void createPreValidations(ReleasePipeline pipeline) {
        for (Action action : SORTED_VALIDATIONS_LIST )
        {
            for (StreamStage streamStage : pipeline.getStreamStages())
            {
                StreamStageAction streamStageAction = new StreamStageAction();
                streamStageAction.setAction(action);
                streamStageAction.setEnabled(true);
                streamStageAction.setOrder(action.getSortOrder());
                streamStageAction.setPhase(StreamStageActionPhase.PRE);
                streamStage.getActions().add(streamStageAction);
            }
        }
    }

    @Override
    public String findStreamStageId(String pipelineId, String streamId, String stageId) {
        return persistenceService.findStreamStageId(pipelineId, streamId, stageId);
    }

    @Override
    public StreamStage findStreamStage(String streamStageId) {
        return persistenceService.findStreamStage(streamStageId);
    }

    @Override
    public StageRevision createStageRevision(String streamStageId, StageRevision revision) {
        return persistenceService.createStageRevision(streamStageId, revision);
    }

    /**
     * Returns the new revision, or null when the stream stage is disabled, an UPDATE platform has
     * no committed revision, or nothing changed and the stage was not marked.
     */
    @Override
    public StageRevision createLatestStageRevision(StreamStage streamStage) {


        // Boolean.TRUE is compared by identity, so only a boxed TRUE counts as enabled; null or a
        // separately boxed true object does not.
        if (Boolean.TRUE ==  streamStage.getEnabled()) { // Generate a revision only when the stream stage is enabled
        
        PlatformModelVersion configuredPmVersion  = streamStage.getPlatform().getPmVersion();
        Integer configuredPmRevisionNumber = streamStage.getPlatform().getPmRevisionNumber();
        
        // The latest stored revision is what the prospective revision is compared against in
        // hasPlatformModelChanges.
        StageRevision latestRev = findLatestStageRevision(streamStage.getId());
        
        
        // NONE clears both values so build produces a PlatformInfo with no platform model, which
        // is then compared as such.
        if (Behaviour.NONE == streamStage.getPlatform().getBehaviour()) {
        	configuredPmVersion = null;
        	configuredPmRevisionNumber = null;
        }
        
        //resolve future revision
        StageRevision futureRev = build(configuredPmVersion, configuredPmRevisionNumber);
        // With UPDATE, a prospective revision lacking a version or resolved revision number stops
        // generation here; this return comes before the unmark call, so a pending mark stays set
        // for a later try.
        if (Behaviour.UPDATE == streamStage.getPlatform().getBehaviour() && !isCommittedRevisionAvailable(futureRev)) {
        	return null;
        }
        
        LOGGER.debug("Stream stage revision is up to date - won't generate revision");
                
        
        boolean hasPlatformModelChanges = hasPlatformModelChanges(latestRev, futureRev);
        
        // The mark is read before it is cleared, and it is cleared whether or not a revision is
        // created below, so one mark triggers at most one generation.
        boolean isMarkedForStageRevision = persistenceService.isStreamStageMarkedForRevGeneration(streamStage.getId());
        persistenceService.unmarkStreamStageForRevGeneration(streamStage.getId());

        // The data bag reference comes from the stream stage's platform instance and is pinned to
        // its latest revision number at creation time.
        if (hasPlatformModelChanges || isMarkedForStageRevision) {

        	String dataBagExternalId = streamStage.getPlatformInstance().getApplicationDataBagRef();
        	Integer dataBagRevisionNumber = dataBagService.fetchLatestRevisionNumber(dataBagExternalId);

        	futureRev.setDataBagRef(dataBagExternalId);
        	futureRev.setDataBagRevisionNumber(dataBagRevisionNumber);
        	
        	return createStageRevision(streamStage.getId(), futureRev);
        }
    } else {
    	LOGGER.info("Stream stage is not enabled - won't generate revision");
    }

        return null;
    }

	/**
	 * True when there is no earlier revision or the prospective revision differs from it by
	 * isEqual; the second null check is already implied by the first.
	 */
	private boolean hasPlatformModelChanges(StageRevision latestRev,
			StageRevision futureRev) {
		 return latestRev == null || (latestRev != null && !futureRev.isEqual(latestRev));
	}
    
      
    
    
    /**
     * A revision counts as committed only when platform info, platform model version and revision
     * number are all present.
     */
    private boolean isCommittedRevisionAvailable(StageRevision stageRevision) {
		return null != stageRevision.getPlatform() &&
				null != stageRevision.getPlatform().getPmVersion()
    			 && null != stageRevision.getPlatform().getPmRevisionNumber();
	}

	@Override
    public StageRevision findStageRevision(String streamStageId, Integer intermediateRevisionNumber) {
        return persistenceService.findStageRevision(streamStageId, intermediateRevisionNumber);
    }

    @Override
    public StageRevision findLatestStageRevision(String streamStageId) {
        return persistenceService.findLatestStageRevision(streamStageId);
    }

    @Override
    public StreamStageDeployment createDeployment(String streamStageId, StreamStageDeployment deployment) {
        return persistenceService.createStreamStageDeployment(streamStageId, deployment);
    }

    @Override
    public StreamStageDeployment createDeploymentApps(String deploymentId) {
        return persistenceService.createDeploymentApps(deploymentId);
    }

    /**
     * Convenience overload that passes null for the stream and intermediate stage revision
     * numbers.
     */
    @Override
    public void updateDeployment(String deploymentId, DeploymentStatus status, String actionId) {
        updateDeployment(deploymentId, status, null, null, actionId);
    }
    
    /**
     * Forwards to persistence with null for the scheduled time and the comment.
     */
    @Override
    public void updateDeployment(String deploymentId, DeploymentStatus status, Integer newStreamRevisionNo, Integer newIntermediateStageRevisionNo,String actionId) {
        persistenceService.updateDeployment(deploymentId, status, newStreamRevisionNo, newIntermediateStageRevisionNo, actionId, null, null );
    }

	/**
	 * Changes revision numbers and schedule only; status and action id are passed as null.
	 */
	@Override
	public void updateDeployment(String deploymentId, Integer newStreamRevisionNo, Integer newIntermediateStageRevisionNo,
			Date scheduledDateTime) {

		 persistenceService.updateDeployment(deploymentId, null, newStreamRevisionNo,
	    		newIntermediateStageRevisionNo, null, scheduledDateTime, null);
		
	}


	/**
	 * Same as the five-argument form but also records a comment.
	 */
	@Override
	public void updateDeployment(String deploymentId, DeploymentStatus status, Integer newStreamRevisionNo,
			Integer newIntermediateStageRevisionNo, String actionId, String comment) {
		persistenceService.updateDeployment(deploymentId, status, newStreamRevisionNo, newIntermediateStageRevisionNo, actionId, null,comment);
		
	}

	@Override
	public void unscheduleDeployment(String deploymentId) {
		persistenceService.unscheduleDeployment(deploymentId);
		
	}

	@Override
    public void updateDeploymentApp(String deploymentId, String appDeploymentId, DeploymentStatus status, String actionId) {
        persistenceService.updateDeploymentApp(deploymentId, appDeploymentId, status, actionId);
    }

    @Override
    public StreamStageDeployment findStreamStageDeployment(String streamStageDeploymentId, String... dataFilters) {
        return persistenceService.findStreamStageDeployment(streamStageDeploymentId, dataFilters);
    }

    @Override
    public StreamStageDeployment findLatestDeployment(String streamStageId) {
        return persistenceService.findLatestStreamStageDeployment(streamStageId);
    }


    @Override
    public StreamStageDeployment findLastSuccessfulDeployment(String streamStageId) {
        return persistenceService.findLastSuccessfulStreamStageDeployment(streamStageId);
    }

    
    /**
     * Produces a prospective revision that holds only platform info; createLatestStageRevision
     * adds the data bag fields only when it decides to save it.
     */
    private StageRevision build(PlatformModelVersion configuredPmVersion, Integer configuredPmRevisionNumber) {

        
        PlatformInfo targetPlatformInfo = buildPlatformInfo(configuredPmVersion, configuredPmRevisionNumber);

        StageRevision prospectiveStageRevision = new StageRevision();
        prospectiveStageRevision.setPlatform(targetPlatformInfo);
        

        return prospectiveStageRevision;
    }

    /**
     * Both values null means no platform model, so an empty PlatformInfo is returned. A null or
     * non-positive revision resolves to the version's latest committed revision; example:
     * configured 0 with latest committed 7 gives 7, while configured 3 keeps 3.
     */
    private PlatformInfo buildPlatformInfo(PlatformModelVersion configuredPmVersion, Integer configuredPmRevisionNumber) {
        PlatformInfo targetPinfo = new PlatformInfo();
        if (null == configuredPmVersion  && null == configuredPmRevisionNumber) {
            // When Blueprint is set to None - Set PM as NULL
           return targetPinfo;
        }

        targetPinfo.setPmVersion(configuredPmVersion);

        if (null == configuredPmRevisionNumber || configuredPmRevisionNumber <=0 ) {
            // Indicates LATEST behavior - Resolve to Absolute revision
            Integer latestPmRevision = configuredPmVersion.getLatestCommittedRevisionNumber();
            targetPinfo.setPmRevisionNumber(latestPmRevision);
        }
        else {
            targetPinfo.setPmRevisionNumber(configuredPmRevisionNumber);
        }
        

        return targetPinfo;
    }

    /**
     * For each stream stage the newest deployment is fetched; when it has ended it becomes the
     * history entry, otherwise it is the in-progress entry and the last completed deployment
     * becomes the history entry. Pipelines with a null stream stage list are left as is.
     */
    private void populateLatestDeploymentInfo(ReleasePipeline pipeline) {


        if(pipeline.getStreamStages() != null){
            for (StreamStage streamStage : pipeline.getStreamStages()){

                String streamStageId = streamStage.getId();
                StreamStageDeployment lastDeployment = persistenceService.findLatestStreamStageDeployment(streamStageId);
                if (lastDeployment != null)
                {
                    if (lastDeployment.hasEnded()) { // The last StreamStageDeployment for the StreamStage has finished, so set as deployment history
                        streamStage.setLastDeployment(lastDeployment);
                    }

                    else {
                        streamStage.setNextDeployment(lastDeployment);
                        // The last StreamStageDeploymentRevision has not finished, so set as in-progess and set last completed deployment as deployment history
                        StreamStageDeployment lastEndedDeployment = persistenceService.findLastCompletedStreamStageDeployment(streamStageId);
                        streamStage.setLastDeployment(lastEndedDeployment);
                    }

                    // A computed revision number is needed only for an in-progress deployment,
                    // whose stage revision may not be numbered yet.
                    if (streamStage.getNextDeployment() != null){
                        setComputedStageRevisionNumber(streamStage);
                    }
                }
            }
        }
    }


    /**
     * Uses the stage revision's own number when it has one; otherwise one more than the latest
     * finalized revision, or 1 when none is finalized. Example: latest finalized 4 gives 5.
     */
    private void setComputedStageRevisionNumber(StreamStage streamStage) {

        StageRevision nextDeploymentStageRevision =  streamStage.getNextDeployment().getStageRevision();

        Integer computedRevisionNumber = nextDeploymentStageRevision.getRevisionNumber();
        if (null == computedRevisionNumber) {
            Integer latestFinalizedStageRevisionNumber = persistenceService.findLatestFinalizedStageRevision(streamStage.getId());
            computedRevisionNumber = (null == latestFinalizedStageRevisionNumber) ? 1 : (latestFinalizedStageRevisionNumber +1);
        }

        nextDeploymentStageRevision.setComputedRevisionNumber(computedRevisionNumber);

    }

    /**
     * Evicts the dashboard entry before handing the pipeline to the orchestrator with false as the
     * second argument.
     */
    @Override
    @CacheEvict(value="releasePipelineDashboardView", key="#pipelineId")
    public void scheduleExecution(String pipelineId) {
        pipelineOrchestrator.orchestrate(pipelineId, false);

    }

    /**
     * The pipeline is reloaded after locking only to log its name next to the id.
     */
    @Override
    public void lock(String pipelineId) {
       persistenceService.lock(pipelineId);
       ReleasePipeline pipeline  = persistenceService.findOne(pipelineId, null);
       LOGGER.info("Acquired execution lock on the pipeline - name: {}, id: {}",pipeline.getName(),pipelineId);
    }

    /**
     * The execution time is passed straight to persistence; updateDeploymentStatus passes null.
     */
    @Override
    public void unlock(String pipelineId, Date executionTime) {
        persistenceService.unlock(pipelineId,executionTime);
        ReleasePipeline pipeline  = persistenceService.findOne(pipelineId, null);
        LOGGER.info("Releasing lock on the pipeline - name: {}, id: {}",pipeline.getName(),pipelineId);
    }

	@Override
	public Stage findStage(String streamStageDeploymentId) {
		return persistenceService.findStage(streamStageDeploymentId);
	}
	
	@Override
	public String findStreamId(String streamStageDeploymentId) {
		return persistenceService.findStreamId(streamStageDeploymentId);
	}

    @Override
    public String getStreamStageId(String streamStageDeploymentId) {
        return persistenceService.getStreamStageId(streamStageDeploymentId);
    }

    @Override
    public String getStreamIdByStreamStage(String streamStageId){
        return persistenceService.getStreamIdByStreamStage(streamStageId);
    }

    /**
     * Cache key joins the four arguments with dashes, e.g. stream stage "s1", stream revision 3,
     * stage revision null and intermediate 2 give "s1-3-null-2". At least one revision number must
     * be set, or Preconditions.checkNotNull throws NullPointerException.
     */
    @Override
    @Cacheable(value="streamStageRevisionDetails", key="#streamStageId+'-'+#streamRevisionNo+'-'+#stageRevisionNo+'-'+#intermediateStageRevisionNo")
    public StreamStageDeployment getStreamStageRevisionDetails(String streamStageId, Integer streamRevisionNo,Integer stageRevisionNo,Integer intermediateStageRevisionNo) {
    	if(null == stageRevisionNo) {
    		Preconditions.checkNotNull(intermediateStageRevisionNo , "Either stageRevisionNo or intermediateRevisionNo should be passed");
    	}
        StreamStageDeployment streamStageDeployment =  persistenceService.getStreamStageRevisionDetails(streamStageId, streamRevisionNo, stageRevisionNo, intermediateStageRevisionNo);
        // The stage revision is looked up by the intermediate number, and its data bag reference
        // and revision select which stream properties are read.
        StageRevision stageRevision = findStageRevision(streamStageId, intermediateStageRevisionNo);
        DataBagContext context = DataBagContext.DataBagContextBuilder.instance().dataBagId(stageRevision.getDataBagRef())
                .revision(stageRevision.getDataBagRevisionNumber()).build();
        String streamId = getStreamIdByStreamStage(streamStageId);
        DataBag dataBag = dataBagService.getStreamProperties(streamId, streamRevisionNo,context);
        // Properties are indexed by name for the inclusion strategy; Guava's uniqueIndex throws
        // IllegalArgumentException if two properties share a name.
        Map<String, Property> dataBagPropertiesMap = Maps.uniqueIndex(dataBag.getProperties(), new Function<Property, String>() {
            @Override
            public String apply(Property from) {
                return from.getName();
            }});
        List<Artifact> artifactsToBeDeployed = new ArrayList<Artifact>();
        // For each application, the inclusion strategy picks from the platform instance's active
        // artifacts using instance artifact properties and data bag properties; the results are
        // joined into one deployable list. The data bag lookups above run even when no deployment
        // is found and null is returned.
        if(null != streamStageDeployment) {
	        Map<String, Map<String, Property>> platformInstanceArtifactProperties = platformInstanceService.getPlatformInstanceArtifactProperties(streamStageDeployment.getStreamStage().getPlatformInstance().getId());
	        for(AppInfo application : streamStageDeployment.getAppInfo().getApplications()) {
	        	artifactsToBeDeployed
	        		.addAll(inclusionStrategy
	        		.shouldInclude(platformInstanceArtifactProperties, application.getAbpRevision(), platformInstanceService
	        		.getAllActiveArtifacts(streamStageDeployment.getStreamStage().getPlatformInstance().getId()), dataBagPropertiesMap,true));
	        }
	        streamStageDeployment.setDeployableArtifacts(artifactsToBeDeployed);
	        streamStageDeployment.setDataBag(dataBag);
	       
        } else {
        	return null;
        }
        return streamStageDeployment;
    }

    @Override
    @CacheEvict(value="releasePipelineDashboardView", key="#pipelineId")
	public void deactivate(String pipelineId) {
		persistenceService.deactivate(pipelineId);		
	}

	/**
	 * Only enabled actions get an execution record, created in the sorted set's order and attached
	 * to the passed deployment; a null or empty set returns the deployment unchanged.
	 */
	@Override
	public StreamStageDeployment createPostDeploymentStreamStageActionExecution(
			StreamStageDeployment streamStageDeployment,
			SortedSet<StreamStageAction> actionsToExecute) {

		if (CollectionUtils.isNotEmpty(actionsToExecute)){
			for(StreamStageAction action : actionsToExecute) {
				 if (action.isEnabled()) {
					 streamStageDeployment.addPostStreamStageActionExecution(persistenceService.addPostStreamStageActionExecution(
                             streamStageDeployment.getId(), action.getActionId()));
				 }
			}
		}

    return streamStageDeployment;
	}

    @Override
    public StreamStageActionExecution saveStreamStageActionExecutionLog(String streamStageActionExecutionId, BuildStatus status,
                                                                        String log) {
        return persistenceService.saveStreamStageActionExecutionLog(streamStageActionExecutionId, status, log);
    }

	@Override
	public List<ApplicationBlueprintRevision> findDeployedApplicationBlueprints(String streamStageDeploymentId,
			String... dataFilters) {
		return persistenceService.findDeployedApplicationBlueprints(streamStageDeploymentId, dataFilters);
	}

    @Override
    public List<ArtifactBuild> findDeployedArtifacts(String streamStageDeploymentId) {
        return persistenceService.findDeployedArtifacts(streamStageDeploymentId);
    }

    @Override
    public void abortInProgressVerificationActions() {
    	persistenceService.abortInProgressVerificationActions();
    }

    /**
     * Chooses a reporting strategy from context: DEFAULT returns every action of the instance,
     * THIS keeps this pipeline stage's view, OTHER keeps the rest. Any other value throws
     * AssertionError, and a null context throws NullPointerException from the string switch.
     */
    @Override
    @Deprecated
    public List<PlatformInstanceAction> getPlatformInstanceActions(String releasePipelineId,String streamStageId, String instanceId, String temporalState, String context) {

        switch (context) {
            
            case DEFAULT: {
                PlatformInstanceActionReportingStrategy returnAll = new ReturnAllPlatformInstanceActionReportingStrategy(instanceId,temporalState);
                return returnAll.fetch().filter();
            }

            case THIS: {
                PlatformInstanceActionReportingStrategy returnAfterFilteringByThis = new FilterByThisReleasePipelinePlatformInstanceActionReportingStrategy( releasePipelineId,streamStageId,instanceId,temporalState);
                return returnAfterFilteringByThis.fetch().filter();
            }

            case OTHER: {
                PlatformInstanceActionReportingStrategy returnAfterFilteringByOther = new FilterByOtherReleasePipelinePlatformInstanceActionReportingStrategy(releasePipelineId, streamStageId,instanceId,temporalState);
                return returnAfterFilteringByOther.fetch().filter();
            }

            default:
                throw new AssertionError("Control is not expected to reach here");
        } 
    }

    @Override
    public StreamStageDeployment findPreviousStreamStageDeployment(String streamStageId) {
        return persistenceService.findPreviousStreamStageDeployment(streamStageId);
    }


    /**
     * fetch must run before filter, because filter works on the result list that fetch loads.
     */
    private interface PlatformInstanceActionReportingStrategy {

        public List<PlatformInstanceAction> filter();

        public PlatformInstanceActionReportingStrategy fetch();

    }
    


    /**
     * Inner non-static class so its subclasses can reach the enclosing service's persistence and
     * platform instance services. The two-id constructor is used by the filtering strategies, the
     * shorter one by ReturnAll.
     */
    @Deprecated
    private abstract class AbstractPlatformInstanceActionReportingStrategy implements PlatformInstanceActionReportingStrategy {

        protected String instanceId;
        protected String temporalState;

        protected String streamStageId;
        protected String releasePipelineId;

        protected List<PlatformInstanceAction> result;

        public AbstractPlatformInstanceActionReportingStrategy(String instanceId, String temporalState) {
            this.instanceId = instanceId;
            this.temporalState = temporalState;
        }

        public AbstractPlatformInstanceActionReportingStrategy(String streamStageId, String instanceId, String temporalState, String releasePipelineId) {
            this(instanceId, temporalState);
            this.streamStageId = streamStageId;
            this.releasePipelineId = releasePipelineId;
        }

        /**
         * A null temporal state leaves the criteria unrestricted; a non-null string must match a
         * TemporalState name exactly, since Enum.valueOf throws IllegalArgumentException
         * otherwise.
         */
        @Override
        public PlatformInstanceActionReportingStrategy fetch() {

            PlatformInstanceActionSearchCriteria searchCriteria = new PlatformInstanceActionSearchCriteria();
    
            if (temporalState != null) {
                searchCriteria.setTemporalState(TemporalState.valueOf(temporalState));
            }

            result = platformInstaceService.getInstanceActions(instanceId, searchCriteria, null);

            return this;
        }

         /**
          * Loads the stream stage to learn its stage, gets the instance actions recorded for that
          * stage in the pipeline, indexes them by id, then removes entries from result in place
          * according to context.
          */
         public void filteringPlatformInstanceAction(String context, String streamStageId,List<PlatformInstanceAction> result,
                                                                                    String releasePipelineId) {

                StreamStage streamStage = persistenceService.findStreamStage(streamStageId);
               
                List<PlatformInstanceAction> instanceActionsListInCurrentStage = persistenceService.findPlatformInstancesOnGivenStage(releasePipelineId,streamStage.getStageRef());

                // Actions of the current stage, indexed by id
                final Map<String, PlatformInstanceAction> actionsInCurrentStage  = Maps.uniqueIndex(instanceActionsListInCurrentStage, new Function<PlatformInstanceAction, String>() {
                    public String apply(PlatformInstanceAction input) {
                    return input.getId();
                    }
                });

            // THIS removes only DEPLOY actions not found for the current stage; other action types
            // stay. Example: a DEPLOY from another stage is dropped, while a non-DEPLOY action
            // from another stage is kept.
            if (context.equals(THIS)){

                //Remove any platform instance actions from DEPLOY action types in the result if they are present only in other stages for this release pipeline. 
                Iterables.removeIf(result, new Predicate<PlatformInstanceAction>() {
                    @Override
                    public boolean apply(PlatformInstanceAction input) {

                    boolean actionBelongsToCurrentStageInPipeline = (actionsInCurrentStage.get(input.getId()) != null);

                    if (!actionBelongsToCurrentStageInPipeline && input.getType() == PlatformInstanceActionType.DEPLOY) {
                            return true;
                    }
                    return false;
                    }
                });

            } else if (context.equals(OTHER)){

                //Remove any platform instance actions in the result if they are present for this stage.
                Iterables.removeIf(result, new Predicate<PlatformInstanceAction>() {
                    @Override
                    public boolean apply(PlatformInstanceAction input) {

                    // OTHER removes every action recorded for the current stage, whatever its
                    // type, leaving actions from elsewhere.
                    boolean actionBelongsToCurrentStageInPipeline = (actionsInCurrentStage.get(input.getId()) != null);
                    if (actionBelongsToCurrentStageInPipeline) {
                            return true;
                    }
                    return false;
                    }
                });

            }
        }
    }

    /**
     * Returns the fetched list without filtering.
     */
    @Deprecated
    private class ReturnAllPlatformInstanceActionReportingStrategy extends AbstractPlatformInstanceActionReportingStrategy implements PlatformInstanceActionReportingStrategy {


        public ReturnAllPlatformInstanceActionReportingStrategy(String instanceId, String temporalState) {
       		super(instanceId, temporalState);
       	}

		@Override
        public List<PlatformInstanceAction> filter() {
            return result;
        }
    }

    /**
     * Filters the fetched list with the THIS rule before returning it.
     */
    @Deprecated
    private class FilterByThisReleasePipelinePlatformInstanceActionReportingStrategy extends AbstractPlatformInstanceActionReportingStrategy implements PlatformInstanceActionReportingStrategy {


        public FilterByThisReleasePipelinePlatformInstanceActionReportingStrategy(String releasePipelineId, String streamStageId, String instanceId, String temporalState) {
            super( streamStageId, instanceId, temporalState, releasePipelineId);
       	}

		@Override
        public List<PlatformInstanceAction> filter() {
            filteringPlatformInstanceAction(THIS,streamStageId,result,releasePipelineId);
            return result;
        }
    }

    /**
     * Filters the fetched list with the OTHER rule before returning it.
     */
    @Deprecated
    private class FilterByOtherReleasePipelinePlatformInstanceActionReportingStrategy extends AbstractPlatformInstanceActionReportingStrategy implements PlatformInstanceActionReportingStrategy {


        public FilterByOtherReleasePipelinePlatformInstanceActionReportingStrategy( String releasePipelineId, String streamStageId, String instanceId, String temporalState) {
            super( streamStageId, instanceId, temporalState, releasePipelineId);
       	}
        
		@Override
        public List<PlatformInstanceAction> filter() {
            filteringPlatformInstanceAction(OTHER,streamStageId,result,releasePipelineId);
            return result;
        }
    }

	@Override
	public void resetPostStreamStageActionExecutionStatus(
			String streamStageDeploymentId) {
		persistenceService.resetPostStreamStageActionExecutionStatus(streamStageDeploymentId);
	}

    /**
     * Returns null when no duplicates are found, otherwise a message naming each duplicated
     * artifact with its blueprints; the two methods below work the same way at wider scope.
     */
    @Override
    public String findAnyDuplicateArtifactsInAStream(String streamStageDeploymentId) {
        Map<String, Set<String>> artifactsAndAbpReferences = persistenceService.findAnyDuplicateArtifactsInAStream(streamStageDeploymentId);
        if (artifactsAndAbpReferences.size() > 0) {
            return buildErrorMessage(artifactsAndAbpReferences, "within a stream");
        }

        return null;
    }

    @Override
    public String findAnyDuplicateArtifactsAcrossStreams(String streamStageDeploymentId) {
        Map<String, Set<String>> artifactsAndAbpReferences = persistenceService.findAnyDuplicateArtifactsAcrossStreams(streamStageDeploymentId);
        if (artifactsAndAbpReferences.size() > 0) {
            return buildErrorMessage(artifactsAndAbpReferences, "across streams in this release pipeline");
        }

        return null;
    }

    @Override
    public String findAnyDuplicateArtifactsAcrossReleasePipelines(String streamStageDeploymentId) {
        Map<String, Set<String>> artifactsAndAbpReferences = persistenceService.findAnyDuplicateArtifactsAcrossReleasePipelines(streamStageDeploymentId);
        if (artifactsAndAbpReferences.size() > 0) {
            return buildErrorMessage(artifactsAndAbpReferences, "across release pipelines");
        }

        return null;
    }

    /**
     * Example: {"a.jar": {"abp1", "abp2"}} with "within a stream" yields "Duplicate artifacts
     * within a stream: a.jar - abp1,abp2". Entries follow the map's iteration order and are
     * appended one after another.
     */
    private String buildErrorMessage(Map<String, Set<String>> artifactsAndAbpReferences, String errorExtension) {

        StringBuffer errorMessage = new StringBuffer();
        errorMessage.append("Duplicate artifacts "+errorExtension+": ");
        for (Map.Entry<String, Set<String>> artifactEntry : artifactsAndAbpReferences.entrySet()) {
            String artifactName = artifactEntry.getKey();
            Set<String> abpSet = artifactEntry.getValue();

                errorMessage.append(artifactName + " - ");

            for (String abpName : abpSet) {
                errorMessage.append(abpName);

                errorMessage.append(",");

            }

            // Removes the comma appended after the last blueprint name of the current artifact.
            errorMessage.deleteCharAt(errorMessage.length() - 1);


        }

        return errorMessage.toString();
    }

    @Override
    public ReleasePipeline findReleasePipelineByStream(String streamId) {
        return persistenceService.findReleasePipelineByStream(streamId);
    }

    @Override
    public StreamStage findStreamStageForDeployment(String streamStageDeploymentId) {
        return persistenceService.findStreamStageForDeployment(streamStageDeploymentId);
    }

	@Override
	public List<StreamStage> getAffectedStreamStages(DataBagContext context, String releasePipelineId) {
		return persistenceService.getAffectedStreamStages(context, releasePipelineId);
	}

	/**
	 * A snapshot is saved only when the stream properties at the given data bag revision are
	 * non-empty; otherwise null is returned and nothing is stored.
	 */
	@Override
	public StreamModelSnapshot createStreamModelSnapShot(String dataBagId,
			Integer dataBagRevisionNumber,String streamId, Integer streamRevisionNumber) {
		DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance().dataBagId(dataBagId)
		                                                                 .revision(dataBagRevisionNumber).build();
		DataBag streamDatBag = dataBagService.getStreamProperties(streamId, streamRevisionNumber, requestContext);
		
		if(streamDatBag.getProperties() != null && streamDatBag.getProperties().size()>0) {
			StreamModelSnapshot streamModelSnapshot = new StreamModelSnapshot();
			streamModelSnapshot.setProperties(streamDatBag.getProperties());
			return persistenceService.createStreamModelSnapShot(streamModelSnapshot);
		}
		return null;
	}
	
	
	/**
	 * Same rule as above, but reads the data bag's own properties instead of stream properties.
	 */
	@Override
	public StreamModelSnapshot createStreamModelSnapShot(String dataBagId,
			Integer dataBagRevisionNumber) {
		
		DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance().dataBagId(dataBagId)
                .revision(dataBagRevisionNumber).build();
		DataBag dataBag = dataBagService.getDataBagProperties(requestContext,false);
		if(dataBag.getProperties() != null && dataBag.getProperties().size()>0) {
			StreamModelSnapshot streamModelSnapShot = new StreamModelSnapshot();
			streamModelSnapShot.setProperties(dataBag.getProperties());
			return persistenceService.createStreamModelSnapShot(streamModelSnapShot);
		}
		return null;
	}

	/**
	 * Sets the flag that createLatestStageRevision reads and clears.
	 */
	@Override
	public void markStreamStageForRevGeneration(String streamStageId) {
		persistenceService.markStreamStageForRevGeneration(streamStageId);
		
	}

	@Override
	public void finalizeStageRevision(String streamStageDeploymentId,
			Integer stageIntermediateRevisionNumber) {
		persistenceService.finalizeStageRevision(streamStageDeploymentId,stageIntermediateRevisionNumber);
	}

	@Override
	public StreamStageDeployment associateStreamModelSnapshot(String streamModelSnapshotId,
			String streamStageDeploymentId) {
		 return persistenceService.associateStreamModelSnapshot(streamModelSnapshotId,streamStageDeploymentId);
	}

	@Override
	public Set<AppModelCSVExport> findAll() {
		return persistenceService.findAll();
	}

	/**
	 * Transactional, so the tag creation, blueprint finalization and stream updates below are
	 * committed together. It first runs the release tag conflict validation and throws with the
	 * first failure's message if it fails.
	 */
	@Override
	@Transactional
	public void publish(String deploymentId, ReleaseTag releaseTag) {
		ValidationResult result = performPreDeploymentValidations(new ValidationContext(deploymentId),PreDeploymentValidationType.CONFLICT_WITH_RELEASE_TAG.name());
		if (!result.isSuccess()){
			throw new PlatformRuntimeException("MYST1013",null,result.getFailures().get(0).getErrorMessage());
		}
		StreamStageDeployment streamStageDeployment = persistenceService.findStreamStageDeployment(deploymentId, "stream","streamStage");
		PlatformInstance platformInstance = streamStageDeployment.getStreamStage().getPlatformInstance();

		// The platform model version is fetched with its blueprint version and parent so the tag's
		// PlatformInfo can hold blueprint and model with the instance's revision numbers.
		PlatformModelVersion platformModelVersion = platformModelService.findVersion(
				platformInstance.getModel().getId(),
				platformInstance.getModelVersion().getVersionNumber(),
				false,false,false,"blueprintVersion","blueprintVersion.parent","parent.blueprint");

		PlatformInfo platform = new PlatformInfo();
		platform.setPbVersion(platformModelVersion.getBlueprintVersion());
		platform.setPbRevisionNumber(platformInstance.getBlueprintRevisionNumber());
		platform.setPmVersion(platformModelVersion);
		platform.setPmRevisionNumber(platformInstance.getModelRevisionNumber());
		releaseTag.setPlatform(platform);
		releaseTag.setStreamStageDeployment(streamStageDeployment);
		releaseTag.setAppInfo(streamStageDeployment.getAppInfo());

		// Only a COMPLETED deployment can be published; this check comes before any blueprint
		// version or tag is written.
		if (streamStageDeployment.getDeploymentStatus() != DeploymentStatus.COMPLETED) {
			throw new PlatformRuntimeException("MYST1013",null,"Can not publish a non-successful deployment");
		}
		PlatformBlueprintVersion pbVersion = platform.getPbVersion();
	    // The platform blueprint version is made FINAL and patched only when it is not FINAL
	    // already.
	    if (pbVersion.getDesignState() != DesignState.FINAL){
		   pbVersion.setDesignState(DesignState.FINAL);
		   platformBlueprintService.patchVersion(pbVersion.getParent().getId(), pbVersion.getVersionNumber(), pbVersion);
	    }
		
	    releaseTagService.createReleaseTag(deploymentId, releaseTag);
	    
		Integer revisionNumber = streamStageDeployment.getStreamRevision().getRevisionNumber();
	    StreamRevision streamRevision = streamService.findOneStreamRevision(streamStageDeployment.getStreamRevision().getParent().getId(), revisionNumber);
	    // A stream revision without app info yields an empty set, so only the tag and platform
	    // blueprint are handled.
	    Set<AppInfo> applications = null != streamRevision.getAppInfo() ? streamRevision.getAppInfo().getApplications() : new HashSet<AppInfo>();

	    for (AppInfo application : applications) {
			String apbExternalId = application.getAbpVersion().getParent().getId();
			ApplicationBlueprintVersion abpVersion = abpService.findVersion(apbExternalId, application.getAbpVersion().getVersion());
			List<Stream> affectedStreams = persistenceService.getAbpAssociatedStreams(apbExternalId,application.getAbpVersion().getVersion());
			
			// Every stream using this blueprint version gets the published revision number on each
			// application with the same blueprint parent id, and is then saved.
			if (null != affectedStreams){
				for (Stream affectedStream : affectedStreams){
					for (AppInfo appInfo : affectedStream.getAppInfo().getApplications()){
						if (StringUtils.equals(appInfo.getAbpVersion().getParent().getId(),application.getAbpVersion().getParent().getId())){
							appInfo.setAbpRevisionNumber(application.getAbpRevisionNumber());
						}
					}
					streamService.update(affectedStream.getId(), affectedStream);
				}
			}
			
	        // The application blueprint version is finalized and given the published revision
	        // number only when not yet FINAL, so a later publish does not change it.
	        if (abpVersion.getDesignState() != DesignState.FINAL){
	          abpVersion.setDesignState(DesignState.FINAL);
	          abpVersion.setPublishedRevisionNumber(application.getAbpRevisionNumber());
	          abpService.upsertVersion(apbExternalId, abpVersion);
	        }
	    }     
	}

	@Override
	public List<ReleaseTag> findConflictingReleaseTags(String streamStageDeploymentId) {
		return persistenceService.findConflictingReleaseTags(streamStageDeploymentId);
	}
	
	/**
	 * Each data bag of the pipeline is marked at its latest revision, so every stream stage
	 * affected by it gets a stage revision on the next generation.
	 */
	@Override
	public void markStreamStagesForStageRevisionGeneration(String releasePipelineId) {
		List<DataBag> dataBags = persistenceService.findDataBags(releasePipelineId);
		for(DataBag dataBag : dataBags) {
			DataBagContext context = DataBagContext.DataBagContextBuilder.instance().dataBagId(dataBag.getId())
					.revision(dataBag.getLatestRevision()).build();
			dataBagService.markStreamStagesForStageRevisionGeneration(context, releasePipelineId);
		}
	}

	/**
	 * Builds the context from the deployment and the pipeline that owns its stream, then runs the
	 * validations named in the comma-separated list.
	 */
	@Override
	public ValidationResult performPreDeploymentValidations(String deploymentId, String validationsToBePerformed) {
		ValidationContext context = new ValidationContext(deploymentId);
		StreamStageDeployment streamStageDeployment = persistenceService.findStreamStageDeployment(deploymentId, "stream","streamStage");
		context.setReleasePipeline(persistenceService.findReleasePipelineByStream(streamStageDeployment.getStreamStage().getStreamRef()));
		return performPreDeploymentValidations(context, validationsToBePerformed);
	}

	/**
	 * A null list leaves the context's existing validation set untouched. Commons
	 * StringUtils.split drops empty tokens, so "A,,B" gives two names, each resolved through
	 * findByName.
	 */
	@Override
	public ValidationResult performPreDeploymentValidations(ValidationContext validationContext, String validationsToBePerformed) {
		if (null != validationsToBePerformed) {
			List<PreDeploymentValidationType> validations = new ArrayList<>();
			String[] validationTypes = StringUtils.split(validationsToBePerformed, ",");
			for (String validationType : validationTypes) {
				validations.add(PreDeploymentValidationType.findByName(validationType));
			}

			validationContext.setValidationsToBePerformed(validations);
		}

		return preDeploymentValidator.performValidations(validationContext);
	}

	/**
	 * Passes the status as a raw string together with the range start.
	 */
	@Override
	public List<Integer> fetchStreamRevisions(String streamStageId, String deploymentStatus, Integer rangeStart) {
		return persistenceService.fetchStreamRevisions(streamStageId, deploymentStatus, rangeStart);
	}

	/**
	 * Retired versions are looked up by the deployment's stream id and stream revision number.
	 */
	@Override
	public List<ApplicationBlueprintVersion> findAllRetiredAbpVersions(StreamStageDeployment streamStageDeployment) {
		return persistenceService.findAllRetiredAbpVersions(streamStageDeployment.getStreamRevision().getParent().getId(), streamStageDeployment.getStreamRevision().getRevisionNumber());
	}
	
	/**
	 * Applications without a deployment action are saved as COMPLETED first; the overall status is
	 * derived from the platform action and all known application statuses.
	 */
	@Override
	public void updateDeployment(StreamStageDeployment streamStageDeployment) {
		
		List<DeploymentStatus> allAppDeploymentStatuses = new ArrayList<>();
		AppInfoContainer appInfoContainer = streamStageDeployment.getAppInfo();
		if (null != appInfoContainer && null != appInfoContainer.getApplications()) {
			for (AppInfo appInfo : appInfoContainer.getApplications()) {
			DeploymentStatus deploymentStatus =	appInfo.getDeploymentStatus();
				if(appInfo.getDeploymentAction() == null ) {
					updateDeploymentApp(streamStageDeployment.getId(), appInfo.getDeploymentId(), DeploymentStatus.COMPLETED, null);
					deploymentStatus= DeploymentStatus.COMPLETED;
				}
				if(null != deploymentStatus) {
				allAppDeploymentStatuses.add(deploymentStatus);
				}
			}
		}

		// Without applications, only a platform UPDATE action decides the overall status
		if (null != appInfoContainer && null != appInfoContainer.getApplications() ? appInfoContainer.getApplications().size() == allAppDeploymentStatuses.size() : null != streamStageDeployment.getPlatformAction() && streamStageDeployment.getPlatformAction().getType() == PlatformInstanceActionType.UPDATE ) {
			PlatformInstanceAction platformAction = streamStageDeployment.getPlatformAction();
			LifecycleStatus platformActionStatus = null != platformAction ? platformAction.getStatus() : null;
			DeploymentStatus overallDeploymentStatus = DeployStatusSpecification.deriveDeploymentStatus(platformActionStatus,allAppDeploymentStatuses);
			if (DeploymentStatus.COMPLETED == overallDeploymentStatus) {
				// A COMPLETED derivation is re-derived from the post-deployment jobs, which may
				// give a different status or null.
				overallDeploymentStatus = promotionService.deriveStatusBasedOnPostDeploymentJobs(streamStageDeployment);
			} 
				if (overallDeploymentStatus != null) {
				updateDeployment(streamStageDeployment.getId(), overallDeploymentStatus, null);
				// Once the deployment has finished, new stream stage deployments are created, but
				// only while the pipeline is ACTIVE.
				if(DeployStatusSpecification.isActionFinished(overallDeploymentStatus)){
					ReleasePipeline pipeline = persistenceService.findReleasePipelineByStream(streamStageDeployment.getStreamStage().getStreamRef());
					if (pipeline.getStatus() == EntityState.ACTIVE) {
						streamStageRevisionService.createStreamStageDeployments(pipeline);
					}
				}
			}
		}
	}

	@Override 
	public List<ReleasePipeline> findReleasePipelinesHavingScheduledJob() {
		return persistenceService.findReleasePipelinesHavingScheduledJob();
	}

	/**
	 * Required roles come from the stage's promotion rule and apply only under the MANUAL scheme.
	 * Deploy-type actions need the deployer role, and without one they are refused unless the user
	 * is a system administrator; APPROVE needs the approver role; REJECT needs the approver role
	 * while waiting for approval, or either role when READY.
	 */
	@Override
	public void authorizeAction(String deploymentId, String action) {
		MessageContext context = MessageContextAccessor.current();
		Set<String> roles = new HashSet<String>();
		Stage stage = findStage(deploymentId);
		String approverRole = stage.getPromotionRule().getApproverRole();
		String deployerRole = stage.getPromotionRule().getDeployerRole();
		String scheme = stage.getPromotionRule().getScheme();
		String actionName = null;
		Set<String> deploymentActions = java.util.stream.Stream.of("DEPLOY", "SCHEDULE_DEPLOYMENT" , "TRIGGER_POST_DEPLOYMENT_ACTIONS",  "PUBLISH").collect(Collectors.toSet());
		if("MANUAL".equals(scheme)) {
		if(deploymentActions.contains(action)){
			if ((StringUtils.isEmpty(deployerRole)) && (!context.userDetail().isSystemAdministrator())){
				actionName = getActionLabel(action);
				String additionalInfo = actionName + " is not allowed as No Deployer Role is set";
				throw new PlatformRuntimeException("MYST4105",null,additionalInfo);
			}
			roles.add(deployerRole);
		} else if(action.equals("APPROVE")) {
			roles.add(approverRole);
		} else if(action.equals("REJECT")) {
			StreamStageDeployment deployment = findStreamStageDeployment(deploymentId);
			if(deployment.getDeploymentStatus() == DeploymentStatus.WAITING_APPROVAL) {
				roles.add(approverRole);
			} else if(deployment.getDeploymentStatus() == DeploymentStatus.READY) {
				roles.add(approverRole);
				roles.add(deployerRole);
			}
			}
			}
		// Cant authorize if no rule defined
		if (!roles.isEmpty()) {	
		context.action().setAttribute("roles", roles);
		context.action().setAttribute("is_env_specific", true);
		context.action().setAttribute("environment",stage.getEnvironmentType().getId());
		authorizationHelper.authorize(context);
		if (!context.isAccessAuthorized()) {
			throw new ForbiddenException();
		}
		} else {
			context.setAccessAuthorized(true);
		}
	}

	/**
	 * Users with no workspaces are granted access outright. Otherwise the helper runs first, and
	 * then access is also granted when a workspace shared by user and resource holds a matched
	 * role whose environments include the stage's environment type. Example: user in W1 with role
	 * R, action roles {R}, R covering the stage's environment, grants access.
	 */
	@Override
	public void authorizeStreamModel(String streamStageId, MessageContext context) {
		Set<String> matchedWorkspaces = new HashSet<>();
		Set<String> matchedRoles = new HashSet<>();

		StreamStage streamStage = findStreamStage(streamStageId);
		Stage stage = persistenceService.findByStageIdAndTemplateId(streamStage.getStageRef(), null);

		Set<String> userWorkspaces = (Set<String>) context.subject().getAttribute("workspaces");
		if (CollectionUtils.isNotEmpty(userWorkspaces)) {
			Set<String> resourceWorkspaces = (Set<String>) context.resource().getAttribute("current_workspaces");
			authorizationHelper.authorize(context);

			if (CollectionUtils.isNotEmpty(userWorkspaces) && CollectionUtils.isNotEmpty(resourceWorkspaces)) {
                matchedWorkspaces.addAll(userWorkspaces);
                matchedWorkspaces.retainAll(resourceWorkspaces);
            }

			Set<String> actionRoles = (Set<String>) context.action().getAttribute("roles");
            Map<String, Role> allUserRoles = (Map<String, Role>) context.subject().getAttribute("roles");
            if (CollectionUtils.isNotEmpty(actionRoles) && MapUtils.isNotEmpty(allUserRoles)) {
                matchedRoles.addAll(allUserRoles.keySet());
                matchedRoles.retainAll(actionRoles);
            }

            Map<String, Map<String, Role>> workspaceRoleMap =
                    (Map) context.subject().getAttribute("workspace_roles");
            // Matched roles are narrowed to those the user holds in each matched workspace before
            // their environments are checked.
            for (String workspace : matchedWorkspaces) {
                Map<String, Role> workspaceRoles = workspaceRoleMap.get(workspace);
                if (MapUtils.isNotEmpty(workspaceRoles)) {
                    Set<String> workspaceRoleKeys = new HashSet<>(workspaceRoles.keySet());
                    workspaceRoleKeys.retainAll(matchedRoles);
                    if (CollectionUtils.isNotEmpty(workspaceRoleKeys)) {
                        for (String workspaceRoleKey : workspaceRoleKeys) {
                            List<EnvironmentType> roleEnvironments = workspaceRoles.get(workspaceRoleKey).getEnvironments();
                            if (CollectionUtils.isNotEmpty(roleEnvironments)) {
                                if (roleEnvironments.contains(stage.getEnvironmentType())) {
                                    context.action().setAttribute("roles", matchedRoles);
                                    context.setAccessAuthorized(true);
                                }
                            }
                        }
                    }
                }
            }
        if (!context.isAccessAuthorized()) {
			throw new ForbiddenException();
		}

	} else {
			context.setAccessAuthorized(true);
		}
	  
    }

	/**
	 * Readable names for the four deploy-type actions used in the refusal message; any other value
	 * gives null.
	 */
	private String getActionLabel(String action) {

		switch(action) {
		case "DEPLOY": 
			return "Deployment";
		case "SCHEDULE_DEPLOYMENT":
			return "Schedule Deployment";
		case "TRIGGER_POST_DEPLOYMENT_ACTIONS":
			return "Trigger Post Deployment action";
		case "PUBLISH":		
			return "Publish";
		}
		return null;
	}

	@Override
	public Set<Property> fetchArtifactStreamModelProperties(String artifactExternalId, String userVersion, Integer buildSequence,List<Property> streamModelSnapshotProperties) {
		return persistenceService.fetchArtifactStreamModelProperties(artifactExternalId, userVersion,buildSequence,streamModelSnapshotProperties);
	}

	/**
	 * Loads the deployment, its pipeline and the stage, picks recipients, checks SMTP settings,
	 * then creates and saves a token before building approve and reject links and sending the
	 * email.
	 */
	@Override
	public void sendNotification(String stageId,String streamStageDeploymentId,final String subject,final String templateName) {
		StreamStageDeployment streamStageDeployment = persistenceService.findStreamStageDeployment(streamStageDeploymentId, "stream","streamStage");
		ReleasePipeline pipeline = persistenceService.findReleasePipelineByStream(streamStageDeployment.getStreamStage().getStreamRef());
		Stage stage = pipeline.getStage(stageId);
		Set<User> users = findRecipient(streamStageDeployment,pipeline,stage);
		
		NotificationStrategy strategy = new EmailNotificationStrategy(new EmailContentBuilder());
		Properties configurationProperties = ConfigurationUtility.getProperties();
		String smtpHost = configurationProperties.getProperty("smtp.host");
		String smtpPort = configurationProperties.getProperty("smtp.port");
		String password = configurationProperties.getProperty("smtp.password");
		String userName = configurationProperties.getProperty("smtp.user.name");
		String host = configurationProperties.getProperty("fc.host.address");
		String port = configurationProperties.getProperty("fc.port");
		// Runs before the token is generated, so missing settings throw before a token is created
		// or saved.
		preValidations(smtpHost, smtpPort, password, userName);
		String pipelineId = pipeline.getId();
		TokenConfiguration tokenConfiguration = new TokenConfiguration();
		tokenConfiguration.setHost(host);
		tokenConfiguration.setPort(port);
		tokenConfiguration.setPipelineId(pipelineId);
		tokenConfiguration.setStreamStageDeploymentId(streamStageDeploymentId);
		// The stream revision and intermediate stage revision numbers are put into the token as
		// strings; approvePipeline and rejectPipeline parse them back.
		tokenConfiguration.setStreamStageDeploymentRevisionNumber(streamStageDeployment.getStreamRevision().getRevisionNumber().toString());
		tokenConfiguration.setStreamStageDeploymentIntermediateRevisionNumber(streamStageDeployment.getStageRevision().getIntermediateRevisionNumber().toString());
		String token = generateToken(tokenConfiguration);
		String url = buildPipelineUrl(pipelineId,streamStageDeploymentId,host,port);
		// Both links carry the same token, so whichever one is used first marks it used and the
		// other then only reports that.
		String approveUrl = url + "/approve/" + token;
		String rejectUrl = url + "/reject/" + token;

		TokenContainer container = new TokenContainer();
		container.setToken(token);
		// Saved before the email is sent so the container can be found when a link is followed.
		persistenceService.saveToken(container);

		NotificationContext context = new NotificationContext.Builder().withSmtpHost(smtpHost)
				.withSmtpPort(Integer.valueOf(smtpPort))
				.withSmtpPassword(new Encrypt().decrypt(password))
				.withSmtpUserName(userName)
				.withUsers(users)
				.withSubject(subject)
				.withTemplateName(templateName)
				.withPipelineName(pipeline.getName())
				.withStageName(stage.getName())
				.withStageIntermediateRevisionNumber(streamStageDeployment.getStageRevision().getIntermediateRevisionNumber())
				.withPipelineId(pipeline.getId())
				.withDeploymentId(streamStageDeploymentId)
				.withStreamName(pipeline.getStream(streamStageDeployment.getStreamStage().getStreamRef()).getName())
				.withStreamRevisionNumber(streamStageDeployment.getStreamRevision().getRevisionNumber())
				.withRejectedComment(streamStageDeployment.getComment())
				.withApproveLink(approveUrl)
				.withRejectLink(rejectUrl)
				.build();
				strategy.notify(context);
		
	}

	/**
	 * Lists every missing setting, then throws if any is missing. Example: host and port missing
	 * give "...properties - smtp.host ,smtp.port  in configuration property file", since the last
	 * comma is removed before the suffix.
	 */
	private void preValidations(String smtpHost, String smtpPort,String password, String userName) {
		StringBuilder errorMessageBuilder = new StringBuilder();
		errorMessageBuilder.append("Unable to send Email Notification due to missing properties - ");
		if(null == smtpHost) {
			errorMessageBuilder.append("smtp.host ,");
		}
		if(null == password) {
			errorMessageBuilder.append("smtp.password ,");
		}
		if(null == userName) {
			errorMessageBuilder.append("smtp.user.name ,");
		}
		if(null == smtpPort) {
			errorMessageBuilder.append("smtp.port ,");
		}
		errorMessageBuilder.delete(errorMessageBuilder.length() - 1, errorMessageBuilder.length());
		errorMessageBuilder.append(" in configuration property file");
		if(null == smtpHost || null == smtpPort || null == userName || null == password) {
			throw new PlatformRuntimeException("MYST4106",null,errorMessageBuilder.toString());
		}
		
	}

	/**
	 * Waiting approval sends to users holding the approver role in the pipeline's workspaces;
	 * otherwise, with both roles set, to deployer-role users; with only an approver role, to the
	 * internal admin. An empty set is filled with the admin.
	 */
	private Set<User> findRecipient(StreamStageDeployment streamStageDeployment,ReleasePipeline pipeline,Stage stage) {
		Set<User> users = new HashSet<User>();
		User adminUser = userService.findOne(INTERNAL_ADMIN);
		if(streamStageDeployment.getDeploymentStatus() == DeploymentStatus.WAITING_APPROVAL) {
			users = userService.findAssociateUsers(stage.getPromotionRule().getApproverRole(),pipeline.getWorkspaces());
		} else if( null != stage.getPromotionRule().getApproverRole() && null !=  stage.getPromotionRule().getDeployerRole()){
			users = userService.findAssociateUsers(stage.getPromotionRule().getDeployerRole(),pipeline.getWorkspaces());
		}else if( null != stage.getPromotionRule().getApproverRole() && null ==  stage.getPromotionRule().getDeployerRole()){
			users.add(adminUser);
		}
		
		if(users.size() == 0) {
			users.add(adminUser);
		}
		return users;
	}

	/**
	 * Markers inside the token delimit each value. Example:
	 * "...pipelinesP1deploymentsD1streamRevisionNumber3stageIntermediateRevisionNumber2" gives P1,
	 * D1, 3 and 2. Returns false when it approved and marked the token used, true when the token
	 * was already used; non-numeric numbers throw NumberFormatException.
	 */
	@Override
	public boolean approvePipeline(String token) {

		String pipelineId = StringUtils.substringBetween(token, "pipelines", "deployments").toString();
		String deploymentId = StringUtils.substringBetween(token, "deployments", "streamRevisionNumber").toString();
		String streamRevisionNumber = StringUtils.substringBetween(token, "streamRevisionNumber","stageIntermediateRevisionNumber").toString();
		String stageIntermediateRevisionNumber = StringUtils.substringAfter(token,"stageIntermediateRevisionNumber");

		TokenContainer container = persistenceService.findContainer(token);
		if (!container.getUsed()) {
			promotionService.approve(pipelineId, deploymentId, Integer.parseInt(streamRevisionNumber), Integer.parseInt(stageIntermediateRevisionNumber), null);
		    persistenceService.updateToken(container);
		    return false;
		} else {
			return true;
		}
	}

	/**
	 * Parsed like approvePipeline but without the pipeline id; cancels with a fixed rejection
	 * comment and returns true only when the token was already used.
	 */
	@Override
	public boolean rejectPipeline(String token) {

		String deploymentId = StringUtils.substringBetween(token, "deployments", "streamRevisionNumber").toString();
		String streamRevisionNumber = StringUtils.substringBetween(token, "streamRevisionNumber", "stageIntermediateRevisionNumber").toString();
		String stageIntermediateRevisionNumber = StringUtils.substringAfter(token,"stageIntermediateRevisionNumber");

		TokenContainer container = persistenceService.findContainer(token);
		if (!container.getUsed()) {
			promotionService.cancel(deploymentId, Integer.parseInt(streamRevisionNumber), Integer.parseInt(stageIntermediateRevisionNumber),"Rejected from Email");
			persistenceService.updateToken(container);
			return false;
		} else {
			return true;
		}

		
		
	}

	/**
	 * Format: 64 random hex characters, then host, port, pipeline id, deployment id and the two
	 * revision numbers, each preceded by its marker word. The hex prefix cannot contain a marker
	 * word because it holds only digits and a to f.
	 */
	@Override
	public String generateToken(TokenConfiguration tokenConfiguration) {
		StringBuilder token = new StringBuilder();
		token.append(randomHex(32) + "hostName" + tokenConfiguration.getHost() +
		"port" + tokenConfiguration.getPort() + 
		"pipelines" + tokenConfiguration.getPipelineId() +
		"deployments" + tokenConfiguration.getStreamStageDeploymentId() + 
		"streamRevisionNumber" + tokenConfiguration.getStreamStageDeploymentRevisionNumber() + 
		"stageIntermediateRevisionNumber" + tokenConfiguration.getStreamStageDeploymentIntermediateRevisionNumber());
		return token.toString();
	}

	/**
	 * Each byte becomes two lowercase hex digits; masking with 0xff treats bytes as unsigned, so
	 * -1 becomes "ff". 32 bytes give 64 characters.
	 */
	private String randomHex(int byteCount) {
		byte[] bytes = new byte[byteCount];
		random.nextBytes(bytes);
		StringBuilder hex = new StringBuilder(byteCount * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * Plain http with the configured host and port, followed by the release pipeline and
	 * deployment path for these ids; the caller appends the approve or reject segment and the
	 * token.
	 */
	private String buildPipelineUrl(String pipelineId,String deploymentId,String hostName,String port) {
		StringBuffer url = new  StringBuffer().append("http://" + hostName + ":" + port);
		return url.append("/api/v1/release-management/release-pipelines/"+ pipelineId + "/deployments/" + deploymentId).toString();
	}

	
	@Override
	public List<ReleasePipeline> getPipelines(ReleasePipelineSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters) {
		return persistenceService.getPipelines(searchCriteria, paginationControl, dataFilters);
	}

	@Override
	public Integer getPipelinesCount(ReleasePipelineSearchCriteria searchCriteria) {
		return persistenceService.getPipelinesCount(searchCriteria);
	}

	@Override
	public List<ReleasePipeline> getPipelinesForUser(String userId, ReleasePipelineSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters) {
		return persistenceService.getPipelinesForUser(userId, searchCriteria, paginationControl, dataFilters);
	}

	@Override
	public int getPipelinesCountForUser(String userId,ReleasePipelineSearchCriteria searchCriteria) {
		return persistenceService.getPipelinesCountForUser(userId,searchCriteria);
	}

	@Override
	public Stage getStage(String stageId) {
		return persistenceService.getStage(stageId);
	}
	
	@Override
	public List<Stage> getStages(String releasePipelineId) {
		return persistenceService.getStages(releasePipelineId);
	}

	/**
	 * Only approver fields are set here; deployer fields stay unset on the stored record.
	 */
	@Override
	public void setStreamStageApproverDetails(String streamId, String stageId, String approvedUser, Integer approvedStreamRevision, Integer approvedStageRevision){
		StreamStageApproverDeployers model=new StreamStageApproverDeployers();
		model.setApprovedUser(approvedUser);
		model.setStreamId(streamId);
		model.setStageId(stageId);
		model.setApprovedStreamRevision(approvedStreamRevision);
		model.setApprovedStageRevision(approvedStageRevision);
		releasePipelinePersistenceService.setStreamStageApproverDetails(model);
	}

	/**
	 * Mirror of the approver method that records only deployer fields.
	 */
	@Override
	public void setStreamStageDeployerDetails(String streamId, String stageId, String deployedUser, Integer deployedStreamRevision, Integer deployedStageRevision){
		StreamStageApproverDeployers model=new StreamStageApproverDeployers();
		model.setDeployedUser(deployedUser);
		model.setStreamId(streamId);
		model.setStageId(stageId);
		model.setDeployedStreamRevision(deployedStreamRevision);
		model.setDeployedStageRevision(deployedStageRevision);
		releasePipelinePersistenceService.setStreamStageDeployerDetails(model);
	}

	/**
	 * Filters approval records by pipeline, stream stage, stream revision and user.
	 */
	@Override
	public List<StreamStageApproverDeployers> getApprovedVersionAndUserDetails(String releasePipelineId,String streamStageId,Integer streamRevisionNumber,String approvingUser){
		return releasePipelinePersistenceService.getApprovedVersionAndUserDetails(releasePipelineId,streamStageId,streamRevisionNumber, approvingUser);
	}
	
	/**
	 * Same query shape as the approval lookup, for deployment records.
	 */
	@Override
	public List<StreamStageApproverDeployers> getDeployedVersionAndUserDetails(String releasePipelineId,String streamStageId,Integer streamRevisionNumber,String deployingUser){
		return releasePipelinePersistenceService.getDeployedVersionAndUserDetails(releasePipelineId,streamStageId,streamRevisionNumber,deployingUser);
	}
}
