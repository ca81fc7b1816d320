/*
 * Persists release pipelines and their runtime records by translating between model objects and
 * JPA entities. These records are streams, stream stages, stage revisions, deployments,
 * per-application deployments, action executions, snapshots, tokens and approver/deployer records.
 * Callers pass external string ids, which each method resolves to entities through a repository or
 * the pipeline utility query service before changing or reading them and mapping the results back
 * through the transformers. Stage revisions carry two counters: an intermediate number set when
 * created and a final number set when finalized. Deployments move through DeploymentStatus values
 * that stamp their start and end times. The four-eyes methods combine stored approval and
 * deployment records with toggles from a passphrase record to reject one user acting in
 * conflicting roles.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.login.persistence.PassphrasePersistenceService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.DataBagTransformer;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformInstanceTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceActionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.StreamModelSnapshotEntryRepository;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.ApplicationBlueprintTransformer;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationModelRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.internal.ABPQueryService;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.PropertyRegistryTransformer;
import com.tortara.fusioncloud.release.persistence.ActionPersistenceService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.persistence.StreamPersistenceService;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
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
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineStreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageRevisionAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionExecutionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageApproverDeployersEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.ReleasePipelineTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.StreamStageApproverDeployerTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.StreamTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StageRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StageRevisionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamModelSnapshotRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRevisionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageActionExecutionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageApproverDeployersRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageDeploymentAppRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageDeploymentRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.ReleasePipelineUtilityService;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.StreamUtilityService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.mapping.ReleaseTagTransformer;
import com.tortara.fusioncloud.security.model.Passphrase;
import com.tortara.fusioncloud.security.model.TokenContainer;
import com.tortara.fusioncloud.security.persistence.jpa.entity.TokenContainerEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.TokenContainerTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.TokenContainerRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The class-level javax Transactional wraps each public method called through the Spring proxy in
 * one transaction, which is what lets saveStreamStageActionExecutionLog change a loaded entity
 * without calling save.
 */
