/*
 * Converts release pipelines and their parts between the API model and JPA entities, in both
 * directions. The model-to-entity path runs from mapOne(ReleasePipeline) through mapStage,
 * mapStreamStage and their helpers. It reuses entities found by external id or on the parent,
 * copies scalar fields with Dozer and rebuilds child collections from the source. Stream stages
 * are resolved last because they point at stages and streams by their source map keys. The
 * entity-to-model path always builds fresh model objects and loads optional sections only when a
 * string filter names them or a fetch flag asks for them. Deployments, stage revisions and stream
 * model snapshots have their own mappers for each direction.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.EnvironmentTypeTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EnvironmentTypeRepository;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformInstanceTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformModelTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceActionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelVersionRepository;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.AppInfoTransformer;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.ActionType;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.AppInfoContainer;
import com.tortara.fusioncloud.release.pipeline.ExecutionProgressStatus;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StageRevision;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamModelSnapshot;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageAction;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineStreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageAttributeEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionExecutionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageDeploymentEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ActionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineGroupRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StageRevisionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamModelSnapshotRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRevisionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageDeploymentRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamStageRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.ReleasePipelineUtilityService;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.StreamUtilityService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring component whose mappers share the injected repositories and transformers; both pipeline
 * mappers finish with mapResource from ResourceTransformer, which fills the fields common to
 * resources.
 */
@Component
public class ReleasePipelineTransformer extends ResourceTransformer {

    /**
     * Attribute name for the promotion rule's scheme, written by the model-to-entity mapStage and
     * matched by the entity-to-model mapStage.
     */
    private static final String DEPLOYMENT_SCHEME = "deployment_scheme";

    /**
     * Keys passed to MappingUtility.getDozerMapId to select the Dozer mappings for snapshots and
     * snapshot entries, used in both directions.
     */
    private static String STREAM_MODEL_SNAPSHOT = "streamModelSnapshot";
    private static String STREAM_MODEL_SNAPSHOT_ENTRY = "streamModelSnapshotEntry";
    /**
     * Dozer copies the matching scalar fields; references such as groups, environment types,
     * platform instances and revisions are then set explicitly in the methods below.
     */
    @Autowired
    private Mapper dozerMapper;
    @Autowired
    private ReleasePipelineGroupTransformer pipelineGroupTransformer;
    @Autowired
    private ReleasePipelineRepository releasePipelineRepository;
    @Autowired
    private EnvironmentTypeRepository environmentTypeRepository;
    @Autowired
    private EnvironmentTypeTransformer environmentTypeTransformer;
    @Autowired
    private StreamTransformer streamTransformer;
    @Autowired
    private PlatformInstanceRepository platformInstanceRepository;
    @Autowired
    private StreamRepository streamRepository;
    @Autowired
    private StreamStageRepository streamStageRepository;
    @Autowired
    private StreamStageDeploymentRepository streamStageDeploymentRepository;
    @Autowired
    private ActionRepository actionRepository;
    @Autowired
    private StreamRevisionRepository streamRevisionRepository;
    @Autowired
    private StageRevisionRepository stageRevisionRepository;
    @Autowired
    private PlatformInstancePersistenceService platformInstancePersistenceService;
    @Autowired
    private AppInfoTransformer appInfoTransformer;
    @Autowired
    private PlatformInstanceTransformer platformInstanceTransformer;
    @Autowired
    private PlatformModelTransformer platformModelTransformer;
    @Autowired
    private ReleasePipelineGroupRepository releasePipelineGroupRepository;
    @Autowired
    private PlatformInstanceActionRepository platformInstanceActionRepository;
    @Autowired
    private PlatformModelVersionRepository platformModelVersionRepository;
    @Autowired
    private StreamStageActionAssociationTransformer streamStageActionAssociationTransformer;
    @Autowired
    private ActionTransformer actionTransformer;
    /**
     * Used to find the latest revision of each stream when a pipeline is mapped to the model.
     */
    @Autowired
    private StreamUtilityService streamUtilityService;
    /**
     * Supplies a pipeline's deployments and the latest finalized stage revision of a stream stage
     * for the execution status summary.
     */
    @Autowired
    private ReleasePipelineUtilityService pipelineUtilityService;
    @Autowired
    private StreamModelSnapshotRepository streamModelSnapshotRepository;
    @Autowired
    private DataBagRepository dataBagRepository;

    /**
     * Quiet period in seconds, read from fc.quiet_period_sec.release_pipeline with 60 as the
     * default; it is used only to step forward from the last execution time when projecting
     * nextExecutionTime.
     */
    @Value("${fc.quiet_period_sec.release_pipeline:60}")
    private Integer quietPeriod;

    /**
     * Builds or updates the entity for a pipeline: it looks the entity up by external id, copies
     * fields with Dozer, then rebuilds stages, stream links and stream stages in that order,
     * because stream stages resolve their stageRef and streamRef against the map keys collected in
     * the first two passes. The entity is returned without being saved here.
     */
    public ReleasePipelineEntity mapOne(ReleasePipeline sourceReleasePipeline) {
        // Map base object
        if (sourceReleasePipeline.getId() == null) {
            // The generated id is written back into the source model, so the caller sees the same
            // external id that the entity gets.
            sourceReleasePipeline.setId(UuidUtility.generate());
        }
        String id = sourceReleasePipeline.getId();
        // An existing row with this external id is updated in place; otherwise a new entity is
        // created.
        ReleasePipelineEntity targetReleasePipelineEntity = releasePipelineRepository.findByExternalId(id);
        if (targetReleasePipelineEntity == null) {
            targetReleasePipelineEntity = new ReleasePipelineEntity();
        }

        // The default is applied to the source before the Dozer copy so that INACTIVE reaches the
        // entity; an explicit status is kept.
        if (sourceReleasePipeline.getStatus() == null) {
            sourceReleasePipeline.setStatus(EntityState.INACTIVE); // set it to inactive by default
        }
        dozerMapper.map(sourceReleasePipeline, targetReleasePipelineEntity);

        // Only the group's id is used; the group entity is fetched by that external id instead of
        // being mapped from the nested model.
        if (sourceReleasePipeline.getGroup() != null) {
            //get id out of the referenced object
            targetReleasePipelineEntity.setGroup(releasePipelineGroupRepository.findByExternalId(sourceReleasePipeline.getGroup().getId()));
        }

        // The sets collect the children named by this source. The two maps key stream and stage
        // entities by the source map keys, not by entity ids, for the stream-stage pass below.
        Set<StageEntity> newStageEntities = new HashSet<StageEntity>();
        Set<ReleasePipelineStreamEntity> newStreamEntities = new HashSet<ReleasePipelineStreamEntity>();
        Set<StreamStageEntity> newStreamStageEntities = new HashSet<StreamStageEntity>();
        Map<String, StreamEntity> streamEntities = new HashMap<String, StreamEntity>();
        Map<String, StageEntity> stageEntities = new HashMap<String, StageEntity>();

        // Each stage is matched to an existing one on the pipeline by id inside mapStage, and its
        // map key is remembered so stream stages can refer to it.
        if (MapUtils.isNotEmpty(sourceReleasePipeline.getStages())) {
            for (Map.Entry<String, Stage> sourceStageEntry : sourceReleasePipeline.getStages().entrySet()) {
                Stage sourceStage = sourceStageEntry.getValue();
                StageEntity targetStageEntity = mapStage(sourceStage, targetReleasePipelineEntity);
                newStageEntities.add(targetStageEntity);
                stageEntities.put(sourceStageEntry.getKey(), targetStageEntity);
            }
        }

        // Only the stages built above go into the set handed to clearAndFill together with the
        // current collection; an empty or absent stage map gives an empty set.
        targetReleasePipelineEntity.setStages(CollectionUtility.clearAndFill(targetReleasePipelineEntity.getStages(),
                newStageEntities));

        // Streams are linked, not mapped: the pipeline keeps one link entity per stream holding
        // the order, while the stream entity itself is fetched by external id.
        if (MapUtils.isNotEmpty(sourceReleasePipeline.getStreams())) {
            for (Map.Entry<String, Stream> sourceStreamEntry : sourceReleasePipeline.getStreams().entrySet()) {
                Stream sourceStream = sourceStreamEntry.getValue();
                ReleasePipelineStreamEntity targetStreamEntity = targetReleasePipelineEntity
                        .findStream(sourceStream.getId());
                // A new link is created only when the pipeline has none for this stream id; an
                // existing link keeps its stream and only receives the new order.
                if (targetStreamEntity == null) {
                    targetStreamEntity = new ReleasePipelineStreamEntity();
                    StreamEntity underlyingStreamEntity = streamRepository.findByExternalId(sourceStream.getId());
                    targetStreamEntity.setStream(underlyingStreamEntity);
                    targetReleasePipelineEntity.addStream(targetStreamEntity);

                }
                // Keyed by the source map key, which is what each StreamStage's streamRef is
                // looked up against below.
                streamEntities.put(sourceStreamEntry.getKey(), targetStreamEntity.getStream());
                targetStreamEntity.setStreamOrder(sourceStream.getStreamOrder());

                newStreamEntities.add(targetStreamEntity);
            }
        }
        targetReleasePipelineEntity.setStreams(CollectionUtility.clearAndFill(
                targetReleasePipelineEntity.getStreams(), newStreamEntities));

        // Both refs must be keys of this same source's stages and streams maps. A stream stage
        // whose ref is unknown, or whose stream key maps to a null stream entity, aborts the whole
        // mapping with MYST1013.
        if (CollectionUtils.isNotEmpty(sourceReleasePipeline.getStreamStages())) {
            for (StreamStage sourceStreamStage : sourceReleasePipeline.getStreamStages()) {
                StreamEntity targetStreamEntity = streamEntities.get(sourceStreamStage.getStreamRef());
                StageEntity targetStageEntity = stageEntities.get(sourceStreamStage.getStageRef());
                if (null != targetStreamEntity && null != targetStageEntity) {
                    StreamStageEntity targetStreamStageEntity = mapStreamStage(sourceStreamStage,
                            targetReleasePipelineEntity, targetStreamEntity, targetStageEntity);
                    newStreamStageEntities.add(targetStreamStageEntity);
                } else
                    throw new PlatformRuntimeException("MYST1013", null,
                            "Incorrect mapping of stream/stage in streamstage");
            }
        }
        targetReleasePipelineEntity.setStreamStages(CollectionUtility.clearAndFill(
                targetReleasePipelineEntity.getStreamStages(), newStreamStageEntities));

        // Map base resource fields
        mapResource(sourceReleasePipeline, targetReleasePipelineEntity);
        return targetReleasePipelineEntity;
    }

    /**
     * Maps one stage onto the entity already on the pipeline with the same id, or onto a new one,
     * then sets the action, a default status, the promotion-rule attributes and the environment
     * type. The source must carry an environment type, since its id is read without a null check.
     */
    private StageEntity mapStage(Stage sourceStage, ReleasePipelineEntity targetReleasePipelineEntity) {
        if (sourceStage.getId() == null) {
            sourceStage.setId(UuidUtility.generate());
        }
        String id = sourceStage.getId();

        // Reuse is decided by id among the pipeline's current stages, not through the repository.
        StageEntity targetStageEntity = targetReleasePipelineEntity.findStage(id);
        if (targetStageEntity == null) {
            targetStageEntity = new StageEntity();
        }

        dozerMapper.map(sourceStage, targetStageEntity);

        // Mapping action of stage
        if (null != sourceStage.getAction()) {
            // The action is mapped through ActionTransformer and replaces the entity's action; a
            // source without an action leaves the stored one untouched.
            ActionEntity actionEntity = actionTransformer.mapOne(sourceStage.getAction());
            targetStageEntity.setAction(actionEntity);
        }

        // Checked on the entity after the Dozer copy, so a status already stored or copied from
        // the source is kept and only a missing one becomes ACTIVE.
        if (targetStageEntity.getStatus() == null) {
            targetStageEntity.setStatus(EntityState.ACTIVE);
        }
        // The promotion rule is flattened into named attributes: the scheme under
        // deployment_scheme and the two roles under the DEPLOYMENT_ROLE names. A null part adds no
        // attribute; for example, a rule with only a scheme puts a single entry into the new map
        // handed to clearAndFill.
        Map<String, StageAttributeEntity> newStageAttributes = new HashMap<String, StageAttributeEntity>();
        if (sourceStage.getPromotionRule() != null) {
            String scheme = sourceStage.getPromotionRule().getScheme();
            String deployerRole = sourceStage.getPromotionRule().getDeployerRole();
            String approverRole = sourceStage.getPromotionRule().getApproverRole();
            if (scheme != null) {
                StageAttributeEntity schemeAttributeEntity = mapStageAttribute(DEPLOYMENT_SCHEME, scheme, targetStageEntity,
                        sourceStage);
                newStageAttributes.put(schemeAttributeEntity.getName(), schemeAttributeEntity);
            }
            if (deployerRole != null) {
                StageAttributeEntity roleAttributeEntity = mapStageAttribute(DEPLOYMENT_ROLE.DEPLOYER_ROLE, deployerRole,
                        targetStageEntity, sourceStage);
                newStageAttributes.put(roleAttributeEntity.getName(), roleAttributeEntity);
            }
            if (approverRole != null) {
                StageAttributeEntity roleAttributeEntity = mapStageAttribute(DEPLOYMENT_ROLE.APPROVER_ROLE, approverRole,
                        targetStageEntity, sourceStage);
                newStageAttributes.put(roleAttributeEntity.getName(), roleAttributeEntity);
            }
        }
        // With no promotion rule the map stays empty, and that empty map is what clearAndFill
        // receives.
        targetStageEntity.setAttributes(CollectionUtility.clearAndFill(targetStageEntity.getAttributes(),
                newStageAttributes));

        targetStageEntity.setEnvironmentType(environmentTypeRepository.findByExternalId(sourceStage
                .getEnvironmentType().getId()));
        // A stage without a database id is attached to the pipeline here, after it has been fully
        // populated.
        if (targetStageEntity.getId() == null)
            targetReleasePipelineEntity.addStage(targetStageEntity);
        return targetStageEntity;
    }

    /**
     * Returns the stage's attribute with this name, creating it and registering it on the stage
     * when it is absent, then sets name and value; a null attributes map counts as absent.
     */
    private StageAttributeEntity mapStageAttribute(String name, String value, StageEntity targetStageEntity,
            Stage sourceStage) {

        StageAttributeEntity targetAttributeEntity = targetStageEntity.getAttributes() == null ? null
                : targetStageEntity.getAttributes().get(name);
        if (targetAttributeEntity == null) {
            targetAttributeEntity = new StageAttributeEntity();
            targetStageEntity.addStageAttribute(name, targetAttributeEntity);
        }

        targetAttributeEntity.setName(name);
        targetAttributeEntity.setValue(value);
        return targetAttributeEntity;
    }