@Service
@Transactional
@AutoMapJPAException
public class ReleasePipelinePersistenceServiceImpl implements ReleasePipelinePersistenceService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ReleasePipelinePersistenceServiceImpl.class);

	@Autowired
	private ReleasePipelineTransformer pipelineTransformer;

	@Autowired
	private StreamTransformer streamTransformer;

	@Autowired
	private ReleasePipelineRepository pipelineRepository;



	/**
	 * Streams embedded in a pipeline model are created or updated through this service inside
	 * update, before the pipeline itself is mapped and saved.
	 */
	@Autowired
	private StreamPersistenceService streamPersistenceService;

	@Autowired
	private StreamRevisionRepository streamRevisionRepository;

	@Autowired
	private StageRevisionRepository stageRevisionRepository;

	/**
	 * Custom query service behind the latest, previous, last-completed and last-successful
	 * lookups, the search and count queries and the cross-entity finds; this class only maps what
	 * it returns.
	 */
	@Autowired
	private ReleasePipelineUtilityService pipelineUtilityService;

	@Autowired
	private StreamStageRepository streamStageRepository;

	@Autowired
	private StreamStageDeploymentRepository streamStageDeploymentRepository;

	@Autowired
	private ActionPersistenceService actionPersistenceService;

	@Autowired
	private StreamStageDeploymentAppRepository streamStageDeploymentAppRepository;

	@Autowired
	private StreamStageActionExecutionRepository streamStageActionExecutionRepository;

	@Autowired
	private PlatformInstanceActionRepository platformInstanceActionRepository;

	@Autowired
	private ApplicationBlueprintTransformer applicationBlueprintTransformer;

	@Autowired
	private ArtifactTransformer artifactTransformer;

	@Autowired
	private ApplicationBlueprintPersistenceService applicationBlueprintPersistenceService;

	@Autowired
	private PlatformInstanceTransformer platformTransformer;

	@Autowired
	private StreamModelSnapshotRepository streamModelSnapshotRepository;

	@Autowired
	private StreamModelSnapshotEntryRepository streamModelSnapshotEntryRepository;

	@Autowired
	private ApplicationBlueprintPersistenceService abpPersistenceService;

	@Autowired
	private ABPQueryService applicationBlueprintUtilityService;

	@Autowired
	private ApplicationBlueprintTransformer abpTransformer;

	@Autowired
	private ApplicationModelRepository appModelRepository;

	@Autowired
	private ReleaseTagTransformer releaseTagTransformer;

	@Autowired
	private DataBagTransformer dataBagTransformer;

	@Autowired
	private StreamUtilityService streamUtilityService;

	@Autowired
	private PropertyRegistryTransformer platformRegistryTransformer;
	
	@Autowired
	private TokenContainerRepository tokenContainerRepository;
	
	@Autowired
	private TokenContainerTransformer tokenContainerTransformer;
	
	@Autowired
	private StageRepository stageRepository;
	
	@Autowired
	private StreamStageApproverDeployersRepository streamStageApproverDeployersRepository;
	
	@Autowired
	private StreamStageApproverDeployerTransformer streamStageApproverDeployerTransformer;
	
	@Autowired
	private StreamRepository streamRepository;
	
	/**
	 * Supplies the passphrase record keyed DEFAULT, whose four-eyes flag and production toggles
	 * drive the approver and deployer checks at the end of the class.
	 */
	@Autowired
	private PassphrasePersistenceService passphrasePersistenceService;

	@Override
	public ReleasePipeline create(ReleasePipeline model) {
		// Creation shares the update path: the model's own id, possibly null, is passed through,
		// so new streams are created inside update and the pipeline entity is saved by the same
		// mapping.
		return update(model.getId(), model);
	}

	/**
	 * Loads every pipeline row with no paging and lets the transformer apply the data filters to
	 * each mapped pipeline.
	 */
	public List<ReleasePipeline> query(String ... dataFilters) {
		List<ReleasePipelineEntity> pipelineEntities = pipelineRepository.findAll();
		return pipelineTransformer.mapList(pipelineEntities, dataFilters);
	}

	@Override
	public ReleasePipeline findOne(String pipelineId, String ... dataFilters) {
		// A caller passing no filters here gets an empty array rather than null, which still goes
		// through the merge below and yields only the three default filters; configuration is
		// fetched and runtime state is not.
		return findOne(pipelineId, true, false, dataFilters);
	}

	public ReleasePipeline findOne(String pipelineId, boolean fetchConfiguration, boolean fetchRuntimeState) {
		// The explicit null cast selects the varargs overload with a null array, so only the three
		// default filters are used.
		return findOne(pipelineId, fetchConfiguration, fetchRuntimeState, (String[])null);
	}

	public ReleasePipeline findOne(String pipelineId, boolean fetchConfiguration, boolean fetchRuntimeState, String... dataFilters) {
		// Every lookup maps at least stream stages, stages and streams, whatever filters the
		// caller passes.
		String[] filters = {"streamStages","stages","streams"};
		ReleasePipelineEntity pipelineEntity = pipelineRepository.findByExternalId(pipelineId);
		if (pipelineEntity != null) {
			//If there are no filters set for this method, then still the default filters for Minimum required raw data will be used
			if(dataFilters != null) {
				// Caller filters are appended after the defaults without deduplication, so passing
				// {"streams","x"} yields {"streamStages","stages","streams","streams","x"}.
				List<String> stringList=new ArrayList<>(Arrays.asList(filters));
				stringList.addAll(Arrays.asList(dataFilters));
				filters = stringList.toArray(new String[stringList.size()]);
			}
			return pipelineTransformer.mapOne(pipelineEntity, fetchConfiguration, fetchRuntimeState, filters);
		}
		// An unknown external id yields null rather than an exception.
		return null;
	}

	@Override
	public ReleasePipeline update(String id, ReleasePipeline model) {
		// The id argument overwrites any id already on the model, so the mapped entity is written
		// under that id.
		model.setId(id);

		//Streams generally go in pair with Release pipeline objects.
		if(MapUtils.isNotEmpty(model.getStreams())) {
			// Each stream is persisted before the pipeline is mapped so the mapping sees stream
			// ids: a stream without an id is created and the generated id written back onto the
			// model, and one with an id is updated in place.
			for (Map.Entry<String, Stream> streamEntry: model.getStreams().entrySet()){
				Stream stream = streamEntry.getValue();
				String streamId = stream.getId();
				if(streamId == null ) {
					streamId = streamPersistenceService.create(stream).getId();
					stream.setId(streamId);
				}else {
					streamPersistenceService.update(streamId,stream);
				}
			}
		}

		// The returned object is the caller's model with its id and stream ids set; values
		// produced by saving the entity are not read back into it.
		ReleasePipelineEntity pipelineEntity = pipelineTransformer.mapOne(model);
		pipelineEntity =  pipelineRepository.save(pipelineEntity);
		return model;
	}

	@Override
	public ReleasePipeline patch(String id, ReleasePipeline model) {
		// Patching is rejected for every input.
		throw new UnsupportedOperationException("We wont support patching as of now");
	}

	public void delete(String id, boolean hard) {
		// Resolves the external id to the entity because the hard delete needs the internal
		// numeric id.
		ReleasePipelineEntity releasePipelineEntity = pipelineRepository.findByExternalId(id);
		long releasePipelineId = releasePipelineEntity.getId();
		if(hard) {
			// For each stream of the pipeline, deployments reached through its stream revisions
			// are removed first, then its stream revisions and the stage revisions of its stream
			// stages; deployment entities point at both kinds of revision, as updateDeployment
			// shows. Only then is the pipeline row itself deleted.
			for ( ReleasePipelineStreamEntity releasePipelineStream : releasePipelineEntity.getStreams()) {
				streamStageDeploymentRepository.deleteByStreamRevisionStream(releasePipelineStream.getStream());
				streamRevisionRepository.deleteByStream(releasePipelineStream.getStream());
				stageRevisionRepository.deleteByStreamStageStream(releasePipelineStream.getStream());
			}
			pipelineRepository.deleteById(releasePipelineId);
		}else {
			// A soft delete only marks the pipeline INACTIVE, the same state deactivate sets;
			// activate reverses it.
			releasePipelineEntity.setStatus(EntityState.INACTIVE);
			pipelineRepository.save(releasePipelineEntity);
		}
	}

	public void activate(String pipelineId) {
		ReleasePipelineEntity pipelineEntity = pipelineRepository.findByExternalId(pipelineId);
		pipelineEntity.setStatus(EntityState.ACTIVE);
		pipelineRepository.save(pipelineEntity);
	}

	public String findStreamStageId(String pipelineId, String streamId, String stageId) {
		// Returns the stream stage's external id for the pipeline, stream and stage triple, or
		// null when no such combination exists.
		StreamStageEntity streamStageEntity = pipelineUtilityService.findStreamStage(pipelineId, streamId, stageId);
		if (streamStageEntity != null) {
			return streamStageEntity.getExternalId();
		}
		return null;
	}

	public StreamStage findStreamStage(String streamStageId) {
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		// Maps with both flags true, whereas findStreamStageForDeployment passes false and true
		// for the same kind of entity.
		return pipelineTransformer.mapStreamStage(streamStageEntity, true, true);
	}

	public StageRevision createStageRevision(String streamStageId, StageRevision stageRevision) {
		//need to find out the latest revision
		StageRevision latestStageRevision = findLatestStageRevision(streamStageId);
		// Intermediate numbers start at 1 and rise by one per revision of the stream stage: with
		// latest intermediate 4 the new revision gets 5. The final revision number is left for
		// finalizeStageRevision.
		if (latestStageRevision == null) {
			stageRevision.setIntermediateRevisionNumber(1);
		} else {
			stageRevision.setIntermediateRevisionNumber(latestStageRevision.getIntermediateRevisionNumber() + 1);
		}

		// Maps with the stream stage external id so the entity is attached to that stream stage,
		// then maps the saved entity back so the result reflects what saving produced.
		StageRevisionEntity stageRevisionEntity = pipelineTransformer.mapStreamStageRevision(stageRevision, streamStageId);
		stageRevisionEntity = stageRevisionRepository.save(stageRevisionEntity);
		return pipelineTransformer.mapStreamStageRevision(stageRevisionEntity, false);
	}

	public StageRevision findLatestStageRevision(String streamStageId) {
		// The utility query decides which revision is latest; null means the stream stage has none
		// yet, which createStageRevision treats as starting from 1.
		StageRevisionEntity stageRevisionEntity = pipelineUtilityService.findLatestStreamStageRevision(streamStageId);
		if (stageRevisionEntity == null) {
			return null;
		}
		return pipelineTransformer.mapStreamStageRevision(stageRevisionEntity, true);
	}

	public StageRevision findStageRevision(String streamStageId, Integer intermediateRevisionNumber) {
		// Looks up by intermediate number, not by final revision number; null when no revision of
		// the stream stage has that number.
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		StageRevisionEntity stageRevisionEntity = stageRevisionRepository.findByStreamStageAndIntermediateRevisionNumber(streamStageEntity, intermediateRevisionNumber);
		if (stageRevisionEntity == null) {
			return null;
		}
		return pipelineTransformer.mapStreamStageRevision(stageRevisionEntity, true);
	}

	public void updateDeployment(String deploymentId, DeploymentStatus status, Integer newStreamRevisionNo, Integer newIntermediateStageRevisionNo, String actionId, Date scheduledDateTime, String comment) {
		// An unknown deployment id makes the whole update a no-op. Each null argument leaves its
		// field unchanged, so callers can set only the status, only the action, and so on.
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(deploymentId);
		final StreamStageEntity streamStageEntity = deploymentEntity != null ? deploymentEntity.getStreamStage() : null;
		if (deploymentEntity != null) {
			if (status != null) {
				deploymentEntity.setDeploymentStatus(status);
				// The start time is stamped once, on the first IN_PROGRESS; later IN_PROGRESS
				// updates keep it.
				if (status == DeploymentStatus.IN_PROGRESS && deploymentEntity.getStartDateTime() == null) {
					deploymentEntity.setStartDateTime(new Date());
				}
				// Terminal statuses fill whichever timestamps are still missing, so a deployment
				// that completes or fails without ever being marked IN_PROGRESS gets start and end
				// both set to now.
				if (status == DeploymentStatus.COMPLETED || status == DeploymentStatus.FAILED || status == DeploymentStatus.VERIFICATION_FAILED) {
					if (deploymentEntity.getStartDateTime() == null) {
						deploymentEntity.setStartDateTime(new Date());
					}
					if (deploymentEntity.getEndDateTime() == null) {
						deploymentEntity.setEndDateTime(new Date());
					}
				}
				// CANCELLED stamps both times only when neither is set; a deployment cancelled
				// after starting keeps its start time and its end time stays null.
				if(status == DeploymentStatus.CANCELLED && deploymentEntity.getEndDateTime() == null && deploymentEntity.getStartDateTime() == null){
					deploymentEntity.setStartDateTime(new Date());
					deploymentEntity.setEndDateTime(new Date());
				}
			}
			if (actionId != null) {
				// Whatever the lookup returns is stored, so an unknown action id sets the platform
				// action to null.
				PlatformInstanceActionEntity platformInstanceActionEntity = platformInstanceActionRepository.findByExternalId(actionId);
				deploymentEntity.setPlatformAction(platformInstanceActionEntity);
			}
			if (newStreamRevisionNo != null) {
				// The revision number is resolved within the stream of this deployment's stream
				// stage, so the same number names different rows in different streams.
				StreamRevisionEntity streamRevisionEntity = streamRevisionRepository.findByStreamAndRevisionNumber(streamStageEntity.getStream(), newStreamRevisionNo);
				deploymentEntity.setStreamRevision(streamRevisionEntity);
			}
			if (newIntermediateStageRevisionNo != null) {
				// Matches the intermediate stage revision number of this stream stage, the counter
				// set in createStageRevision.
				StageRevisionEntity stageRevisionEntity = stageRevisionRepository.findByStreamStageAndIntermediateRevisionNumber(streamStageEntity, newIntermediateStageRevisionNo);
				deploymentEntity.setStageRevision(stageRevisionEntity);
			}
			if(scheduledDateTime != null) {
				deploymentEntity.setScheduledDateTime(scheduledDateTime);
			}
			if(comment != null) {
				deploymentEntity.setComment(comment);
			}

			streamStageDeploymentRepository.save(deploymentEntity);
		}
	}

	public void unscheduleDeployment(String deploymentId) {
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(deploymentId);
		if(deploymentEntity != null){
			// Only the scheduled time is cleared, so status and the other fields stay as they
			// were; unknown ids are ignored.
			deploymentEntity.setScheduledDateTime(null);
			streamStageDeploymentRepository.save(deploymentEntity);
		}
	}

	public void updateDeploymentApp(String deploymentId, String appDeploymentId, DeploymentStatus status, String actionId) {
		// The app deployment is looked up under its parent deployment's external id, so an app id
		// paired with another deployment's id finds nothing.
		StreamStageDeploymentAppEntity deploymentAppEntity = streamStageDeploymentAppRepository.findByStreamStageDeploymentExternalIdAndExternalId(deploymentId, appDeploymentId);
		if (status != null) {
			deploymentAppEntity.setDeploymentStatus(status);
		}
		if (actionId != null) {
			PlatformInstanceActionEntity platformInstanceActionEntity = platformInstanceActionRepository.findByExternalId(actionId);
			deploymentAppEntity.setDeploymentAction(platformInstanceActionEntity);
		}
		streamStageDeploymentAppRepository.save(deploymentAppEntity);
	}


	public StreamStageDeployment createDeploymentApps(String deploymentId) {
		//For Deployment Id, create application models
		Set<StreamStageDeploymentAppEntity> deploymentAppEntities = new HashSet<>();
		// Builds a fresh set of app deployments, one per application of the deployment's stream
		// revision.
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(deploymentId);
		Set<StreamRevisionAppEntity> streamRevisionAppEntities = deploymentEntity.getStreamRevision().getApplications();
		//Collect Stage applications via ABP
		Map<Long, StageRevisionAppEntity> stageRevisionAppEntities = new HashMap<Long, StageRevisionAppEntity>();
		// Indexes the stage revision's applications by the internal id of their app model's ABP
		// version so each stream revision app can find its stage counterpart; if two stage apps
		// share a version id, the later one in iteration order replaces the earlier.
		for (StageRevisionAppEntity stageRevisionApp : deploymentEntity.getStageRevision().getApplications()) {
			stageRevisionAppEntities.put(stageRevisionApp.getAppModel().getAbpVersion().getId(), stageRevisionApp);
		}
		for (StreamRevisionAppEntity streamRevisionApp: streamRevisionAppEntities) {
			StreamStageDeploymentAppEntity appDeploymentEntity = new StreamStageDeploymentAppEntity();
			// Each call generates new external ids, so running it twice on one deployment yields a
			// different set of app deployment ids.
			appDeploymentEntity.setExternalId(UuidUtility.generate());
			appDeploymentEntity.setStreamStageDeployment(deploymentEntity);
			appDeploymentEntity.setStreamRevisionApp(streamRevisionApp);
			// A stream revision app whose ABP version has no stage revision app gets a null stage
			// revision app.
			appDeploymentEntity.setStageRevisionApp(stageRevisionAppEntities.get(streamRevisionApp.getAbpVersion().getId()));
			// Every app deployment starts PENDING; updateDeploymentApp and
			// updateDeploymentAppStatus move it on.
			appDeploymentEntity.setDeploymentStatus(DeploymentStatus.PENDING);
			deploymentAppEntities.add(appDeploymentEntity);
		}
		//Create App Deployments for this pending deployment
		deploymentEntity.setApplications(CollectionUtility.clearAndFill(deploymentEntity.getApplications(), deploymentAppEntities));

		// The deployment's application collection has just been replaced through
		// CollectionUtility.clearAndFill, and the saved deployment is mapped back so the result
		// lists the new app deployments.
		StreamStageDeploymentEntity persistedStreamStageDeploymentEntity = streamStageDeploymentRepository.save(deploymentEntity);
		return pipelineTransformer.mapStreamStageDeployment(persistedStreamStageDeploymentEntity);
	}

	public StreamStageActionExecution addPostStreamStageActionExecution(String streamStageDeploymentId, String actionId) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = streamStageDeploymentRepository.findByExternalId(
				streamStageDeploymentId);
		// Post executions are stored with no status and no log; abortInProgressVerificationActions
		// acts on exactly such null-status rows.
		Action action = actionPersistenceService.findOne(actionId);
		StreamStageActionExecution streamStageActionExecution = new StreamStageActionExecution();
		streamStageActionExecution.setStreamStageAction(action);

		StreamStageActionExecutionEntity streamStageActionExecutionEntity = pipelineTransformer.mapStreamStageActionExecution(
				streamStageActionExecution, streamStageDeploymentEntity);
		streamStageActionExecutionRepository.save(streamStageActionExecutionEntity);
		// Returns the model built here, not one mapped from the saved entity.
		return streamStageActionExecution;
	}

	public StreamStageActionExecution createPreStreamStageActionExecution(String streamStageDeploymentId, String actionId, BuildStatus status, String executionLog) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = streamStageDeploymentRepository.findByExternalId(
				streamStageDeploymentId);
		Action action = actionPersistenceService.findOne(actionId);
		StreamStageActionExecution streamStageActionExecution = new StreamStageActionExecution();
		streamStageActionExecution.setStreamStageAction(action);
		// Unlike the post variant, a pre execution is stored with its status and log already set.
		streamStageActionExecution.setExecutionLog(executionLog);
		streamStageActionExecution.setStatus(status);

		StreamStageActionExecutionEntity streamStageActionExecutionEntity = pipelineTransformer.mapStreamStageActionExecution(
				streamStageActionExecution, streamStageDeploymentEntity);
		streamStageActionExecutionRepository.save(streamStageActionExecutionEntity);
		return streamStageActionExecution;
	}

	public void resetPostStreamStageActionExecutionStatus(String streamStageDeploymentId) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = streamStageDeploymentRepository.findByExternalId(
				streamStageDeploymentId);
		List<StreamStageActionExecutionEntity> entities = streamStageDeploymentEntity.getActionExecutions();
		// Clearing status and log returns every action execution of the deployment to the
		// null-status state a new post execution has, which makes them eligible for
		// abortInProgressVerificationActions.
		for (StreamStageActionExecutionEntity entity : entities) {
			entity.setStatus(null);
			entity.setExecutionLog(null);
		}
		streamStageActionExecutionRepository.saveAll(entities);
	}

	public StreamStageDeployment findStreamStageDeployment(String streamStageDeploymentId, String ... dataFilters) {
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(streamStageDeploymentId);
		// No null check here; the transformer receives whatever the lookup returns.
		return pipelineTransformer.mapStreamStageDeployment(deploymentEntity, dataFilters);
	}

	public StreamStageDeployment findPreviousStreamStageDeployment(String streamStageId) {
		// Previous, latest, last-completed and last-successful deployments are all chosen by
		// queries in the utility service; these methods return null when nothing matches and map
		// the entity otherwise.
		StreamStageDeploymentEntity streamStageDeploymentEntity = pipelineUtilityService.findPreviousStreamStageDeployment(streamStageId);
		if (streamStageDeploymentEntity != null) {
			return pipelineTransformer.mapStreamStageDeployment(streamStageDeploymentEntity);
		}
		return null;
	}

	public StreamStageDeployment findLatestStreamStageDeployment(String streamStageId) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = pipelineUtilityService.findLatestDeployment(streamStageId);
		if (streamStageDeploymentEntity == null) {
			return null;
		}
		return pipelineTransformer.mapStreamStageDeployment(streamStageDeploymentEntity);
	}

	public StreamStageDeployment findLastCompletedStreamStageDeployment(String streamStageId) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = pipelineUtilityService.findLastCompletedDeployment(streamStageId);
		if (streamStageDeploymentEntity == null) {
			return null;
		}
		return pipelineTransformer.mapStreamStageDeployment(streamStageDeploymentEntity);
	}

	public StreamStageDeployment findLastSuccessfulStreamStageDeployment(String streamStageId) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = pipelineUtilityService.findLastSuccessfulDeployment(streamStageId);
		if (streamStageDeploymentEntity == null) {
			return null;
		}
		return pipelineTransformer.mapStreamStageDeployment(streamStageDeploymentEntity);
	}

	public StreamStageDeployment createStreamStageDeployment(String streamStageId, StreamStageDeployment sourceStreamStageDeployment) {
		// The transformer builds the entity attached to the given stream stage from the source
		// deployment, and the saved entity is mapped back so the result reflects what saving
		// produced.
		StreamStageDeploymentEntity deploymentEntity = pipelineTransformer.mapStreamStageDeployment(streamStageId, sourceStreamStageDeployment);
		StreamStageDeploymentEntity persistedDeploymentEntity = streamStageDeploymentRepository.save(deploymentEntity);
		return pipelineTransformer.mapStreamStageDeployment(persistedDeploymentEntity);
	}

	public void lock(String pipelineId) {
		ReleasePipelineEntity pipelineEntity = pipelineRepository.findByExternalId(pipelineId);
		// Sets the pipeline's locked flag; unlock clears it.
		pipelineEntity.setLocked(true);
		pipelineRepository.save(pipelineEntity);
	}

	public void unlock(String pipelineId, Date executionTime) {
		ReleasePipelineEntity pipelineEntity = pipelineRepository.findByExternalId(pipelineId);
		pipelineEntity.setLocked(false);
		// A null execution time unlocks without touching the last recorded execution time.
		if (executionTime != null) {
			pipelineEntity.setLastExecutionTime(executionTime);
		}
		pipelineRepository.save(pipelineEntity);
	}

	public String findStreamId(String streamStageDeploymentId) {
		return pipelineUtilityService.findStreamId(streamStageDeploymentId);
	}

	public Stage findStage(String streamStageDeploymentId) {
		StageEntity stageEntity = pipelineUtilityService.findStage(streamStageDeploymentId);
		return pipelineTransformer.mapStage(stageEntity);
	}

	public String getStreamStageId(String streamStageDeploymentId) {
		StreamStageDeploymentEntity streamStageDeploymentEntity = streamStageDeploymentRepository.findByExternalId(streamStageDeploymentId);
		// Returns the external id of the deployment's stream stage.
		return streamStageDeploymentEntity.getStreamStage().getExternalId();
	}

	public StreamStageDeployment getStreamStageRevisionDetails(String streamStageId, Integer streamRevisionNo, Integer stageRevisionNo, Integer intermediateStageRevisionNo) {
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);

		StageRevisionEntity stageRevisionEntity = null;
		// A final stage revision number takes precedence; the intermediate number is used only
		// when no final number is given.
		if(null != stageRevisionNo)
			stageRevisionEntity = stageRevisionRepository.findByStreamStageAndRevisionNumber(streamStageEntity, stageRevisionNo);
		else
			stageRevisionEntity = stageRevisionRepository.findByStreamStageAndIntermediateRevisionNumber(streamStageEntity, intermediateStageRevisionNo);

		// The stream revision is resolved within the stream that owns this stream stage.
		StreamRevisionEntity streamRevisionEntity = streamRevisionRepository.findByStreamAndRevisionNumber(streamStageEntity.getStream(), streamRevisionNo);

		StreamStageDeployment streamStageDeployment = pipelineTransformer.mapStreamStageRevisionDetails(stageRevisionEntity, streamRevisionEntity);
		// Each AppInfo of the mapped details then gets its matching ABP revision attached.
		populateAbpRevisions(streamStageDeployment);
		return streamStageDeployment;
	}


	/**
	 * Helper method to populate ABP revisions for each AppInfo in the deployment
	 * @param streamStageDeployment
	 */
	private void populateAbpRevisions(StreamStageDeployment streamStageDeployment) {
		// Deployments without app info or without applications are returned unchanged.
		if (null != streamStageDeployment.getAppInfo() && null !=  streamStageDeployment.getAppInfo().getApplications()) {
			Set<AppInfo> appInfos = streamStageDeployment.getAppInfo().getApplications();
			// Fetches all needed ABP revisions in one query rather than one per AppInfo.
			List<ApplicationBlueprintRevisionEntity> revisionEntities = applicationBlueprintUtilityService.findAllApplicationBlueprintRevisions(appInfos);
			Map<String, ApplicationBlueprintRevisionEntity> revisionMap = new HashMap<String, ApplicationBlueprintRevisionEntity>();
			for (ApplicationBlueprintRevisionEntity revisionEntity : revisionEntities) {
				// Entities are keyed by blueprint external id, version and revision number joined
				// by hyphens, so blueprint bp1, version 2.0, revision 3 becomes bp1-2.0-3; the
				// AppInfo loop below builds the same shape from its model.
				String key = revisionEntity.getApplicationBlueprintVersion().getApplicationBlueprint().getExternalId() + "-" + revisionEntity.getApplicationBlueprintVersion().getVersion() + "-" + revisionEntity.getRevisionNumber();
				revisionMap.put(key, revisionEntity);
			}

			for (AppInfo appInfo : appInfos) {
				String key = appInfo.getAbpVersion().getParent().getId() + "-" + appInfo.getAbpVersion().getVersion() + "-" + appInfo.getAbpRevisionNumber();
				ApplicationBlueprintRevisionEntity revisionEntity = revisionMap.get(key);
				// AppInfos with no matching revision are left without one; matches are mapped with
				// only the parent and artifacts filters.
				if (revisionEntity != null) {
					ApplicationBlueprintRevision abpRevision = abpTransformer.mapRevision(revisionEntity,"parent", "artifacts");
					appInfo.setAbpRevision(abpRevision);
				}

			}
		}
	}

	public void deactivate(String pipelineId) {
		// Marks the pipeline INACTIVE without removing anything.
		ReleasePipelineEntity pipelineEntity = pipelineRepository.findByExternalId(pipelineId);
		pipelineEntity.setStatus(EntityState.INACTIVE);
		pipelineRepository.save(pipelineEntity);
	}

	public List<ApplicationBlueprintRevision> findDeployedApplicationBlueprints(String streamStageDeploymentId, String ... dataFilters) {
		List<ApplicationBlueprintRevisionEntity> applicationBlueprintRevisionEntities = pipelineUtilityService.findDeployedApplicationBlueprints(streamStageDeploymentId);
		return applicationBlueprintTransformer.mapRevisionList(applicationBlueprintRevisionEntities, dataFilters);
	}

	public List<ArtifactBuild> findDeployedArtifacts(String streamStageDeploymentId) {
		List<ArtifactBuildEntity> artifactBuildEntities = pipelineUtilityService.findDeployedArtifacts(streamStageDeploymentId);
		return artifactTransformer.mapArtifactBuilds(artifactBuildEntities);
	}

	public StreamStageActionExecution saveStreamStageActionExecutionLog(String streamStageActionExecutionId, BuildStatus status, String log) {
		StreamStageActionExecutionEntity entity = streamStageActionExecutionRepository.findByExternalId(streamStageActionExecutionId);
		// Returns null for an unknown id.
		if (entity == null) {
			return null;
		}
		// No save call follows: the entity was loaded in this method's transaction, so JPA writes
		// the new status and log when it commits.
		entity.setStatus(status);
		entity.setExecutionLog(log);
		return pipelineTransformer.mapStreamStageActionExecution(entity);
	}

	public void abortInProgressVerificationActions() {
		// Every action execution across all deployments that has no status yet is set to ABORTED
		// in one batch; executions already carrying a status are untouched.
		List<StreamStageActionExecutionEntity> entities = streamStageActionExecutionRepository.findByStatusIsNull();
		for (StreamStageActionExecutionEntity entity : entities) {
			entity.setStatus(BuildStatus.ABORTED);
		}
		streamStageActionExecutionRepository.saveAll(entities);
	}

	public Map<String, Set<String>> findAnyDuplicateArtifactsInAStream(String deploymentId) {
		//find the deployment in question
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(deploymentId);
		// Checks only the stream revision being deployed, so duplicates are reported within that
		// one revision's applications.
		Set<StreamRevisionAppEntity> streamRevisionAppEntities = deploymentEntity.getStreamRevision().getApplications();
		return findAnyDuplicateArtifacts(streamRevisionAppEntities);
	}

	/**
	 * Collects the applications of the stream revision being deployed together with those of the last successful
	 * revisions of the other streams in the same stage (refer to - findLastSuccessfulRevisionsInStageExceptCurrentStream)
	 * and reports the artifacts found in more than one binary version, keyed by
	 * [Artifact Group Id]:[Artifact Id]:[Classifier] with the names of the application blueprints referencing them.
	 * @param deploymentId
	 * @return
	 */
	public Map<String, Set<String>> findAnyDuplicateArtifactsAcrossStreams(String deploymentId) {
		//find the deployment in question
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(deploymentId);
		// A set merges the current revision's applications with those of the other streams' last
		// successful revisions in the same stage, so an entity present in both is counted once.
		Set<StreamRevisionAppEntity> streamRevisionAppEntities = new HashSet<>();
		Set<StreamRevisionAppEntity> currentStreamRevisionAppEntities = deploymentEntity.getStreamRevision().getApplications();
		streamRevisionAppEntities.addAll(currentStreamRevisionAppEntities);
		ReleasePipelineEntity releasePipelineEntity = deploymentEntity.getStreamStage().getReleasePipeline();
		// The stage is found from the deployment id so the other streams are compared only within
		// this deployment's stage.
		Stage stage = findStage(deploymentId);
		List<StreamRevisionEntity> streamRevisions = pipelineUtilityService.findLastSuccessfulRevisionsInStageExceptCurrentStream(releasePipelineEntity.getExternalId(), stage.getId(), deploymentEntity.getStreamRevision().getStream().getExternalId());
		for (StreamRevisionEntity streamRev : streamRevisions) {
			streamRevisionAppEntities.addAll(streamRev.getApplications());
		}
		return findAnyDuplicateArtifacts(streamRevisionAppEntities);
	}


	public Map<String, Set<String>> findAnyDuplicateArtifactsAcrossReleasePipelines(String deploymentId) {
		//find the deployment in question
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(deploymentId);
		Set<StreamRevisionAppEntity> streamRevisionAppEntities = new HashSet<>();
		Set<StreamRevisionAppEntity> currentStreamRevisionAppEntities = deploymentEntity.getStreamRevision().getApplications();
		streamRevisionAppEntities.addAll(currentStreamRevisionAppEntities);
		// The comparison set here is keyed by the platform instance of the deployment's stream
		// stage rather than by a stage: the last successful revisions of other streams found for
		// that instance.
		String platformInstanceId = deploymentEntity.getStreamStage().getPlatformInstance().getExternalId();
		List<StreamRevisionEntity> streamRevisions = pipelineUtilityService.findLastSuccessfulRevisionsExceptCurrentStream(
				platformInstanceId, deploymentEntity.getStreamRevision().getStream().getExternalId());
		for (StreamRevisionEntity streamRev : streamRevisions) {
			streamRevisionAppEntities.addAll(streamRev.getApplications());
		}
		return findAnyDuplicateArtifacts(streamRevisionAppEntities);
	}

	/**
	 * Finds the artifacts that appear in more than one binary version across the given stream revision applications.
	 * Returns [Artifact Group Id]:[Artifact Id]:[Classifier] as key and the names of all application blueprints
	 * referencing that artifact as value.
	 * @param streamRevisionAppEntities
	 * @return
	 */
	private Map<String, Set<String>> findAnyDuplicateArtifacts(Set<StreamRevisionAppEntity> streamRevisionAppEntities) {
		// Maps each artifact key to a map from binary version to the names of the blueprints using
		// that version.
		Map<String, Map<String, Set<String>>> artifactMap = new HashMap<>();
		for (StreamRevisionAppEntity entity : streamRevisionAppEntities) {
			// Each application's ABP revision is loaded by blueprint external id, version and
			// revision number; applications whose revision does not resolve are skipped.
			ApplicationBlueprintRevision applicationBlueprintRevision = applicationBlueprintPersistenceService.findRevision(
					entity.getAbpVersion().getApplicationBlueprint().getExternalId(), entity.getAbpVersion().getVersion(),
					entity.getAbpRevisionNumber());
			if (null == applicationBlueprintRevision) {
				//skip any non-existence
				continue;
			}
			for (Artifact artifact : applicationBlueprintRevision.getArtifacts()) {
				// The key joins group id, artifact id and classifier with colons; a null
				// classifier is concatenated as the text null, so g:a with no classifier becomes
				// g:a:null.
				String artifactGroupIdIdAndComponentType = artifact.getMavenModel().getGroupId() + ":"
						+ artifact.getMavenModel().getArtifactId() + ":" + artifact.getMavenModel().getClassifier();
				// The first sighting of a key creates its version map holding this blueprint;
				// later sightings add the blueprint to the set for their binary version, creating
				// that set if the version is new.
				Map<String, Set<String>> artifactRevisionMap = artifactMap.get(artifactGroupIdIdAndComponentType);
				if (artifactRevisionMap == null) {
					artifactRevisionMap = new HashMap<>();
					Set<String> abpSet = new HashSet<>();
					abpSet.add(entity.getAbpVersion().getApplicationBlueprint().getName());
					artifactRevisionMap.put(artifact.getInfo().getBinaryVersion(), abpSet);  // Note: setting artifact version to binary version
					artifactMap.put(artifactGroupIdIdAndComponentType, artifactRevisionMap);
				} else {
					Set<String> abpSet = artifactRevisionMap.get(artifact.getInfo().getBinaryVersion());
					if (abpSet == null) {
						abpSet = new HashSet<>();
						artifactRevisionMap.put(artifact.getInfo().getBinaryVersion(), abpSet);
					}
					abpSet.add(entity.getAbpVersion().getApplicationBlueprint().getName());
				}
			}
		}

		Map<String, Set<String>> artifactsAndAbpReferences = new HashMap<>();
		Iterator<Map.Entry<String, Map<String, Set<String>>>> artifactsIterator = artifactMap.entrySet().iterator();
		while(artifactsIterator.hasNext()) {
			Map.Entry<String, Map<String, Set<String>>> artifact = artifactsIterator.next();
			Map<String, Set<String>> artifactRevisionMap = artifact.getValue();
			// Only keys seen in more than one binary version are reported. Example: blueprint web
			// uses g:a:c at 1.0 and api uses it at 1.1, giving {1.0:{web}, 1.1:{api}} of size 2,
			// so the result maps g:a:c to {web, api}; if both used 1.0 the size is 1 and nothing
			// is reported.
			if (artifactRevisionMap.size() > 1) {
				Set<String> abpSet = new HashSet<>();
				for (Set<String> artifactRevisionAbps : artifactRevisionMap.values()) {
					abpSet.addAll(artifactRevisionAbps);
				}
				artifactsAndAbpReferences.put(artifact.getKey(), abpSet);
			}
		}
		// Input without duplicates, or empty input, yields an empty map rather than null.
		return artifactsAndAbpReferences;
	}

	public List<PlatformInstanceAction> findPlatformInstancesOnGivenStage(String releasePipelineId, String stageId) {
		List<PlatformInstanceActionEntity> entity = pipelineUtilityService.findPlatformInstancesOnGivenStage(releasePipelineId, stageId);
		return platformTransformer.mapActions(entity);
	}

	public ReleasePipeline findReleasePipelineByStream(String streamId) {
		ReleasePipelineEntity releasePipelineEntity = pipelineUtilityService.findReleasePipelineByStream(streamId);
		// Maps with only the three minimal filters and with neither configuration nor runtime
		// state fetched.
		return pipelineTransformer.mapOne(releasePipelineEntity, false, false, "streamStages","stages","streams");
	}

	public StreamStage findStreamStageForDeployment(String streamStageDeploymentId) {
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(streamStageDeploymentId);
		return pipelineTransformer.mapStreamStage(deploymentEntity.getStreamStage(), false, true);
	}

	public Integer findLatestFinalizedStageRevision(String streamStageId) {
		// Null means no stage revision of the stream stage is finalized yet; finalizeStageRevision
		// then assigns 1.
		return pipelineUtilityService.findLatestFinalizedStageRevision(streamStageId);
	}

	/**
	 * This method returns the affected stream stages from the Data Bag ref provided.
	 */
	public List<StreamStage> getAffectedStreamStages(DataBagContext context, String releasePipelineId) {
		List<StreamStageEntity> affectedStreamStageEntities = pipelineUtilityService.getAffectedStreamStages(context,releasePipelineId);

		List<StreamStage> streamStages = new ArrayList<>();
		for (StreamStageEntity streamStageEntity : affectedStreamStageEntities) {
			streamStages.add(pipelineTransformer.mapStreamStage(streamStageEntity, true, false));
		}
		return streamStages;
	}

	/**
	 * This method creates a stream model snapshot entry.
	 *
	 */
	public StreamModelSnapshot createStreamModelSnapShot(StreamModelSnapshot streamModelSnapshot) {
		// Returns the given model; the saved entity is not mapped back, so nothing set during
		// saving appears in the result.
		StreamModelSnapshotEntity streamModelSnapshotEntity = pipelineTransformer.mapOne(streamModelSnapshot);
		streamModelSnapshotEntity = streamModelSnapshotRepository.save(streamModelSnapshotEntity);
		return streamModelSnapshot;
	}

	/**
	 * This method mark affected stream stages for generating stage revision.
	 */

	public void markStreamStageForRevGeneration(String streamStageId) {
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		// The flag persists until unmarkStreamStageForRevGeneration clears it;
		// isStreamStageMarkedForRevGeneration reads it.
		streamStageEntity.setGenerateStageRevision(true);
		streamStageRepository.save(streamStageEntity);
	}

	/**
	 * This method unmarks given stream stages from stage revision generation
	 */

	public void unmarkStreamStageForRevGeneration(String streamStageId) {
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		streamStageEntity.setGenerateStageRevision(false);
		streamStageRepository.save(streamStageEntity);
	}

	/**
	 * This method finds out whether the given stream stage is marked for revision generation.	
	 */

	public boolean isStreamStageMarkedForRevGeneration(String streamStageId) {
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		// A stream stage whose flag was never set counts as not marked.
		if(streamStageEntity.getGenerateStageRevision()!=null) {
			return streamStageEntity.getGenerateStageRevision();
		}
		return false;
	}

	public void finalizeStageRevision(String streamStageDeploymentId, Integer stageIntermediateRevisionNumber) {
		//So, essentially what we need to do is: Take the intermediate revision, get the streamstage, take the latest finalized revision number
		//and if it is empty, put it 1, otherwise increment it by 1. store it back as the final revision number
		StreamStageDeploymentEntity deploymentEntity = streamStageDeploymentRepository.findByExternalId(streamStageDeploymentId);
		// The intermediate revision chosen by the caller receives the next final number: with
		// latest finalized 4 it gets 5, and with none finalized it gets 1. The revision keeps its
		// intermediate number as well.
		StageRevisionEntity stageRevisionEntity = stageRevisionRepository.findByStreamStageAndIntermediateRevisionNumber(deploymentEntity.getStreamStage(), stageIntermediateRevisionNumber);
		Integer latestFinalizedStageRevision = findLatestFinalizedStageRevision(deploymentEntity.getStreamStage().getExternalId());
		Integer computedRevisionNumber = null == latestFinalizedStageRevision ? 1 : latestFinalizedStageRevision + 1;
		stageRevisionEntity.setRevisionNumber(computedRevisionNumber);
		stageRevisionRepository.save(stageRevisionEntity);
	}

	public Map<String, Property> getStreamModelSnapshotEntries(String streamModelSnapshotExternalId) {
		// Snapshot entries are loaded by the snapshot's external id and mapped to properties.
		List<StreamModelSnapshotEntryEntity> streamModelSnapshotEntities = streamModelSnapshotEntryRepository.findByStreamModelSnapshotExternalId(streamModelSnapshotExternalId);
		List<Property> streamModelSnapshotProperties = platformTransformer.mapProperties(streamModelSnapshotEntities);

		// Indexes the properties by name with Guava's uniqueIndex, which returns an immutable map
		// and throws on duplicate names; a null property list yields null instead of an empty map.
		if(null!=streamModelSnapshotProperties)return  Maps.uniqueIndex(streamModelSnapshotProperties, new Function<Property,String> () {
			@Override
			public String apply(Property from) {
				return from.getName();
			}
		});
		return null;
	}

	/**
	 * This method returns streamId of given streamstage
	 */
	public String getStreamIdByStreamStage(String streamStageId) {
		StreamStageEntity streamStage = streamStageRepository.findByExternalId(streamStageId);
		// Returns the external id of the stream that owns the stream stage.
		return streamStage.getStream().getExternalId();

	}

	public StreamStageDeployment associateStreamModelSnapshot(String streamModelSnapshotId,
			String streamStageDeploymentId) {
		// Links the snapshot to the deployment; an unknown snapshot id links null.
		StreamModelSnapshotEntity streamModelSnapshot = streamModelSnapshotRepository.findByExternalId(streamModelSnapshotId);
		StreamStageDeploymentEntity streamStageDeploymentEntity = streamStageDeploymentRepository.findByExternalId(streamStageDeploymentId);
		streamStageDeploymentEntity.setStreamModelSnapshot(streamModelSnapshot);
		StreamStageDeploymentEntity streamStageDeploymentPersistented =  streamStageDeploymentRepository.save(streamStageDeploymentEntity);
		return pipelineTransformer.mapStreamStageDeployment(streamStageDeploymentPersistented);
	}

	public Set<AppModelCSVExport> findAll() {
		// The native query answers plain rows, in its column order
		Set<AppModelCSVExport> lists = new LinkedHashSet<>();
		// A LinkedHashSet keeps the rows in the order the query returns them.
		for (Object[] row : appModelRepository.query()) {
			AppModelCSVExport export = new AppModelCSVExport();
			// Columns are read by position: 0 environment name, 1 blueprint name, 2 blueprint
			// version, 3 property key, 4 value; changing the query's select order shifts these
			// fields.
			export.setEnvironmentName((String) row[0]);
			export.setAppBlueprintName((String) row[1]);
			export.setAppBlueprintVersion((String) row[2]);
			export.setPropertyKey((String) row[3]);
			export.setValue((String) row[4]);
			lists.add(export);
		}
		return lists;
	}

	public List<Stream> getAbpAssociatedStreams(String appBlueprintExternalId, String version) {
		List<StreamEntity> streamEntities = pipelineUtilityService.getAssociatedStreams(appBlueprintExternalId, version);
		// Null and empty query results both come back as null, never as an empty list.
		if(null != streamEntities && streamEntities.size() > 0) {
			return streamTransformer.mapList(streamEntities, true);

		}
		return null;
	}

	public List<ReleaseTag> findConflictingReleaseTags(String streamStageDeploymentId) {
		List<ReleaseTagEntity> releaseTagEntities = pipelineUtilityService.findConflictingReleaseTags(streamStageDeploymentId);
		return releaseTagTransformer.mapList(releaseTagEntities);
	}
	
	/**
	 * This method find the list of data bags associated with Release Pipeline
	 * @param releasePipelineId
	 * @return
	 */
	public List<DataBag> findDataBags(String releasePipelineId) {
		List<DataBagEntity> dataBags = pipelineUtilityService.findDataBags(releasePipelineId);
		return dataBagTransformer.mapList(dataBags);
	}

	/**
	 * This method return list of StreamRevisions as per the deployment status provided.
	 */
	public List<Integer> fetchStreamRevisions(String streamStageId, String deploymentStatus, Integer rangeStart) {
		return pipelineUtilityService.fetchStreamRevisions(streamStageId,deploymentStatus,rangeStart);
	}


	/**
	 * This method returns a list of stream stages which has given data bag association
	 */
	public List<StreamStage> findStreamStageByDataBag(String dataBagId) {
		List<StreamStageEntity> affectedStreamStageEntities = pipelineUtilityService.findStreamStageByDataBagRef(dataBagId);
		List<StreamStage> streamStages = null;
		// A null result from the utility passes through as null; otherwise each stream stage is
		// mapped with both flags false.
		if(affectedStreamStageEntities!=null) {
			streamStages = new ArrayList<>();
			for (StreamStageEntity streamStageEntity : affectedStreamStageEntities) {
				streamStages.add(pipelineTransformer.mapStreamStage(streamStageEntity, false, false));
			}
		}
		return streamStages;
	}

	/**
	 * Returns the retired Application Blueprint Versions for the given stream revision,
	 * holding only the blueprint name and version
	 * @param streamId
	 * @param revisionNumber
	 * @return
	 */
	public List<ApplicationBlueprintVersion> findAllRetiredAbpVersions(String streamId, Integer revisionNumber) {
		// Builds lightweight models: each version holds only its version string and a parent
		// blueprint carrying only its name, with no ids or revisions.
		List<ApplicationBlueprintVersionEntity> applicationBlueprintVersionEntities = pipelineUtilityService.fetchRetiredApplicationBlueprintVersions(streamId,revisionNumber);
		List<ApplicationBlueprintVersion> applicationBlueprintVersions = new ArrayList<>();
		ApplicationBlueprintVersion applicationBlueprintVersion;
		for (ApplicationBlueprintVersionEntity applicationBlueprintVersionEntity : applicationBlueprintVersionEntities) {
			ApplicationBlueprint blueprint = new ApplicationBlueprint();
			blueprint.setName(applicationBlueprintVersionEntity.getApplicationBlueprint().getName());
			applicationBlueprintVersion = new ApplicationBlueprintVersion();
			applicationBlueprintVersion.setVersion(applicationBlueprintVersionEntity.getVersion());
			applicationBlueprintVersion.setParent(blueprint);
			applicationBlueprintVersions.add(applicationBlueprintVersion);
		}
		return applicationBlueprintVersions;
	}

	/**
	 * This method updates the deployment status of the deployed application linked to the given action
	 */
	public void updateDeploymentAppStatus(String actionId, DeploymentStatus deploymentStatus) {
		// Finds the app deployment by the external id of its deployment action and overwrites its
		// status.
		StreamStageDeploymentAppEntity deploymentAppEntity = streamStageDeploymentAppRepository.findByDeploymentActionExternalId(actionId);
		deploymentAppEntity.setDeploymentStatus(deploymentStatus);
		deploymentAppEntity = streamStageDeploymentAppRepository.save(deploymentAppEntity);
	}
	
	public StreamStageDeployment findStreamStageDeploymentByActionId(String actionId, boolean useSsda, String ... filter) {
		StreamStageDeploymentEntity ssdEntity = null;
		// With useSsda the action is taken as an app deployment's action and that app's parent
		// deployment is used; otherwise the action is matched as the deployment's own platform
		// action, and no match yields null.
		if (useSsda) {
			StreamStageDeploymentAppEntity ssdaEntity = streamStageDeploymentAppRepository.findByDeploymentActionExternalId(actionId);
			ssdEntity = ssdaEntity.getStreamStageDeployment();
		} else {
			ssdEntity = streamStageDeploymentRepository.findByPlatformActionExternalId(actionId);
		}
		return ssdEntity != null ? pipelineTransformer.mapStreamStageDeployment(ssdEntity, filter) : null;
	}
	
	public boolean isStreamStageDeploymentAppExists(String actionId) {
		StreamStageDeploymentAppEntity deploymentAppEntity = streamStageDeploymentAppRepository.findByDeploymentActionExternalId(actionId);
		return deploymentAppEntity != null;
	}

	/**
	 * Returns a list of streams associated with blueprint and blueprint version 
	 * @param blueprintId
	 * @param versionNumber
	 * @return
	 */
	public List<Stream> findStreamsByBlueprintAndBlueprintVersion(String blueprintId, String versionNumber) {
		// Both arguments are required; either being null returns null without querying.
		if(blueprintId != null && versionNumber != null){
			List<StreamEntity> streamEntities = pipelineUtilityService.findStreamsByBlueprintAndBlueprintVersion(blueprintId,versionNumber);
			return streamTransformer.mapList(streamEntities, true);
		}else{
			return null;
		}
	}

	public List<StreamStage> getAffectedStreamStages(String modelId, String modelVersion) {
		// Both arguments are required; a null utility result is returned as null, otherwise each
		// stream stage is mapped with both flags false.
		if(modelId != null && modelVersion != null){
			List<StreamStageEntity> affectedStreamStageEntities = pipelineUtilityService.getAffectedStreamStages(modelId,modelVersion);
			List<StreamStage> streamStages = null;
			if(affectedStreamStageEntities!=null) {
				streamStages = new ArrayList<>();
				for (StreamStageEntity streamStageEntity : affectedStreamStageEntities) {
					streamStages.add(pipelineTransformer.mapStreamStage(streamStageEntity, false, false));
				}
			}
			return streamStages;

		}else return null;
	}

	/**
	 * This method returns a list of ReleasePipelines having the deployables scheduled for deploy.
	 */

	public List<ReleasePipeline> findReleasePipelinesHavingScheduledJob() {
		List<ReleasePipelineEntity> pipelines = pipelineUtilityService.findReleasePipelinesHavingScheduledJob();
		// An empty result returns null, not an empty list.
		if(!pipelines.isEmpty()) {
			return pipelineTransformer.mapList(pipelines,"streamStages","stages","streams");
		}
		return null;
	}

	@Override
	public Set<Property> fetchArtifactStreamModelProperties(String artifactExternalId, String userVersion, Integer buildSequence, List<Property>streamModelSnapshotProperties) {
		// Loads the artifact-level registry entries for the artifact, user version and build
		// sequence, then maps them to properties.
		Set<PropertyRegistryEntryEntity> artifactPropertyRegistryEntries = streamUtilityService.getArtifactLevelProperties(artifactExternalId, userVersion, buildSequence);
		Set<Property> artifactProperties = platformRegistryTransformer.mapProperties(artifactPropertyRegistryEntries);
		// Only non-empty artifact property sets are resolved; null or empty sets are returned as
		// they came.
		if(null!=artifactProperties && artifactProperties.size() >0) {
			Map<String, Property>streamModelSnapshotPropertiesMap = null;
			// Without snapshot properties an empty map is used, so no value is overridden;
			// otherwise they are indexed by name, and duplicate names make uniqueIndex throw.
			if(streamModelSnapshotProperties == null) {
				streamModelSnapshotPropertiesMap = new HashMap<>();	
			} else {
				streamModelSnapshotPropertiesMap = Maps.uniqueIndex(streamModelSnapshotProperties, new Function<Property,String> () {
					@Override
					public String apply(Property from) {
						return from.getName();
					}
				});
			}
			// An artifact property takes the resolved value of the snapshot property with exactly
			// the same name; others keep their own. Example: artifact property db.url with a
			// snapshot db.url present takes the snapshot's resolved value.
			for(Property artifactProperty:artifactProperties) {
				Property streamModelSnapshotProperty = streamModelSnapshotPropertiesMap.get(artifactProperty.getName());
				if(null!=streamModelSnapshotProperty) {
					artifactProperty.setResolvedValue(streamModelSnapshotProperty.getResolvedValue());
				}

			}
		}
		return artifactProperties;
	}

	public void saveToken(TokenContainer tokenContainer) {
		// Maps the container model to an entity and saves it as given.
		TokenContainerEntity entity = tokenContainerTransformer.mapOne(tokenContainer);
		tokenContainerRepository.save(entity);
	}

	public TokenContainer findContainer(String token) {
		TokenContainerEntity entity = tokenContainerRepository.findByToken(token);
		// The transformer receives the lookup result, which is null for an unknown token.
		return tokenContainerTransformer.mapOne(entity);
	}
	
	public void updateToken(TokenContainer tokenContainer) {
		// Only the token string is read from the argument; the stored row is marked used and
		// nothing else from the model is copied.
		TokenContainerEntity entity = tokenContainerRepository.findByToken(tokenContainer.getToken());
		entity.setUsed(true);
		entity = tokenContainerRepository.save(entity);
	}

	public Stage findByStageIdAndTemplateId(String stageId, String releasePipelineTemplateId) {
		// The stage must match both its external id and the template id.
		return pipelineTransformer.mapStage(stageRepository.findByExternalIdAndReleasePipelineTemplateId(stageId, releasePipelineTemplateId));
	}

	public List<ReleasePipeline> getPipelines(ReleasePipelineSearchCriteria searchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		// A limit and offset both 0 mean no paging: the limit is raised to the total match count,
		// so 37 matching pipelines give limit 37. This writes into the caller's pagination object.
		if(null!=paginationControl && paginationControl.getLimit()==0 && paginationControl.getOffset()==0){
			paginationControl.setLimit(getPipelinesCount(searchCriteria));
		}
		List<ReleasePipelineEntity> pipelineEntities = pipelineUtilityService.getPipelines(searchCriteria,paginationControl);
		// An empty page yields an immutable empty list.
		if(pipelineEntities.size()>0){
			return pipelineTransformer.mapList(pipelineEntities,dataFilters);
		}
		return Collections.emptyList();
	}

	public Integer getPipelinesCount(ReleasePipelineSearchCriteria searchCriteria) {
		// Counts all pipelines matching the criteria; getPipelines also uses it to size an unpaged
		// request.
		return pipelineUtilityService.getPipelinesCount(searchCriteria);
	}

	public List<ReleasePipeline> getPipelinesForUser(String userId, ReleasePipelineSearchCriteria searchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		if(null!=paginationControl && paginationControl.getLimit()==0 && paginationControl.getOffset()==0){
			// The unpaged limit comes from getPipelinesCount for the criteria, not from
			// getPipelinesCountForUser.
			paginationControl.setLimit(getPipelinesCount(searchCriteria));
		}
		List<ReleasePipelineEntity>  pipelineEntities = pipelineUtilityService.getPipelinesForUser(userId,searchCriteria,paginationControl);
		if(pipelineEntities.size()>0){
			return pipelineTransformer.mapList(pipelineEntities,dataFilters);
		}
		return Collections.emptyList();
	}

	public int getPipelinesCountForUser(String userId, ReleasePipelineSearchCriteria searchCriteria) {
		return pipelineUtilityService.getPipelinesCountForUser(userId,searchCriteria);
	}

	public Stage getStage(String stageId) {
		StageEntity stageEntity = stageRepository.findByExternalId(stageId);
		return pipelineTransformer.mapStage(stageEntity);
	}
	
	public List<Stage> getStages(String releasePipelineId) {
		// The pipeline is resolved to its internal id because stages are queried by that id.
		ReleasePipelineEntity releasePipelineEntity = pipelineRepository.findByExternalId(releasePipelineId);
		List<Stage> stages = new ArrayList<>();
		List<StageEntity> stageEntities = stageRepository.findByReleasePipelineId(releasePipelineEntity.getId());
		for(StageEntity stageEntity : stageEntities) {
			stages.add(pipelineTransformer.mapStage(stageEntity));
		}
		return stages;
	}
	
	public void setStreamStageApproverDetails(StreamStageApproverDeployers model){
		// The approver and deployer setters are identical, so the fields set on the model decide
		// whether the row is found later as an approval or as a deployment record.
		StreamStageApproverDeployersEntity entity = streamStageApproverDeployerTransformer.mapOne(model);
		streamStageApproverDeployersRepository.save(entity);
	}
	
	public void setStreamStageDeployerDetails(StreamStageApproverDeployers model){
		StreamStageApproverDeployersEntity entity = streamStageApproverDeployerTransformer.mapOne(model);
		streamStageApproverDeployersRepository.save(entity);	}

	public List<StreamStageApproverDeployers> getApprovedVersionAndUserDetails(String releasePipelineId, String streamStageId, Integer streamRevisionNumber, String approvingUser) {
		List<StreamStageApproverDeployers> models = new ArrayList<>();
		List<StreamStageApproverDeployers> deployedModels = new ArrayList<>();
		// Four-eyes settings come from the passphrase record keyed DEFAULT.
		Passphrase passphrase = passphrasePersistenceService.findOne("DEFAULT");
		
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		// Optional.get throws when the stream row is missing.
		StreamEntity streamEntity = streamRepository.findById(streamStageEntity.getStream().getId()).get();
		Stage currentStage = this.getStage(streamStageEntity.getStage().getExternalId());
		// Four-eyes is enabled only when the passphrase exists and its flag is true; a missing
		// record or flag means disabled.
		boolean enabled = passphrase != null && passphrase.getFourEyesPrinciple() != null ? passphrase.getFourEyesPrinciple() : false; 
				
		// When disabled, both lists stay empty, so the returned approvals are empty and the user
		// check below has nothing to loop over, which also keeps it from reading a missing
		// passphrase.
		if (enabled) {
			// A production stage under four-eyes must have an approver role configured, or the
			// call fails.
			if (currentStage.getEnvironmentType().getProductionEnvironment() != null && currentStage.getEnvironmentType().getProductionEnvironment()) {
				if (null == currentStage.getPromotionRule().getApproverRole()) {
					throw new PlatformRuntimeException("MYST4109",null,"Approval Role is mandatory for Production Environment",new Object[]{""});
				}
			}
			ReleasePipelineEntity releasePipelineEntity = pipelineRepository.findByExternalId(releasePipelineId);
			List<StageEntity> stageEntities = stageRepository.findByReleasePipelineId(releasePipelineEntity.getId());
			// Collects approvals of this stream at this stream revision across every stage of the
			// pipeline, not only the current one.
			for(StageEntity stageEntity : stageEntities) {
				List<StreamStageApproverDeployersEntity> entities = streamStageApproverDeployersRepository.findByStreamIdAndStageIdAndApprovedStreamRevision(streamEntity.getExternalId(), stageEntity.getExternalId(), streamRevisionNumber);
				for (StreamStageApproverDeployersEntity entity : entities) {
					models.add(streamStageApproverDeployerTransformer.mapOne(entity));
				}
			}
			// Uses the three-argument deployed variant, which performs no checks, so the two
			// checking methods never call each other.
			deployedModels = getDeployedVersionAndUserDetails(releasePipelineId,streamStageId,streamRevisionNumber);
		}
		
		if (null != approvingUser) {
			// For a production stage with the production approve toggle explicitly false, a user
			// who deployed this revision to any non-production stage cannot approve it; user names
			// are compared ignoring case. Example: a user who deployed revision 7 to a test stage
			// fails when approving 7 for production.
			if (currentStage.getEnvironmentType().getProductionEnvironment() != null && currentStage.getEnvironmentType().getProductionEnvironment()) {
				for (StreamStageApproverDeployers deployedModel : deployedModels) {
					if (null != passphrase.getProductionApproveToggle() && !passphrase.getProductionApproveToggle() && StringUtils.equalsIgnoreCase(deployedModel.getDeployedUser(), approvingUser)) {
						String stageId = deployedModel.getStageId();
						Stage deployedStage = getStage(stageId);
						if (!Boolean.TRUE.equals(deployedStage.getEnvironmentType().getProductionEnvironment())) {
							throw new PlatformRuntimeException("MYST4108",null,"Production Environment approver should not deploy to non-production environments.",new Object[]{""});
						}
					}
				}
			}
		}
				
		// Returns the approval records, not the deployment records used for the check.
		return models;
	}
	
	public List<StreamStageApproverDeployers> getDeployedVersionAndUserDetails(String releasePipelineId, String streamStageId, Integer streamRevisionNumber, String deployingUser) {
		List<StreamStageApproverDeployers> models = new ArrayList<>();
		List<StreamStageApproverDeployers> approvedModels = new ArrayList<>();
		Passphrase passphrase = passphrasePersistenceService.findOne("DEFAULT");
		
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		StreamEntity streamEntity = streamRepository.findById(streamStageEntity.getStream().getId()).get();
		Stage currentStage = this.getStage(streamStageEntity.getStage().getExternalId());
		boolean enabled = passphrase != null && passphrase.getFourEyesPrinciple() != null ? passphrase.getFourEyesPrinciple() : false; 
		
		// Same enabling rule and production approver-role requirement as the approval check.
		if (enabled) {
			if (currentStage.getEnvironmentType().getProductionEnvironment() != null && currentStage.getEnvironmentType().getProductionEnvironment()) {
				if (null == currentStage.getPromotionRule().getApproverRole()) {
					throw new PlatformRuntimeException("MYST4109",null,"Approval Role is mandatory for Production Environment",new Object[]{""});
				}
			}
			ReleasePipelineEntity releasePipelineEntity = pipelineRepository.findByExternalId(releasePipelineId);
			List<StageEntity> stageEntities = stageRepository.findByReleasePipelineId(releasePipelineEntity.getId());
			// Collects deployment records of this stream revision across every stage of the
			// pipeline.
			for(StageEntity stageEntity : stageEntities) {
				List<StreamStageApproverDeployersEntity> entities = streamStageApproverDeployersRepository.findByStreamIdAndStageIdAndDeployedStreamRevision(streamEntity.getExternalId(), stageEntity.getExternalId(), streamRevisionNumber);
				for (StreamStageApproverDeployersEntity entity : entities) {
					models.add(streamStageApproverDeployerTransformer.mapOne(entity));
				}
			}
			// Approvals come from the three-argument variant, so there is no recursion into the
			// approval check.
			approvedModels = getApprovedVersionAndUserDetails(releasePipelineId,streamStageId,streamRevisionNumber);
		}
		
		if (null != deployingUser) {
			// For a production stage with the production deploy toggle explicitly false, any
			// recorded deployment of this revision by the same user, in any stage, makes the call
			// fail.
			if (currentStage.getEnvironmentType().getProductionEnvironment() != null && currentStage.getEnvironmentType().getProductionEnvironment()) {
				for (StreamStageApproverDeployers model : models) {
					if(null!=passphrase.getProductionDeployToggle() && !passphrase.getProductionDeployToggle() && StringUtils.equalsIgnoreCase(model.getDeployedUser(), deployingUser)) {
						throw new PlatformRuntimeException("MYST4110",null,"Production Environment deployer should not deploy to non-production environments.",new Object[]{""});
					}
				}
			}
			// With the approve-deploy toggle explicitly false, the user who approved this revision
			// for the current stage cannot deploy it there; approvals for other stages do not
			// count. Stage ids and user names are compared ignoring case.
			for (StreamStageApproverDeployers approvedModel : approvedModels) {
				if(null!=passphrase.getProductionApproveDeployToggle() && !passphrase.getProductionApproveDeployToggle() && StringUtils.equalsIgnoreCase(approvedModel.getStageId(), currentStage.getId()) && StringUtils.equalsIgnoreCase(approvedModel.getApprovedUser(), deployingUser)) {
					throw new PlatformRuntimeException("MYST4111",null,"As Four-Eyes principle is enabled for a stage, approver and deployer should not be the same.",new Object[]{""});
				}
			}
		}
		
		// Returns the deployment records, empty when four-eyes is disabled.
		return models;
	}
	
	public List<StreamStageApproverDeployers> getApprovedVersionAndUserDetails(String releasePipelineId, String streamStageId, Integer streamRevisionNumber) {
		List<StreamStageApproverDeployers> models = new ArrayList<>();
		// Unchecked lookup of approval records for the stream revision across all stages of the
		// pipeline; the deployer check uses it so the two checking methods do not call each other.
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		StreamEntity streamEntity = streamRepository.findById(streamStageEntity.getStream().getId()).get();
		ReleasePipelineEntity releasePipelineEntity = pipelineRepository.findByExternalId(releasePipelineId);
		List<StageEntity> stageEntities = stageRepository.findByReleasePipelineId(releasePipelineEntity.getId());
		for(StageEntity stageEntity : stageEntities) {
			List<StreamStageApproverDeployersEntity> entities = streamStageApproverDeployersRepository.findByStreamIdAndStageIdAndApprovedStreamRevision(streamEntity.getExternalId(), stageEntity.getExternalId(), streamRevisionNumber);
			for (StreamStageApproverDeployersEntity entity : entities) {
				models.add(streamStageApproverDeployerTransformer.mapOne(entity));
			}
		}
		return models;
	}
	
	public List<StreamStageApproverDeployers> getDeployedVersionAndUserDetails(String releasePipelineId, String streamStageId, Integer streamRevisionNumber) {
		List<StreamStageApproverDeployers> models = new ArrayList<>();
		// Unchecked counterpart returning deployment records, used by the approval check.
		StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
		StreamEntity streamEntity = streamRepository.findById(streamStageEntity.getStream().getId()).get();
		ReleasePipelineEntity releasePipelineEntity = pipelineRepository.findByExternalId(releasePipelineId);
		List<StageEntity> stageEntities = stageRepository.findByReleasePipelineId(releasePipelineEntity.getId());
		for(StageEntity stageEntity : stageEntities) {
			List<StreamStageApproverDeployersEntity> entities = streamStageApproverDeployersRepository.findByStreamIdAndStageIdAndDeployedStreamRevision(streamEntity.getExternalId(), stageEntity.getExternalId(), streamRevisionNumber);
			for (StreamStageApproverDeployersEntity entity : entities) {
				models.add(streamStageApproverDeployerTransformer.mapOne(entity));
			}
		}
		return models;
	}	

}