    /**
     * Maps one stream stage, given the stream and stage entities already resolved from the source
     * keys. It reuses the pipeline's stream stage with the same id, replaces the platform instance
     * link, and rebuilds the applications and action associations from the source.
     */
    private StreamStageEntity mapStreamStage(StreamStage sourceStreamStage,
            ReleasePipelineEntity releasePipelineEntity, StreamEntity targetStreamEntity,
            StageEntity targetStageEntity) {

        if (sourceStreamStage.getId() == null) {
            sourceStreamStage.setId(UuidUtility.generate());
        }

        String id = sourceStreamStage.getId();

        StreamStageEntity targetStreamStageEntity = releasePipelineEntity.findStreamStage(id);
        if (targetStreamStageEntity == null) {
            targetStreamStageEntity = new StreamStageEntity();
            // Stage and stream are assigned only when the entity is created, so an existing stream
            // stage keeps its original stage and stream even if the source refs now point
            // elsewhere.
            releasePipelineEntity.addStreamStage(targetStreamStageEntity);

            targetStreamStageEntity.setStage(targetStageEntity);
            targetStreamStageEntity.setStream(targetStreamEntity);
        }
        dozerMapper.map(sourceStreamStage, targetStreamStageEntity);

        // The instance is fetched by external id and its model's versions list is read at index 0,
        // so the instance must exist and its model must have at least one version.
        if (sourceStreamStage.getPlatformInstance() != null) {
            PlatformInstanceEntity platformInstanceEntity = platformInstanceRepository
                    .findByExternalId(sourceStreamStage.getPlatformInstance().getId());
            targetStreamStageEntity.setPlatformInstance(platformInstanceEntity);
            // Use the first version of the instance's model
            targetStreamStageEntity.setPmVersion(platformInstanceEntity.getModel().getVersions().get(0));
        } else {
            // A source without an instance clears both the instance and the model version link.
            targetStreamStageEntity.setPlatformInstance(null);
            targetStreamStageEntity.setPmVersion(null);
        }

        // Applications without an app model are skipped; the rest are matched by app model inside
        // mapStreamStageApp.
        Set<StreamStageAppEntity> newStreamStageAppEntities = new HashSet<StreamStageAppEntity>();
        if (sourceStreamStage.getAppInfo() != null && sourceStreamStage.getAppInfo().getApplications() != null) {
            for (AppInfo sourceApp : sourceStreamStage.getAppInfo().getApplications()) {
                if (sourceApp.getAppModel() != null) {
                    StreamStageAppEntity targetStreamStageApp = mapStreamStageApp(sourceApp, targetStreamStageEntity);
                    newStreamStageAppEntities.add(targetStreamStageApp);
                }
            }
        }
        targetStreamStageEntity.setApplications(CollectionUtility.clearAndFill(
                targetStreamStageEntity.getApplications(), newStreamStageAppEntities));

        // Each action association is built by StreamStageActionAssociationTransformer against this
        // stream stage; null or empty source actions give an empty set.
        Set<StreamStageActionEntity> newStreamStageActionAssociationEntities = new HashSet<StreamStageActionEntity>();
        if (sourceStreamStage.getActions() != null && !sourceStreamStage.getActions().isEmpty()) {
            for (StreamStageAction action : sourceStreamStage.getActions()) {
                StreamStageActionEntity targetAction = mapStreamStageActionAssociaton(action,
                        targetStreamStageEntity);
                newStreamStageActionAssociationEntities.add(targetAction);
            }
        }
        targetStreamStageEntity.setActions(CollectionUtility.clearAndFill(targetStreamStageEntity.getActions(),
                newStreamStageActionAssociationEntities));

        return targetStreamStageEntity;
    }

    /**
     * Turns one app into a stream-stage app, reusing the one already linked to the same
     * application model entity or adding a new one; on reuse only the model revision number
     * changes. Returns null when there is no app model.
     */
    private StreamStageAppEntity mapStreamStageApp(AppInfo sourceAppInfo, StreamStageEntity targetStreamStageEntity) {

        StreamStageAppEntity targetStreamStageAppEntity = null;
        if (sourceAppInfo != null && sourceAppInfo.getAppModel() != null) {
            ApplicationModelEntity appModelEntity = appInfoTransformer.mapAppModel(sourceAppInfo);
            targetStreamStageAppEntity = targetStreamStageEntity.findApplication(appModelEntity);
            if (targetStreamStageAppEntity == null) {
                targetStreamStageAppEntity = new StreamStageAppEntity();
                targetStreamStageAppEntity.setAppModel(appModelEntity);
                targetStreamStageEntity.addApplication(targetStreamStageAppEntity);
            }
            targetStreamStageAppEntity.setAppModelRevisionNumber(sourceAppInfo.getAppModelRevisionNumber());
        }
        return targetStreamStageAppEntity;
    }

    /**
     * Delegates to the shared association transformer, passing the owning stream stage.
     */
    private StreamStageActionEntity mapStreamStageActionAssociaton(StreamStageAction sourceAction,
            StreamStageEntity targetStreamStageEntity) {
        return streamStageActionAssociationTransformer.mapOne(sourceAction, targetStreamStageEntity);
    }

    /**
     * Given a stream stage id creates the revision entity for the stream stage revision. It sets the revision number. It
     * also maps pmVersion for the stream stage revision.
     * 
     * @param sourceStageRevision
     * @param streamStageId
     * @return
     */
    public StageRevisionEntity mapStreamStageRevision(StageRevision sourceStageRevision, String streamStageId) {

        // A new revision entity is created on every call with no lookup, so each call yields a
        // separate revision. The source must have a platform, which is read without a null check.
        StageRevisionEntity targetStageRevision = new StageRevisionEntity();

        // Set stream stage reference
        StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
        // The stream stage is resolved from the repository by its external id.
        targetStageRevision.setStreamStage(streamStageEntity);

        //set revision numbers
        targetStageRevision.setRevisionNumber(sourceStageRevision.getRevisionNumber());
        // Both numbers are copied; deployments later find stage revisions by the intermediate
        // number, not by the plain revision number.
        targetStageRevision.setIntermediateRevisionNumber(sourceStageRevision.getIntermediateRevisionNumber());

        //set databag info
        if (null != sourceStageRevision.getDataBagRef()) {
            // A missing data bag reference leaves the data bag unset, while the data bag revision
            // number is still copied.
            targetStageRevision.setDataBag(dataBagRepository.findByExternalId(sourceStageRevision.getDataBagRef()));
        }
        targetStageRevision.setDataBagRevisionNumber(sourceStageRevision.getDataBagRevisionNumber());

        // platform stuff
        targetStageRevision.setPmRevisionNumber(sourceStageRevision.getPlatform().getPmRevisionNumber());
        if (null != sourceStageRevision.getPlatform().getPmVersion()) {
            // The model version entity is identified by its parent model's external id together
            // with the version number.
            String pmExternalId = sourceStageRevision.getPlatform().getPmVersion().getParent().getId();

            String pmVersionNumber = sourceStageRevision.getPlatform().getPmVersion().getVersionNumber();
            PlatformModelVersionEntity pmVersionEntity = platformModelVersionRepository
                    .findByModelExternalIdAndVersionNumber(pmExternalId, pmVersionNumber);

            targetStageRevision.setPmVersion(pmVersionEntity);
        }

        return targetStageRevision;
    }

    /**
     * Builds or updates a deployment for the given stream stage id: scalar fields via Dozer, then
     * links to the stream stage, to a revision of that stage's stream and to a stage revision,
     * then applications and action executions. The source must carry both a stream revision and a
     * stage revision, whose numbers are read without null checks.
     */
    public StreamStageDeploymentEntity mapStreamStageDeployment(String streamStageId, StreamStageDeployment sourceStreamStageDeployment) {
        if (sourceStreamStageDeployment.getId() == null) {
            // As with pipelines, the generated id is written back into the source deployment.
            sourceStreamStageDeployment.setId(UuidUtility.generate());
        }
        String id = sourceStreamStageDeployment.getId();

        StreamStageDeploymentEntity targetStreamStageDeploymentEntity = streamStageDeploymentRepository
                .findByExternalId(id);
        if (targetStreamStageDeploymentEntity == null) {
            targetStreamStageDeploymentEntity = new StreamStageDeploymentEntity();
        }

        dozerMapper.map(sourceStreamStageDeployment, targetStreamStageDeploymentEntity);

        StreamStageEntity streamStageEntity = streamStageRepository.findByExternalId(streamStageId);
        targetStreamStageDeploymentEntity.setStreamStage(streamStageEntity);

        // The stream revision is looked up within the stream that owns this stream stage, using
        // the revision number given in the source.
        StreamEntity streamEntity = streamStageEntity.getStream();
        StreamRevisionEntity streamRevisionEntity = streamRevisionRepository.findByStreamAndRevisionNumber(
                streamEntity, sourceStreamStageDeployment.getStreamRevision().getRevisionNumber());
        targetStreamStageDeploymentEntity.setStreamRevision(streamRevisionEntity);

        // The stage revision is matched by its intermediate revision number within this stream
        // stage, so the source must carry that number and not only the final one.
        StageRevisionEntity stageRevisionEntity = stageRevisionRepository.findByStreamStageAndIntermediateRevisionNumber(
                streamStageEntity, sourceStreamStageDeployment.getStageRevision().getIntermediateRevisionNumber());
        targetStreamStageDeploymentEntity.setStageRevision(stageRevisionEntity);

        // Apps are matched by deployment id inside mapStreamStageDeploymentApp; a null result is
        // skipped.
        Set<StreamStageDeploymentAppEntity> newAppDeploymentEntities = new HashSet<StreamStageDeploymentAppEntity>();
        if (sourceStreamStageDeployment.getAppInfo() != null
                && sourceStreamStageDeployment.getAppInfo().getApplications() != null) {
            for (AppInfo appInfo : sourceStreamStageDeployment.getAppInfo().getApplications()) {
                StreamStageDeploymentAppEntity appEntity = mapStreamStageDeploymentApp(
                        appInfo, targetStreamStageDeploymentEntity);
                if (appEntity != null) {
                    newAppDeploymentEntities.add(appEntity);
                }
            }
        }
        targetStreamStageDeploymentEntity.setApplications(CollectionUtility.clearAndFill(
                targetStreamStageDeploymentEntity.getApplications(), newAppDeploymentEntities));

        // Only post-action executions come from the source; executions whose source names no
        // stream stage action come back null and are skipped.
        List<StreamStageActionExecutionEntity> newStreamStageActionExecutionEntities = new LinkedList<StreamStageActionExecutionEntity>();
        if (sourceStreamStageDeployment.getActionsExecution() != null &&
                sourceStreamStageDeployment.getActionsExecution().getPostActionExecutions() != null) {
            for (StreamStageActionExecution execution : sourceStreamStageDeployment.getActionsExecution().getPostActionExecutions()) {
                StreamStageActionExecutionEntity actionExecutionEntity = mapStreamStageActionExecution(
                        execution, targetStreamStageDeploymentEntity);

                if (actionExecutionEntity != null) {
                    newStreamStageActionExecutionEntities.add(actionExecutionEntity);
                }
            }
        }
        // Keep the existing pre-validation executions alongside the mapped post executions
        newStreamStageActionExecutionEntities.addAll(getPreActionExecutions(targetStreamStageDeploymentEntity.getActionExecutions()));

        // The combined list of mapped post executions and stored pre-validation executions is
        // handed to clearAndFill with the current list.
        targetStreamStageDeploymentEntity.setActionExecutions(CollectionUtility.clearAndFill(
                targetStreamStageDeploymentEntity.getActionExecutions(), newStreamStageActionExecutionEntities));
        return targetStreamStageDeploymentEntity;
    }

    /**
     * Selects the stored executions whose action has type PRE_VALIDATION; a null list yields an
     * empty one. Every execution must have an action, since its type is read directly.
     */
    private Collection<StreamStageActionExecutionEntity> getPreActionExecutions(List<StreamStageActionExecutionEntity> actionExecutions) {
        if (null == actionExecutions) {
            return new ArrayList<StreamStageActionExecutionEntity>();
        }

        Collection<StreamStageActionExecutionEntity> result = Collections2.filter(actionExecutions,
                new Predicate<StreamStageActionExecutionEntity>() {
                    @Override
                    public boolean apply(StreamStageActionExecutionEntity input) {
                        if (input.getAction().getType() == ActionType.PRE_VALIDATION) {
                            return true;
                        }
                        return false;
                    }
                });

        return result;
    }

    /**
     * Maps one app onto the deployment, reusing the app with the same deployment id or creating
     * one that carries that id. It links the app to the stream revision's app for the same
     * blueprint version and records the blueprint revision number there; a blueprint version
     * absent from the revision leaves the link unset. The deployment's stream revision must
     * already be set.
     */
    public StreamStageDeploymentAppEntity mapStreamStageDeploymentApp(AppInfo appInfo,
            StreamStageDeploymentEntity targetStreamStageDeploymentEntity) {
        if (appInfo.getDeploymentId() == null) {
            // The generated deployment id is written back into the AppInfo and becomes the new
            // app's external id.
            appInfo.setDeploymentId(UuidUtility.generate());
        }
        String deploymentId = appInfo.getDeploymentId();
        StreamStageDeploymentAppEntity appEntity = targetStreamStageDeploymentEntity.findApplication(deploymentId);
        if (appEntity == null) {
            appEntity = new StreamStageDeploymentAppEntity();
            appEntity.setExternalId(deploymentId);
        }

        appEntity.setDeploymentStatus(appInfo.getDeploymentStatus());

        ApplicationBlueprintVersionEntity abpvEntity = appInfoTransformer.mapAbpVersion(appInfo);
        StreamRevisionAppEntity streamRevisionApp = targetStreamStageDeploymentEntity.getStreamRevision()
                .findApplication(abpvEntity);
        if (streamRevisionApp != null) {
            // This updates the stream revision's app entity itself, not only the deployment app.
            streamRevisionApp.setAbpRevisionNumber(appInfo.getAbpRevisionNumber());
            appEntity.setStreamRevisionApp(streamRevisionApp);
        }

        // The deployment action is a platform instance action fetched by external id; when the
        // source has none, the stored action is left as it is.
        if (appInfo.getDeploymentAction() != null) {
            String actionId = appInfo.getDeploymentAction().getId();
            appEntity.setDeploymentAction(platformInstanceActionRepository.findByExternalId(actionId));
        }

        // Runs for new and reused apps alike.
        targetStreamStageDeploymentEntity.addApplications(appEntity);

        return appEntity;
    }

    /**
     * Maps one execution onto the deployment, reusing the execution with the same id or creating
     * one. Returns null, without generating an id, when the source names no stream stage action.
     */
    public StreamStageActionExecutionEntity mapStreamStageActionExecution(StreamStageActionExecution sourceStreamStageActionExecution,
            StreamStageDeploymentEntity targetStreamStageDeploymentEntity) {

        if (sourceStreamStageActionExecution.getStreamStageAction() == null) {
            return null;
        }

        if (sourceStreamStageActionExecution.getId() == null) {
            sourceStreamStageActionExecution.setId(UuidUtility.generate());
        }
        String executionId = sourceStreamStageActionExecution.getId();
        StreamStageActionExecutionEntity targetStreamStageActionExecutionEntity = targetStreamStageDeploymentEntity
                .findActionExecution(executionId);
        if (targetStreamStageActionExecutionEntity == null) {
            targetStreamStageActionExecutionEntity = new StreamStageActionExecutionEntity();
            targetStreamStageActionExecutionEntity.setExternalId(executionId);
        }

        String actionId = sourceStreamStageActionExecution.getStreamStageAction().getId();
        // The action entity is fetched by the stream stage action's external id.
        ActionEntity action = actionRepository.findByExternalId(actionId);
        targetStreamStageActionExecutionEntity.setAction(action);
        targetStreamStageActionExecutionEntity.setStatus(sourceStreamStageActionExecution.getStatus());
        targetStreamStageActionExecutionEntity.setExecutionLog(sourceStreamStageActionExecution
                .getExecutionLog());
        // Runs for new and reused executions alike, before the caller rebuilds the list.
        targetStreamStageDeploymentEntity.addStreamStageActionExecution(targetStreamStageActionExecutionEntity);
        return targetStreamStageActionExecutionEntity;
    }

    /**
     * Maps each pipeline through mapOne in source order; each call looks up and may reuse its own
     * entity.
     */
    public List<ReleasePipelineEntity> mapEntities(List<ReleasePipeline> sourceReleasePipelines) {
        List<ReleasePipelineEntity> targetReleasePipelineEntities = new ArrayList<ReleasePipelineEntity>();
        for (ReleasePipeline sourceReleasePipeline : sourceReleasePipelines) {
            ReleasePipelineEntity target = mapOne(sourceReleasePipeline);
            targetReleasePipelineEntities.add(target);
        }
        return targetReleasePipelineEntities;

    }

    /**
     * Builds a fresh model from the entity. The dataFilters strings stages, streams, streamStages
     * and executionStatus choose which sections are loaded; fetchConfiguration and
     * fetchRuntimeState set the depth of stream and stream-stage mapping, and fetchRuntimeState
     * also turns on the next-execution projection. Group, counts and base resource fields are
     * mapped whatever the filters.
     */
    public ReleasePipeline mapOne(ReleasePipelineEntity sourceReleasePipelineEntity, boolean fetchConfiguration,
            boolean fetchRuntimeState, String... dataFilters) {
        ReleasePipeline targetReleasePipeline = new ReleasePipeline();

        dozerMapper.map(sourceReleasePipelineEntity, targetReleasePipeline);

        if (sourceReleasePipelineEntity.getGroup() != null) {
            ReleasePipelineGroup pipelineGroup = pipelineGroupTransformer.mapOne(sourceReleasePipelineEntity
                    .getGroup());
            targetReleasePipeline.setGroup(pipelineGroup);
        }

        // Stages are mapped only with the stages filter, each through the entity-to-model
        // mapStage.
        if (FilterHelper.hasFilter(dataFilters, "stages")) {
            Collection<StageEntity> sourceStageEntities = sourceReleasePipelineEntity.getStages();
            if (sourceStageEntities.size() != 0) {
                for (StageEntity sourceStageEntity : sourceStageEntities) {
                    targetReleasePipeline.addStage(mapStage(sourceStageEntity));
                }
            }
        }

        // Streams need the streams filter; their order comes from the pipeline's link entity, not
        // from the stream.
        if (FilterHelper.hasFilter(dataFilters, "streams")) {
            Collection<ReleasePipelineStreamEntity> sourceStreamEntities = sourceReleasePipelineEntity.getStreams();
            for (ReleasePipelineStreamEntity sourceStreamEntity : sourceStreamEntities) {
                // Stream detail is requested when either flag is set. The latest revision number
                // is looked up separately by stream id and stays unset when the stream has no
                // revision.
                boolean fetchStreamDetail = fetchConfiguration || fetchRuntimeState;
                Stream targetStream = streamTransformer.mapOne(sourceStreamEntity.getStream(), fetchStreamDetail);
                StreamRevisionEntity revisionEntity = streamUtilityService.findLatestRevision(targetStream.getId());
                if (revisionEntity != null) {
                    targetStream.setLatestStreamRevisionNumber(revisionEntity.getRevisionNumber());
                }
                targetStream.setStreamOrder(sourceStreamEntity.getStreamOrder());
                targetReleasePipeline.addStream(targetStream);
            }
        }

        // Each stream stage is mapped with the same flags, which decide whether its platform
        // instance is mapped in full or only referenced.
        if (FilterHelper.hasFilter(dataFilters, "streamStages")) {
            Collection<StreamStageEntity> sourceStreamStageEntities = sourceReleasePipelineEntity.getStreamStages();
            if (sourceStreamStageEntities.size() != 0) {
                for (StreamStageEntity sourceStreamStageEntity : sourceStreamStageEntities) {
                    targetReleasePipeline.addStreamStage(mapStreamStage(sourceStreamStageEntity, fetchConfiguration,
                            fetchRuntimeState));
                }
            }
        }

        // With a last run at 10:00:00, a 60 second period and a current time of 10:02:30, the
        // start is 10:01:00 and the loop steps to 10:02:00 and then 10:03:00, which is returned.
        // The result is the first step after the last run that is not already past; a pipeline
        // with no last execution time gets no next time.
        if (fetchRuntimeState) {
            //fetch UX calculated fields
            Date lastExecutionTime = sourceReleasePipelineEntity.getLastExecutionTime();
            if (lastExecutionTime != null) {
                Date nextExecutionTime = new Date(lastExecutionTime.getTime() + (quietPeriod * 1000));
                while (new Date().after(nextExecutionTime)) {
                    final long mSecPeriod = quietPeriod * 1000;
                    nextExecutionTime.setTime(nextExecutionTime.getTime() + mSecPeriod);
                }
                targetReleasePipeline.setNextExecutionTime(nextExecutionTime);
            }
        }

        // Counts are set only when non-zero, so an empty collection leaves the model's default.
        // The stages and streams collections must not be null here, because their size is read
        // without a check even when the filters skip them.
        if (sourceReleasePipelineEntity.getStages().size() != 0) {
            targetReleasePipeline.setStagesCount(sourceReleasePipelineEntity.getStages().size());
        }

        if (sourceReleasePipelineEntity.getStreams().size() != 0) {
            targetReleasePipeline.setStreamsCount(sourceReleasePipelineEntity.getStreams().size());
        }

        // Picks the deployment with the highest status priority. A deployment replaces the current
        // choice only when its priority is strictly greater, so on ties the earliest in the
        // returned order wins and deployments with priority zero or lower are never shown; for
        // priorities 2, 5, 5, 3 the first deployment with 5 is used.
        if (FilterHelper.hasFilter(dataFilters, "executionStatus")) {
            int priority = 0;
            List<StreamStageDeploymentEntity> deployments = pipelineUtilityService
                    .findReleasePipelineDeployments(sourceReleasePipelineEntity.getExternalId());
            for (StreamStageDeploymentEntity deployment : deployments) {
                if (deployment.getDeploymentStatus().getPriority() > priority) {
                    ExecutionProgressStatus executionProgress = new ExecutionProgressStatus();
                    priority = deployment.getDeploymentStatus().getPriority();
                    updateExecutionProgressStatus(executionProgress, deployment);
                    targetReleasePipeline.setExecutionProgressStatus(executionProgress);
                }
            }
        }

        // Map base resource fields
        super.mapResource(sourceReleasePipelineEntity, targetReleasePipeline, "workspace");

        return targetReleasePipeline;
    }

    /**
     * Fills the progress summary from one deployment: its status, the names of the stage, platform
     * instance and stream where present, and a code name of the form sr followed by the stream
     * revision, a dash, and sm followed by the stage revision.
     */
    public void updateExecutionProgressStatus(ExecutionProgressStatus executionProgress,
            StreamStageDeploymentEntity deployment) {
        StreamStageEntity streamStage = deployment.getStreamStage();
        executionProgress.setDeploymentStatus(deployment.getDeploymentStatus());
        if (streamStage.getStage() != null &&
                streamStage.getStage().getName() != null) {
            executionProgress.setStageName(streamStage.getStage().getName());
        }
        if (streamStage.getPlatformInstance() != null &&
                streamStage.getPlatformInstance().getName() != null) {
            executionProgress.setPlatformName(streamStage.getPlatformInstance().getName());
        }
        if (streamStage.getStream() != null &&
                streamStage.getStream().getName() != null) {
            executionProgress.setStreamName(streamStage.getStream().getName());
        }

        Integer stageRevision = null;
        Integer latestStageRevision = pipelineUtilityService.findLatestFinalizedStageRevision(
                streamStage.getExternalId());
        Integer deploymentStageRevision = deployment.getStageRevision().getRevisionNumber();

        // None finalized gives 1; a latest finalized revision equal to the deployment's own is
        // used as is; otherwise one is added. For example, latest 3 with deployment revision 3
        // gives 3, with deployment revision 2 gives 4, and a stream revision 5 then yields
        // sr5-sm4.
        if (latestStageRevision == null) {
            stageRevision = 1;
        } else {
            stageRevision = latestStageRevision.equals(deploymentStageRevision) ? latestStageRevision
                    : latestStageRevision + 1;
        }

        executionProgress.setDeploymentCodeName("sr" + deployment.getStreamRevision().getRevisionNumber()
                + "-" + "sm" + stageRevision);
    }

    /**
     * Builds a stage model from its entity; the action is mapped before the Dozer copy, and the
     * environment type goes through its own transformer.
     */
    public Stage mapStage(StageEntity sourceStageEntity) {
        Stage targetStage = new Stage();

        if (null != sourceStageEntity.getAction()) {
            Action action = actionTransformer.mapOne(sourceStageEntity.getAction());
            targetStage.setAction(action);
        }

        dozerMapper.map(sourceStageEntity, targetStage);

        targetStage.setEnvironmentType(environmentTypeTransformer.mapOne(sourceStageEntity
                .getEnvironmentType()));

        // Rebuilds the promotion rule from the attribute names written by the model-to-entity
        // mapper; other names are ignored. The attributes map must not be null, and a stage with
        // no matching attributes still gets an empty rule rather than none.
        Map<String, StageAttributeEntity> stageAttributesEntities = sourceStageEntity.getAttributes();
        Stage.PromotionRule promotionRule = new Stage.PromotionRule();
        for (StageAttributeEntity stageAttribute : stageAttributesEntities.values()) {
            if (stageAttribute.getName().equals(DEPLOYMENT_SCHEME))
                promotionRule.setScheme(stageAttribute.getValue());
            else if (stageAttribute.getName().equals(DEPLOYMENT_ROLE.DEPLOYER_ROLE))
                promotionRule.setDeployerRole(stageAttribute.getValue());
            else if (stageAttribute.getName().equals(DEPLOYMENT_ROLE.APPROVER_ROLE))
                promotionRule.setApproverRole(stageAttribute.getValue());
        }
        targetStage.setPromotionRule(promotionRule);
        return targetStage;
    }

    /**
     * Builds a stream-stage model whose refs are the stage and stream external ids.
     * fetchConfiguration maps the platform instance in full, and fetchRuntimeState adds the
     * instance's model name when that model is missing.
     */
    public StreamStage mapStreamStage(StreamStageEntity sourceStreamStageEntity,
                                      boolean fetchConfiguration, boolean fetchRuntimeState) {
        StreamStage targetStreamStage = new StreamStage();
        dozerMapper.map(sourceStreamStageEntity, targetStreamStage);
        targetStreamStage.setStageRef(sourceStreamStageEntity.getStage().getExternalId());
        targetStreamStage.setStreamRef(sourceStreamStageEntity.getStream().getExternalId());

        // A new PlatformInfo with an empty model version is attached on every call, so callers can
        // read the platform even when no model version is linked.
        targetStreamStage.setPlatform(new PlatformInfo()); //load new

        targetStreamStage.getPlatform().setPmVersion(new PlatformModelVersion());

        //get behaviour for platform info
        targetStreamStage.getPlatform().setBehaviour(sourceStreamStageEntity.getStream().getBehaviour());

        // Version number, latest revision and the parent model's id and name are read from the
        // linked version; the revisions come through its service template, whose latest revision
        // must exist.
        if (sourceStreamStageEntity.getPmVersion() != null) {
            // get version number
            targetStreamStage.getPlatform().getPmVersion().setVersionNumber(sourceStreamStageEntity
                    .getPmVersion().getVersionNumber());

            //get latest revision number for PlatformModelVersion
            targetStreamStage.getPlatform().getPmVersion().setLatestRevisionNumber(sourceStreamStageEntity
                    .getPmVersion().getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber());

            //get latest committed version
            if (sourceStreamStageEntity.getPmVersion().getServiceTemplate().
                    getLatestServiceTemplateRevision().getStatus() == DesignState.DRAFT) {
                //if version has draft, get latest version - 1
                if (sourceStreamStageEntity.getPmVersion().getServiceTemplate()
                        .getLatestServiceTemplateRevision().getRevisionNumber() - 1 != 0) {
                    // When the latest revision is a draft, the committed one is the revision
                    // before it, so latest 4 as draft gives 3; latest 1 as draft would give 0, so
                    // nothing is set. A non-draft latest revision counts as committed itself.
                    targetStreamStage.getPlatform().getPmVersion().setLatestCommittedRevisionNumber(sourceStreamStageEntity
                        .getPmVersion().getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber() - 1);
                }
            } else {
                //if version has no draft, get latest version
                targetStreamStage.getPlatform().getPmVersion().setLatestCommittedRevisionNumber(sourceStreamStageEntity
                        .getPmVersion().getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber());
            }

            //get model
            targetStreamStage.getPlatform().getPmVersion().setParent(new PlatformModel());
            targetStreamStage.getPlatform().getPmVersion().getParent().setId(sourceStreamStageEntity
                    .getPmVersion().getModel().getExternalId());
            targetStreamStage.getPlatform().getPmVersion().getParent().setName(sourceStreamStageEntity
                    .getPmVersion().getModel().getName());
        }

        // The instance is mapped only as far as its model and the blueprint version of its model
        // version, as these filter strings name.
        if (fetchConfiguration && sourceStreamStageEntity.getPlatformInstance() != null) {
            PlatformInstance platformInstance = platformInstanceTransformer.mapOne(sourceStreamStageEntity
                    .getPlatformInstance(), "model", "+modelVersion.blueprintVersion");
            targetStreamStage.setPlatformInstance(platformInstance);
        }

        // Without fetchConfiguration the instance is still referenced through a stub holding only
        // its id, and the application data bag reference is added in both cases.
        if (sourceStreamStageEntity.getPlatformInstance() != null) {
            if (targetStreamStage.getPlatformInstance() == null) {
                PlatformInstance platformInstance = new PlatformInstance();
                platformInstance.setId(sourceStreamStageEntity.getPlatformInstance().getExternalId());
                targetStreamStage.setPlatformInstance(platformInstance);
            }
            DataBagEntity dataBag = sourceStreamStageEntity.getPlatformInstance().getApplicationDataBag();
            if (null != dataBag) {
                targetStreamStage.getPlatformInstance().setApplicationDataBagRef(dataBag.getExternalId());
            }
        }

        // Only the model name is filled in, and only when the instance carries no model yet, as
        // with the id-only stub.
        if (fetchRuntimeState && sourceStreamStageEntity.getPlatformInstance() != null && targetStreamStage.getPlatformInstance() != null) {
            if (targetStreamStage.getPlatformInstance().getModel() == null) {
                PlatformInstanceEntity sourcePlatformInstanceEntity = sourceStreamStageEntity.getPlatformInstance();
                PlatformModel platformModel = new PlatformModel();
                platformModel.setName(sourcePlatformInstanceEntity.getModel().getName());
                targetStreamStage.getPlatformInstance().setModel(platformModel);
            }
        }

        // A null association collection leaves the actions unset on the model.
        if (sourceStreamStageEntity.getActions() != null) {
            Collection<StreamStageActionEntity> sourceActions = sourceStreamStageEntity.getActions();
            targetStreamStage.setActions(streamStageActionAssociationTransformer.mapList(sourceActions, true));
        }
        return targetStreamStage;
    }

    /**
     * Builds a stage revision model from its entity. fetchParent adds a stream stage stub holding
     * only its id; the platform gets the model revision number and, when linked, the model version
     * mapped with its parent.
     */
    public StageRevision mapStreamStageRevision(StageRevisionEntity sourceStageRevisionEntity, boolean fetchParent) {
        StageRevision targetStageRevision = new StageRevision();

        if (fetchParent) {
            targetStageRevision.setParent(new StreamStage());
            targetStageRevision.getParent().setId(sourceStageRevisionEntity.getStreamStage().getExternalId());
        }
        targetStageRevision.setRevisionNumber(sourceStageRevisionEntity.getRevisionNumber());
        targetStageRevision.setIntermediateRevisionNumber(sourceStageRevisionEntity.getIntermediateRevisionNumber());

        targetStageRevision.setPlatform(new PlatformInfo());
        // The platform object is created here on every call, so it is never null on the returned
        // revision.
        targetStageRevision.getPlatform().setPmRevisionNumber(sourceStageRevisionEntity.getPmRevisionNumber());

        if (sourceStageRevisionEntity.getDataBag() != null) {
            targetStageRevision.setDataBagRef(sourceStageRevisionEntity.getDataBag().getExternalId());
        }
        targetStageRevision.setDataBagRevisionNumber(sourceStageRevisionEntity.getDataBagRevisionNumber());

        if (null != sourceStageRevisionEntity.getPmVersion()) {
            PlatformModelVersion pmVersion = platformModelTransformer.mapVersion(
                    sourceStageRevisionEntity.getPmVersion(), "parent");
            targetStageRevision.getPlatform().setPmVersion(pmVersion);
        }

        return targetStageRevision;
    }

    /**
     * Builds a deployment model. Stream and stage revisions are first mapped in full, but only
     * their numbers are copied into fresh objects on the deployment, while their platform parts
     * are merged into one PlatformInfo. The filters dataBag, stream and streamStage add the
     * matching optional parts.
     */
    public StreamStageDeployment mapStreamStageDeployment(
        StreamStageDeploymentEntity sourceStreamStageDeploymentEntity, String... filters) {
        PlatformInfo platform = new PlatformInfo();
        StreamStageDeployment targetStreamStageDeployment = new StreamStageDeployment();
        dozerMapper.map(sourceStreamStageDeploymentEntity, targetStreamStageDeployment);

        StreamRevision streamRevision = streamTransformer.mapRevision(
                sourceStreamStageDeploymentEntity.getStreamRevision());
        StageRevision stageRevision = mapStreamStageRevision(
                sourceStreamStageDeploymentEntity.getStageRevision(), false);

        targetStreamStageDeployment.setStreamRevision(new StreamRevision());
        targetStreamStageDeployment.getStreamRevision().setRevisionNumber(streamRevision.getRevisionNumber());

        targetStreamStageDeployment.setStageRevision(new StageRevision());
        targetStreamStageDeployment.getStageRevision().setRevisionNumber(stageRevision.getRevisionNumber());
        targetStreamStageDeployment.getStageRevision()
                .setIntermediateRevisionNumber(stageRevision.getIntermediateRevisionNumber());

        // Blueprint version and revision come from the stream revision, model version and revision
        // from the stage revision.
        platform.setPbVersion(streamRevision.getPlatform().getPbVersion());
        platform.setPbRevisionNumber(streamRevision.getPlatform().getPbRevisionNumber());
        platform.setPmVersion(stageRevision.getPlatform().getPmVersion());
        platform.setPmRevisionNumber(stageRevision.getPlatform().getPmRevisionNumber());
        targetStreamStageDeployment.setPlatform(platform);
        // Data bag details of the stage revision are copied only with the dataBag filter.
        if (FilterHelper.hasFilter(filters, "dataBag")) {
            // set databag info here
            targetStreamStageDeployment.getStageRevision().setDataBagRef(stageRevision.getDataBagRef());
            targetStreamStageDeployment.getStageRevision().setDataBagRevisionNumber(stageRevision.getDataBagRevisionNumber());
        }

        // With the stream filter the stream revision also gets the parent produced by
        // StreamTransformer.mapRevision.
        if (FilterHelper.hasFilter(filters, "stream")) {
            targetStreamStageDeployment.getStreamRevision().setParent(streamRevision.getParent());
        }
        // The streamStage filter maps the stream stage with configuration and without runtime
        // state.
        if (FilterHelper.hasFilter(filters, "streamStage")) {
            targetStreamStageDeployment.setStreamStage(mapStreamStage(
                    sourceStreamStageDeploymentEntity.getStreamStage(), true, false));
        } else {
            // otherwise a stub with just the id, which the deployment of a ready stage reads
            targetStreamStageDeployment.setStreamStage(new StreamStage());
            targetStreamStageDeployment.getStreamStage().setId(sourceStreamStageDeploymentEntity.getStreamStage().getExternalId());
        }
        // Each app is appended through the entity-to-model overload of
        // mapStreamStageDeploymentApp.
        if (sourceStreamStageDeploymentEntity.getApplications() != null) {
            for (StreamStageDeploymentAppEntity appEntity : sourceStreamStageDeploymentEntity.getApplications()) {
                mapStreamStageDeploymentApp(appEntity, targetStreamStageDeployment);
            }
        }
        // Executions are split into the pre and post lists by their action type.
        if (sourceStreamStageDeploymentEntity.getActionExecutions() != null) {
            for (StreamStageActionExecutionEntity actionExecEntity : sourceStreamStageDeploymentEntity
                    .getActionExecutions()) {
                mapStreamStageActionExecution(actionExecEntity, targetStreamStageDeployment);
            }
        }
        // The platform action is reloaded through the persistence service by instance and action
        // external id instead of being mapped from the entity.
        if (sourceStreamStageDeploymentEntity.getPlatformAction() != null) {
            String instanceId = sourceStreamStageDeploymentEntity.getPlatformAction().getInstance()
                    .getExternalId();
            String actionId = sourceStreamStageDeploymentEntity.getPlatformAction().getExternalId();
            targetStreamStageDeployment.setPlatformAction(platformInstancePersistenceService.getAction(instanceId,
                    actionId));
        }
        if (sourceStreamStageDeploymentEntity.getStreamModelSnapshot() != null) {

            // The snapshot is fetched again by its external id before mapping, instead of being
            // mapped from the linked object.
            StreamModelSnapshotEntity streamModelSnapshot = streamModelSnapshotRepository.findByExternalId(
                    sourceStreamStageDeploymentEntity.getStreamModelSnapshot().getExternalId());
            targetStreamStageDeployment.setStreamModelSnapshot(mapOne(streamModelSnapshot));
        }

        return targetStreamStageDeployment;
    }

    /**
     * Converts one stored deployment app to AppInfo and appends it to the deployment. The app must
     * be linked to a stream revision app, whose blueprint version, revision number and sequence
     * are read without checks.
     */
    public void mapStreamStageDeploymentApp(StreamStageDeploymentAppEntity appEntity,
            StreamStageDeployment targetStreamStageDeployment) {
        AppInfo targetAppInfo = new AppInfo();
        targetAppInfo.setDeploymentId(appEntity.getExternalId());
        targetAppInfo.setDeploymentStatus(appEntity.getDeploymentStatus());
        StreamRevisionAppEntity streamRevisionAppEntity = appEntity.getStreamRevisionApp();
        // The transformer returns the AppInfo to use, so the reference is replaced with its result
        // before the remaining fields are set.
        targetAppInfo = appInfoTransformer.mapAbpVersion(streamRevisionAppEntity.getAbpVersion(), targetAppInfo, true);
        targetAppInfo.setAbpRevisionNumber(streamRevisionAppEntity.getAbpRevisionNumber());
        targetAppInfo.setSequence(streamRevisionAppEntity.getSequence());

        // The deployment action is reloaded through the persistence service by instance and action
        // external id.
        if (appEntity.getDeploymentAction() != null) {
            String instanceId = appEntity.getDeploymentAction().getInstance().getExternalId();
            String actionId = appEntity.getDeploymentAction().getExternalId();
            targetAppInfo.setDeploymentAction(platformInstancePersistenceService.getAction(instanceId, actionId));
        }

        targetStreamStageDeployment.addApplications(targetAppInfo);
    }

    /**
     * Copies an execution with Dozer and maps its action through ActionTransformer into the
     * streamStageAction field.
     */
    public StreamStageActionExecution mapStreamStageActionExecution(StreamStageActionExecutionEntity actionExecEntity) {
        StreamStageActionExecution streamStageActionExecution = new StreamStageActionExecution();
        dozerMapper.map(actionExecEntity, streamStageActionExecution);

        ActionEntity actionEntity = actionExecEntity.getAction();
        Action action = actionTransformer.mapOne(actionEntity);
        streamStageActionExecution.setStreamStageAction(action);
        return streamStageActionExecution;
    }

    /**
     * Files each execution by action type: PRE_VALIDATION goes to the pre list and every other
     * type, null included, to the post list.
     */
    private void mapStreamStageActionExecution(StreamStageActionExecutionEntity actionExecEntity,
        StreamStageDeployment targetStreamStageDeployment) {

        if (actionExecEntity.getAction().getType() == ActionType.PRE_VALIDATION) {
            targetStreamStageDeployment.addPreStreamStageActionExecution(mapStreamStageActionExecution(actionExecEntity));
        } else {
            targetStreamStageDeployment.addPostStreamStageActionExecution(mapStreamStageActionExecution(actionExecEntity));
        }
    }

    /**
     * Maps a list with both fetch flags off, so only filter-selected sections are loaded, stream
     * detail is not requested and no next execution time is projected.
     */
    public List<ReleasePipeline> mapList(List<ReleasePipelineEntity> sourceReleasePipelineEntities,
            String... dataFilters) {
        List<ReleasePipeline> targetReleasePipelines = new ArrayList<ReleasePipeline>();
        for (ReleasePipelineEntity sourceReleasePipelineEntity : sourceReleasePipelineEntities) {
            ReleasePipeline target = mapOne(sourceReleasePipelineEntity, false, false,
                    dataFilters);
            targetReleasePipelines.add(target);
        }
        return targetReleasePipelines;
    }

    // get stage revision details
    public StreamStageDeployment mapStreamStageRevisionDetails(StageRevisionEntity stageRevisionEntity,
            StreamRevisionEntity streamRevisionEntity) {
        // Assembles a deployment preview from a stage revision and a stream revision: platform
        // info, the apps of the stream revision, and the stream stage mapped with configuration.
        // No deployment id or status is set.
        StreamStageDeployment streamStageDeployment = new StreamStageDeployment();
        // set platformInfo
        PlatformInfo platformInfo = new PlatformInfo();
        PlatformBlueprint platformBlueprint = new PlatformBlueprint();
        PlatformBlueprintVersion pbVersion = new PlatformBlueprintVersion();
        // Blueprint name and version come from the revision's own blueprint version; otherwise
        // only the name is taken from the stream's blueprint version. With neither, the blueprint
        // stub has no name.
        if (streamRevisionEntity.getPbVersion() != null) {
            platformBlueprint.setName(streamRevisionEntity.getPbVersion().getBlueprint().getName());
            pbVersion.setVersionNumber(streamRevisionEntity.getPbVersion().getVersionNumber());
        } else if (streamRevisionEntity.getStream().getPbVersion() != null) {
            platformBlueprint.setName(streamRevisionEntity.getStream().getPbVersion().getBlueprint().getName());

        }
        pbVersion.setParent(platformBlueprint);
        platformInfo.setPbVersion(pbVersion);
        // Blueprint revision comes from the stream revision and model revision from the stage
        // revision.
        platformInfo.setPbRevisionNumber(streamRevisionEntity.getPbRevisionNumber());
        platformInfo.setPmRevisionNumber(stageRevisionEntity.getPmRevisionNumber());

        // set behaviour from the stream
        platformInfo.setBehaviour(streamRevisionEntity.getStream().getBehaviour());
        streamStageDeployment.setPlatform(platformInfo);

        // set app info
        AppInfoContainer appInfoContainer = new AppInfoContainer();
        Set<AppInfo> applications = new HashSet<AppInfo>();
        // Each revision app becomes an AppInfo with a blueprint stub holding id and name, plus
        // version, revision number and sequence; the set collects them before they go into the
        // container.
        for (StreamRevisionAppEntity streamRevisionAppEntity : streamRevisionEntity.getApplications()) {
            AppInfo targetAppInfo = new AppInfo();
            ApplicationBlueprint applicationBlueprint = new ApplicationBlueprint();
            applicationBlueprint.setId(streamRevisionAppEntity.getAbpVersion().getApplicationBlueprint()
                    .getExternalId());
            applicationBlueprint.setName(streamRevisionAppEntity.getAbpVersion().getApplicationBlueprint().getName());
            ApplicationBlueprintVersion abpVersion = new ApplicationBlueprintVersion();
            abpVersion.setVersion(streamRevisionAppEntity.getAbpVersion().getVersion());
            abpVersion.setParent(applicationBlueprint);
            targetAppInfo.setAbpVersion(abpVersion);
            targetAppInfo.setAbpRevisionNumber(streamRevisionAppEntity.getAbpRevisionNumber());
            targetAppInfo.setSequence(streamRevisionAppEntity.getSequence());
            applications.add(targetAppInfo);
        }

        appInfoContainer.getApplications().addAll(applications);
        streamStageDeployment.setAppInfo(appInfoContainer);

        // The stream stage comes from the stage revision's link, mapped with configuration and
        // without runtime state.
        streamStageDeployment.setStreamStage(mapStreamStage(stageRevisionEntity.getStreamStage(), true, false));
        return streamStageDeployment;
    }

    /**
     * Builds or updates a snapshot entity by external id, generating an id and writing it back
     * when missing. Properties are added as new entry entities on each call; no existing entry is
     * looked up or removed here.
     */
    public StreamModelSnapshotEntity mapOne(StreamModelSnapshot sourceStreamModelSnapshot) {
        if (sourceStreamModelSnapshot.getId() == null) {
            sourceStreamModelSnapshot.setId(UuidUtility.generate());
        }
        String id = sourceStreamModelSnapshot.getId();

        StreamModelSnapshotEntity targetStreamModelSnapshotEntity = streamModelSnapshotRepository
                .findByExternalId(id);
        if (targetStreamModelSnapshotEntity == null) {
            targetStreamModelSnapshotEntity = new StreamModelSnapshotEntity();
        }

        // The snapshot-specific Dozer mapping is selected by map id; entries use their own map id
        // in mapProperty.
        String mapId = MappingUtility.getDozerMapId(STREAM_MODEL_SNAPSHOT, false);
        dozerMapper.map(sourceStreamModelSnapshot, targetStreamModelSnapshotEntity, mapId);

        if (sourceStreamModelSnapshot.getProperties() != null) {
            for (Property property : sourceStreamModelSnapshot.getProperties()) {
                targetStreamModelSnapshotEntity.addProperty(mapProperty(property));
            }
        }

        return targetStreamModelSnapshotEntity;
    }

    /**
     * Copies one property into a new entry entity with the entry map id.
     */
    private StreamModelSnapshotEntryEntity mapProperty(Property sourceProperty) {
        StreamModelSnapshotEntryEntity targetStreamModelSnapshotEntryEntity = new StreamModelSnapshotEntryEntity();
        String mapId = MappingUtility.getDozerMapId(STREAM_MODEL_SNAPSHOT_ENTRY, false);
        dozerMapper.map(sourceProperty, targetStreamModelSnapshotEntryEntity, mapId);
        return targetStreamModelSnapshotEntryEntity;
    }

    /**
     * Reverse direction with the same snapshot map id; each stored entry becomes a Property
     * through the private overload below.
     */
    public StreamModelSnapshot mapOne(StreamModelSnapshotEntity sourceStreamModelSnapshotEntity){
        StreamModelSnapshot targetStreamModelSnapshot = new StreamModelSnapshot();
        String mapId = MappingUtility.getDozerMapId(STREAM_MODEL_SNAPSHOT, false);
        dozerMapper.map(sourceStreamModelSnapshotEntity, targetStreamModelSnapshot, mapId);

        if(sourceStreamModelSnapshotEntity.getProperties() != null){
            for (StreamModelSnapshotEntryEntity property : sourceStreamModelSnapshotEntity.getProperties()) {
                targetStreamModelSnapshot.addProperties(mapProperty(property));
            }
        }

        return targetStreamModelSnapshot;
    }

    /**
     * Copies one stored entry into a new Property with the entry map id.
     */
    private Property mapProperty(StreamModelSnapshotEntryEntity sourceStreamModelSnapshotEntity){
        Property targetProperty = new Property();
        String mapId = MappingUtility.getDozerMapId(STREAM_MODEL_SNAPSHOT_ENTRY, false);
        dozerMapper.map(sourceStreamModelSnapshotEntity, targetProperty, mapId);
        return targetProperty;
    }


    /**
     * Attribute names under which a stage's deployer and approver roles are stored and then read
     * back by the two mapStage methods.
     */
    interface DEPLOYMENT_ROLE {
        public static final String DEPLOYER_ROLE = "deployer_role";
        public static final String APPROVER_ROLE = "approver_role";
    }
}
