/*
 * Stores and reads platform instances and the records that hang off them: lifecycle actions,
 * deployed artifacts and their properties, data bags, raw content links and custom-action
 * invocations. Almost every public method takes external ids, loads entities through Spring Data
 * repositories or PlatformUtilityService, changes and saves them, then maps the result back to a
 * model through PlatformInstanceTransformer. A deployment is recorded in steps: createAction
 * stores an action, updateAction moves its status and timestamps, and the upsert and retire
 * methods record which artifact builds that action left on the instance. Each deployed artifact's
 * property rows are then rebuilt from the stream model properties returned by
 * ReleasePipelinePersistenceService.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.MystCustomActionPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.DataBagTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.MystCustomActionTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.ExecutionLogEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactPropertyEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceCustomActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.RawContentEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformInstanceTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceActionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceArtifactRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceCustomActionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.RawContentRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.StreamModelSnapshotEntryRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.internal.PlatformUtilityService;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactBuildEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.persistence.ReleasePipelinePersistenceService;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.NodeTemplatePropertyEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class PlatformInstancePersistenceServiceImpl implements PlatformInstancePersistenceService {

    /**
     * Instance entities are looked up through this repository by external id, not by database id.
     */
    @Autowired
    private PlatformInstanceRepository repository;

    @Autowired
    private RawContentRepository rawContentRepository;

    @Autowired
    private PlatformInstanceActionRepository actionRepository;

    @Autowired
    private PlatformInstanceArtifactRepository platformInstanceArtifactRepository;

    @Autowired
    private PlatformInstanceCustomActionRepository platformInstanceCustomActionRepository;

    @Autowired
    private PlatformInstanceTransformer transformer;

    @Autowired
    private PlatformUtilityService platformUtilityService;

    @Autowired
    private ArtifactRepository artifactRepository;

    @Autowired
    private ArtifactVersionRepository artifactVersionRepository;

    @Autowired
    private DataBagRepository dataBagRepository;

    @Autowired
    private DataBagTransformer dataBagTransformer;

    /**
     * Read only when upsertDeployedArtifactProperties is given a snapshot id.
     */
    @Autowired
    private StreamModelSnapshotEntryRepository streamModelSnapShotEntryRepository;

    /**
     * Resolves an artifact build from artifact id, user version, build number and build sequence
     * during the deployed-artifact upsert.
     */
    @Autowired
    private ArtifactUtilityService artifactUtilityService;

    /**
     * Supplies the set of stream model properties that decides which property rows a deployed
     * artifact keeps.
     */
    @Autowired
    private ReleasePipelinePersistenceService releasePipelinePersistenceService;

    /**
     * Loads a custom action with its versions so the latest version can be linked to an invocation
     * record.
     */
    @Autowired
    private MystCustomActionPersistenceService customActionService;

    @Autowired
    private MystCustomActionTransformer customActionTransformer;

    @Override
    public PlatformInstance create(PlatformInstance model) {
        // A model that already carries an id maps to an entity with an id, which is rejected below
        // rather than saved over an existing row.
        PlatformInstanceEntity platformInstanceEntity = transformer.mapOne(model, false);
        if(platformInstanceEntity.getId() == null) {
            PlatformInstanceEntity persistedPlatformInstanceEntity = repository.save(platformInstanceEntity);
            // The result is mapped from the saved entity, so it carries whatever the save
            // assigned.
            return transformer.mapOne(persistedPlatformInstanceEntity);
        }else {
            throw new DuplicateKeyException("An instance already exists with the same id");
        }
    }

    public List<PlatformInstance> query(String... dataFilters) {
        // Loads every instance whatever its status or lifecycle state; an empty table returns a
        // new empty list instead of calling the transformer.
        List<PlatformInstanceEntity> fetchedPlatformInstanceEntities = repository.findAll();
        List<PlatformInstance> models = new ArrayList<>();

        if(CollectionUtils.isNotEmpty(fetchedPlatformInstanceEntities)) {
            return transformer.mapList(fetchedPlatformInstanceEntities, dataFilters);
        }

        return models;
    }

    @Override
    public PlatformInstance findOne(String id, String... dataFilters) {
        // A null id or an unknown external id returns null, not an exception.
        if (id != null) {
            PlatformInstanceEntity platformInstanceEntity = repository.findByExternalId(id);
            if (platformInstanceEntity != null) {
                return transformer.mapOne(platformInstanceEntity, dataFilters);
            }
        }
        return null;
    }

    @Override
    public PlatformInstance update(String id, PlatformInstance model) {
        // The path id overwrites any id in the model, so the save targets that instance; unlike
        // patch, the transformer gets false and the result is mapped without data filters.
        model.setId(id);
        PlatformInstanceEntity platformInstanceEntity = transformer.mapOne(model, false);
        PlatformInstanceEntity persistedPlatformInstanceEntity = repository.save(platformInstanceEntity);
        return transformer.mapOne(persistedPlatformInstanceEntity);
    }

    @Override
    public PlatformInstance patch(String id, PlatformInstance model) {
        // The returned model is narrowed by filters derived from "instance.configuration" relative
        // to "instance" through FilterHelper.subFilter.
        String [] filters = { "instance.configuration" };
        model.setId(id);
        PlatformInstanceEntity platformInstanceEntity = transformer.mapOne(model, true);
        PlatformInstanceEntity persistedPlatformInstanceEntity = repository.save(platformInstanceEntity);
        return transformer.mapOne(persistedPlatformInstanceEntity, FilterHelper.subFilter(filters, "instance", true));
    }

    public void delete(String id, boolean hard) {
        // Hard delete removes the row; soft delete keeps it and only marks it INACTIVE, so it
        // still shows up in query, which does not filter by status.
        PlatformInstanceEntity platformInstanceEntity =  repository.findByExternalId(id);
        if (hard) {
            repository.delete(platformInstanceEntity);
        } else {
            platformInstanceEntity.setStatus(EntityState.INACTIVE);
            repository.save(platformInstanceEntity);
        }
    }

    public List<PlatformInstance> search(PlatformSearchCriteria searchCriteria, String... dataFilters) {
        // Selection by criteria happens in PlatformUtilityService; this method only maps the rows
        // it returns.
        List<PlatformInstanceEntity> modelEntities = platformUtilityService.findPlatformInstances(searchCriteria);
        return transformer.mapList(modelEntities, dataFilters);
    }

    public void updateState(String id, NodeState newState) {
        PlatformInstanceEntity platformInstanceEntity =  repository.findByExternalId(id);
        // The state is always stored; only CREATE_IN_PROGRESS and DELETE_IN_PROGRESS also stamp a
        // time, and calling again with the same state overwrites that time.
        platformInstanceEntity.setLifecycleState(newState);
        if(newState == NodeState.CREATE_IN_PROGRESS) {
            platformInstanceEntity.setCreationDateTime(new Date());
        } else if(newState == NodeState.DELETE_IN_PROGRESS) {
            platformInstanceEntity.setTerminationDateTime(new Date());
        }
        repository.save(platformInstanceEntity);
    }

    public int getActiveInstanceCount() {
        // Counts instances in CREATE_COMPLETED, CREATE_IN_PROGRESS or DELETE_IN_PROGRESS, that is,
        // ones created or still being created or deleted.
        return repository.countByLifecycleStateIn(NodeState.CREATE_COMPLETED, NodeState.CREATE_IN_PROGRESS, NodeState.DELETE_IN_PROGRESS);
    }

    public PlatformInstanceAction createAction(String instanceId, PlatformInstanceAction instanceAction) {
        PlatformInstanceEntity instanceEntity =  repository.findByExternalId(instanceId);
        // The action is built against the instance entity; the third transformer argument is false
        // here, as in create.
        PlatformInstanceActionEntity instanceActionEntity = transformer.mapAction(instanceEntity, instanceAction, false);

        // Each new action gets its own execution log with a freshly generated UUID before the
        // first save.
        ExecutionLogEntity logEntity = new ExecutionLogEntity(UuidUtility.generate());
        instanceActionEntity.setExecutionLog(logEntity);

        // This first save gives the action its database id, which a root action needs as its own
        // parent id below.
        instanceActionEntity = actionRepository.save(instanceActionEntity);

        if (instanceAction.getParent() == null) {
            // A root action points to itself, so parentId is set on every action this method
            // stores.
            instanceActionEntity.setParentId(instanceActionEntity.getId());
        }else {
            // The parent is found through getActionEntity, so a parent id not found under this
            // instance is still looked up by action id alone.
            PlatformInstanceActionEntity parentActionEntity = getActionEntity(instanceId, instanceAction.getParent().getId());

            instanceActionEntity.setParentId(parentActionEntity.getId());
        }
        // Second save persists the parent id set after the first save.
        instanceActionEntity = actionRepository.save(instanceActionEntity);

        return transformer.mapAction(instanceActionEntity);
    }

    /**
     * Null arguments leave the matching fields unchanged, so callers can update the status alone
     * or the revision numbers alone.
     */
    public PlatformInstanceAction updateAction(String instanceId, String actionId, LifecycleStatus newStatus, String platformModelVersionNo,
                                               Integer platformBlueprintRevisionNo, Integer platformModelRevisionNo) {
        PlatformInstanceActionEntity instanceActionEntity = actionRepository.findByInstanceExternalIdAndExternalId(instanceId, actionId);

        if (newStatus != null) {
            instanceActionEntity.setStatus(newStatus);
            switch (newStatus) {
                // IN_PROGRESS sets the start time only the first time, so repeating it keeps the
                // original start; any other non-null status sets the end time and overwrites an
                // earlier one.
                case IN_PROGRESS:
                    if (instanceActionEntity.getStartDateTime() == null) {
                        instanceActionEntity.setStartDateTime(new Date());
                    }
                    break;
                default:
                    instanceActionEntity.setEndDateTime(new Date());
                    break;
            }
        }
        if(platformModelVersionNo!= null) {
            instanceActionEntity.setPlatformModelVersionNo(platformModelVersionNo);
        }
        if(platformBlueprintRevisionNo != null) {
            instanceActionEntity.setPlatformBlueprintRevisionNo(platformBlueprintRevisionNo);
        }
        if(platformModelRevisionNo != null) {
            instanceActionEntity.setPlatformModelRevisionNo(platformModelRevisionNo);
        }
        instanceActionEntity = actionRepository.save(instanceActionEntity);
        return transformer.mapAction(instanceActionEntity);
    }

    public List<PlatformInstanceAction> getActions(String instanceId, PlatformInstanceActionSearchCriteria searchCriteria) {
        // Filtering by criteria is done by PlatformUtilityService; the transformer maps the list
        // it returns.
        return transformer.mapActions(platformUtilityService.findInstanceActions(instanceId, searchCriteria));
    }

    @Override
    public PlatformInstanceAction getAction(String instanceId, String actionId) {
        // Uses the lookup that falls back to the action id alone when the action is not found
        // under the given instance.
        PlatformInstanceActionEntity platformInstanceActionEntity = getActionEntity(instanceId, actionId);
        return transformer.mapAction(platformInstanceActionEntity);
    }

    public PlatformInstanceAction getFirstPendingAction(String instanceId) {
        // The rule for which action counts as first pending lives in PlatformUtilityService.
        PlatformInstanceActionEntity platformInstanceActionEntity = platformUtilityService.findFirstPendingInstanceAction(instanceId);
        return transformer.mapAction(platformInstanceActionEntity);
    }

    private PlatformInstanceActionEntity getActionEntity(String instanceId, String actionId) {
        // Tries the action scoped to the instance first; when that finds nothing, it looks up the
        // action by its own external id, so an action belonging to another instance can be
        // returned.
        PlatformInstanceActionEntity platformInstanceActionEntity = actionRepository.findByInstanceExternalIdAndExternalId(instanceId, actionId);
        if (platformInstanceActionEntity == null) {
            platformInstanceActionEntity = actionRepository.findByExternalId(actionId);
        }
        return platformInstanceActionEntity;
    }

    /**
     * Unlike getActionEntity there is no fallback here: the action must be found under the given
     * instance.
     */
    public void setCurrentAction(String instanceId, String actionId) {
        PlatformInstanceEntity instanceEntity = repository.findByExternalId(instanceId);
        PlatformInstanceActionEntity instanceActionEntity = actionRepository.findByInstanceExternalIdAndExternalId(instanceId, actionId);

        setCurrentAction(instanceEntity, instanceActionEntity);
    }

    private void setCurrentAction(PlatformInstanceEntity instance, PlatformInstanceActionEntity action) {
        // The instance is saved to store the link to its current action.
        instance.setCurrentAction(action);
        repository.save(instance);
    }

    public List<Artifact> getAllActiveArtifacts(String instanceId) {
        // Only ACTIVE artifact rows are returned; a null result becomes an immutable empty list.
        List<PlatformInstanceArtifactEntity> entities = platformInstanceArtifactRepository
                .findAllByInstanceExternalIdAndStatus(instanceId, EntityState.ACTIVE);
        if (entities!= null) {
            return transformer.mapArtifacts(entities);
        }
        return Collections.emptyList();
    }

    public List<CustomActionReport> fetchInvokedCustomActions(String instanceId){
        // A null result from the utility service becomes an immutable empty list.
        List<PlatformInstanceCustomActionEntity> entities = platformUtilityService.fetchInvokedCustomActions(instanceId);
        if(entities!= null){
            return transformer.mapPlatformInstanceCustomActions(entities);
        }
        return Collections.emptyList();
    }

    public void upsertCustomActionsOnInstance(String instanceId, String actionId, String customActionId){
        PlatformInstanceEntity instanceEntity = repository.findByExternalId(instanceId);
        PlatformInstanceActionEntity instanceActionEntity = actionRepository.findByInstanceExternalIdAndExternalId(instanceId, actionId);
        // The "versions" and "latestVersion" filters load the custom action with its latest
        // version, which is mapped to an entity below.
        MystCustomAction customAction = customActionService.findOne(customActionId, "versions", "latestVersion");

        MystCustomActionEntity customActionEntity = customActionTransformer.mapOne(customAction, false);
        MystCustomActionVersionEntity customActionVersionEntity = customActionTransformer.mapVersion(customActionEntity, customAction.getLatestVersion(), false);

        PlatformInstanceCustomActionEntity entity = new PlatformInstanceCustomActionEntity();
        // Records the custom action id, its latest version and that version's latest revision, so
        // the invocation stays tied to the revision in force when it ran.
        entity.setCustomActionId(customActionEntity.getId());
        entity.setCustomActionVersion(customActionVersionEntity);
        entity.setCustomActionRevision(customActionVersionEntity.getLatestRevision());

        if(entity.getId() == null){
            entity.setInstance(instanceEntity);
            entity.setPlatformInstanceActionId(instanceActionEntity.getId());
            // Invoker and invocation date are copied from the action, so an action whose end time
            // is not yet set yields an invocation with no date.
            entity.setInvokedBy(instanceActionEntity.getCreatedBy());
            entity.setInvocationDate(instanceActionEntity.getEndDateTime());
            entity.setStatus(EntityState.ACTIVE);
            platformInstanceCustomActionRepository.save(entity);
        }else {
            throw new DuplicateKeyException("An instance already exists with the same id");
        }
    }

    public void retireFailedArtifacts(String instanceId, List<Artifact> artifactsList, String actionId) {
        // Reuses the deployed-artifact upsert with deploymentSuccessful false, so listed builds
        // are recorded or updated as RETIRED, and with no snapshot id.
        upsertDeployedArtifacts(instanceId, artifactsList, actionId, false, null);
    }

    public void retireUndeployedArtifacts(String instanceId, List<Artifact> undeployedArtifacts, String actionId) {
        // Only rows for listed artifacts already on the instance are changed; they are saved
        // directly through the artifact repository rather than through the instance.
        PlatformInstanceEntity instanceEntity =  repository.findByExternalId(instanceId);
        PlatformInstanceActionEntity instanceActionEntity = actionRepository.findByInstanceExternalIdAndExternalId(instanceId, actionId);
        List<PlatformInstanceArtifactEntity> artifacts = retireUndeployedArtifacts(instanceEntity, undeployedArtifacts, instanceActionEntity);
        platformInstanceArtifactRepository.saveAll(artifacts);
    }

    public void upsertDeployedArtifacts(String instanceId, List<Artifact> artifactsList, String actionId, String streamModelSnapshotId) {
        // Successful deployment path: rows become ACTIVE and properties may take values from the
        // given stream model snapshot.
        upsertDeployedArtifacts(instanceId, artifactsList, actionId, true, streamModelSnapshotId);
    }

    private void upsertDeployedArtifacts(String instanceId, List<Artifact> artifactsList, String actionId, boolean deploymentSuccessful, String streamModelSnapshotId) {
        PlatformInstanceEntity instanceEntity =  repository.findByExternalId(instanceId);
        PlatformInstanceActionEntity instanceActionEntity = actionRepository.findByInstanceExternalIdAndExternalId(instanceId, actionId);

        // The merged list is the instance's own artifact list with new rows appended, and it is
        // set back on the instance so saving the instance stores the change.
        List<PlatformInstanceArtifactEntity> artifacts = upsertDeployedArtifacts(instanceEntity, artifactsList, instanceActionEntity, deploymentSuccessful, streamModelSnapshotId);

        instanceEntity.setArtifacts(artifacts);
        repository.save(instanceEntity);
    }

    public void retireArtifacts(String instanceId) {
        PlatformInstanceEntity instanceEntity =  repository.findByExternalId(instanceId);
        // Every artifact row on the instance is retired, whatever its current status, and saved
        // through the instance.
        List<PlatformInstanceArtifactEntity> artifacts = instanceEntity.getArtifacts();
        for(PlatformInstanceArtifactEntity artifact : artifacts) {
            artifact.setStatus(EntityState.RETIRED);
        }
        repository.save(instanceEntity);
    }

    /**
     * Retire given artifact from all the instance where it was deployed
     *
     * @param artifactId
     */
    public void retireArtifact(String artifactId) {
        // Only an ACTIVE artifact is considered; an inactive or unknown artifact id changes
        // nothing.
        ArtifactEntity artifactEntity = artifactRepository.findByExternalIdAndStatus(artifactId, EntityState.ACTIVE);

        if (null != artifactEntity) {
            List<PlatformInstanceArtifactEntity> artifacts =
                    platformInstanceArtifactRepository.findAllByArtifactId(artifactEntity.getId());

            for (PlatformInstanceArtifactEntity artifact : artifacts) {
                artifact.setStatus(EntityState.RETIRED);
            }

            platformInstanceArtifactRepository.saveAll(artifacts);
        }
    }

    /**
     * Fetch the deployment actions of the instance that are to be replayed
     *
     * @param instanceId
     */
    public List<PlatformInstanceAction> retrieveAllActionsToReDeploy(String instanceId) {
        List<PlatformInstanceActionEntity> deployActions =
                platformUtilityService.findAllDeploymentActionsToReplay(instanceId);
        return transformer.mapActions(deployActions);
    }

    /**
     * Retire the given artifact version from all the instances where it was deployed
     *
     * @param artifactId
     * @param version
     */
    public void retireArtifactVersion(String artifactId, String version) {
        // The version is matched by artifact external id and user version, and only an ACTIVE
        // version is considered.
        ArtifactVersionEntity artifactVersionEntity =
                artifactVersionRepository.findByArtifactExternalIdAndUserVersionAndStatus(artifactId, version,
                        EntityState.ACTIVE);

        if (null != artifactVersionEntity) {
            // Rows are found by the version entity across all instances, so every deployment of
            // that version is retired.
            List<PlatformInstanceArtifactEntity> artifacts =
                    platformInstanceArtifactRepository.findAllByArtifactBuildArtifactVersion(artifactVersionEntity);

            for (PlatformInstanceArtifactEntity artifact : artifacts) {
                artifact.setStatus(EntityState.RETIRED);
            }

            platformInstanceArtifactRepository.saveAll(artifacts);
        }
    }

    /**
     * Associate application and platform data bags with platform instance
     *
     * @param instanceId
     * @param applicationDataBag
     * @param platformDataBag
     */
    public void associateDataBag(String instanceId, DataBag applicationDataBag, DataBag platformDataBag) {
        PlatformInstanceEntity instanceEntity = repository.findByExternalId(instanceId);
        // Both data bags are looked up by the external ids of the given models and replace
        // whatever was associated before.
        DataBagEntity applicationDataBagEntity = dataBagRepository.findByExternalId(applicationDataBag.getId());
        DataBagEntity platformDataBagEntity = dataBagRepository.findByExternalId(platformDataBag.getId());

        instanceEntity.setApplicationDataBag(applicationDataBagEntity);
        instanceEntity.setPlatformDataBag(platformDataBagEntity);

        repository.save(instanceEntity);
    }

    /**
     * Fetch filtered entries of the application data bag associated with given instance
     *
     * @param platformInstanceId
     * @param filterBy
     */
    public List<DataBagEntry> getDataBag(String platformInstanceId, String filterBy) {
        PlatformInstanceEntity platformInstance = repository.findByExternalId(platformInstanceId);
        // Only the application data bag is read; an instance without one returns null, not an
        // empty list.
        if (platformInstance.getApplicationDataBag()!=null) {
            // Entries are filtered by filterBy in PlatformUtilityService against the data bag's
            // external id.
            List<DataBagEntryEntity> dataBagEntryEntities = platformUtilityService.getFilteredDataBagEntries(platformInstance.getApplicationDataBag().getExternalId(), filterBy);
            return dataBagTransformer.mapDataBagEntries_toList(dataBagEntryEntities);
        }
        return null;
    }

    /**
     * Fetch artifact properties and property values from the deployments on that artifact
     *
     * @param platformInstanceId
     * @param artifactId
     * @param artifactVersion
     * @param artifactBuildSequence
     */
    public Map<String, Property> getArtifactLevelProperties(String platformInstanceId, String artifactId,
                                                            String artifactVersion, Integer artifactBuildSequence) {
        PlatformInstanceArtifactEntity platformInstanceArtifactEntity =
                platformUtilityService.getArtifactLevelProperties(platformInstanceId, artifactId, artifactVersion, artifactBuildSequence);
        if (platformInstanceArtifactEntity != null) {
            List<PlatformInstanceArtifactPropertyEntity> platformInstanceArtifactPropertyEntities =
                    platformInstanceArtifactEntity.getProperties();
            return mapArtifactProperties(platformInstanceArtifactPropertyEntities);
        }
        return null;
    }

    /**
     * Keys the mapped properties by name with Guava uniqueIndex, which yields an immutable map and
     * throws IllegalArgumentException if two properties share a name; null input returns null.
     */
    private Map<String, Property> mapArtifactProperties(Collection<PlatformInstanceArtifactPropertyEntity> platformInstanceArtifactPropertyEntities) {
        if (platformInstanceArtifactPropertyEntities != null) {
            List<Property> artifactProperties = transformer.mapArtifactProperties(platformInstanceArtifactPropertyEntities);

            Map<String, Property> artifactPropertiesMap = Maps.uniqueIndex(artifactProperties, new Function<Property, String>() {
                @Override
                public String apply(Property from) {
                    return from.getName();
                }
            });
            return artifactPropertiesMap;
        }
        return null;
    }

    /**
     *
     * @param platformInstanceId
     * @return - Java Map object containing all the properties of all artifacts that were deployed in this instance.
     */
    public Map<String, Map<String, Property>> getPlatformInstanceArtifactProperties(String platformInstanceId){
        // Properties of every artifact on the instance come back as one flat list and are
        // regrouped below.
        List<PlatformInstanceArtifactPropertyEntity> platformInstanceArtifactPropertyEntities =  platformUtilityService.getPlatformInstanceArtifactProperties(platformInstanceId);
        if (null != platformInstanceArtifactPropertyEntities && platformInstanceArtifactPropertyEntities.size() > 0) {
            Map<String, Map<String, Property>> propertiesMap = new HashMap<>();
            // Groups property rows by their deployment row, so each artifact's properties stay
            // together.
            Map<PlatformInstanceArtifactEntity, List<PlatformInstanceArtifactPropertyEntity>> artifactPropertiesMap =
                    platformInstanceArtifactPropertyEntities
                            .stream()
                            .collect(Collectors.groupingBy(PlatformInstanceArtifactPropertyEntity::getInstanceArtifact));

            for (Map.Entry<PlatformInstanceArtifactEntity, List<PlatformInstanceArtifactPropertyEntity>> artifactEntry : artifactPropertiesMap.entrySet()) {
                Map<String, Property> artifactProperties = mapArtifactProperties(artifactEntry.getValue());
                // The outer key is the artifact external id, so two rows for the same artifact
                // write to the same key and the one put last wins; for example artifact a with
                // properties x and y gives {a: {x, y}}.
                propertiesMap.put(artifactEntry.getKey().getArtifactVersion().getArtifact().getExternalId(), artifactProperties);
            }
            return propertiesMap;
        }
        // An empty or null result gives an immutable empty map, not null.
        return Collections.emptyMap();
    }

    public void updateRawContentRefs(String rawContentId, String actionId, boolean isPresentConf, boolean isFutureConf) {
        PlatformInstanceActionEntity instanceAction = actionRepository.findByExternalId(actionId);
        RawContentEntity rawContentEntity = rawContentRepository.findByExternalId(rawContentId);

        // The flags are checked in order: present configuration wins over future configuration,
        // and with neither set the content is stored as a support artifact.
        if(isPresentConf) {
            instanceAction.setPresentConfigurationId(rawContentEntity);
        } else if(isFutureConf) {
            instanceAction.setFutureConfigurationId(rawContentEntity);
        } else {
            instanceAction.setSupportArtifact(rawContentEntity);
        }
        // The action is saved first, and the saved instance is linked back from the raw content so
        // both sides of the relation are stored.
        instanceAction = actionRepository.save(instanceAction);
        rawContentEntity.setPlatformInstanceAction(instanceAction);
        rawContentRepository.save(rawContentEntity);
    }

    public List<PlatformInstanceAction> getInstanceActions(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria,
                                                           PaginationControl paginationControl) {
        // Paging and filtering are applied by PlatformUtilityService.
        List<PlatformInstanceActionEntity> modelEntities =  platformUtilityService.getInstanceActions(instanceId, platformInstanceActionSearchCriteria, paginationControl);
        return transformer.mapActions(modelEntities);
    }

    public Integer getInstanceActionCount(String instanceId, PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria) {
        // Counts with the same criteria as getInstanceActions, without paging, so callers can size
        // pages.
        return  platformUtilityService.getInstanceActionCount(instanceId, platformInstanceActionSearchCriteria);
    }

    private List<PlatformInstanceArtifactEntity> retireUndeployedArtifacts(PlatformInstanceEntity instanceEntity, List<Artifact> undeployedArtifacts,
                                                                             PlatformInstanceActionEntity instanceActionEntity) {

        // Works on the instance's own artifact list; matching rows are changed in place and also
        // collected for saving.
        List<PlatformInstanceArtifactEntity> targetArtifactEntities = instanceEntity.getArtifacts();
        List<PlatformInstanceArtifactEntity> retiredArtifactEntities = new ArrayList<>();

        // Indexes the instance's rows by artifact external id; uniqueIndex throws if the instance
        // holds two rows for the same artifact.
        Map<String, PlatformInstanceArtifactEntity> targetInstanceArtifactsMap =
                Maps.uniqueIndex(targetArtifactEntities, new Function<PlatformInstanceArtifactEntity, String>() {
                    @Override
                    public String apply(PlatformInstanceArtifactEntity from) {
                        return from.getArtifactVersion().getArtifact().getExternalId();
                    }
                });

        for (Artifact sourceArtifact : undeployedArtifacts) {
            // Undeployed artifacts with no row on the instance are skipped without error.
            PlatformInstanceArtifactEntity targetInstanceArtifactEntity = targetInstanceArtifactsMap.get(sourceArtifact.getId());
            if (targetInstanceArtifactEntity != null) {
                // Each retired row is tagged with the action that retired it.
                targetInstanceArtifactEntity.setPlatformInstanceActionId(instanceActionEntity.getId());
                targetInstanceArtifactEntity.setStatus(EntityState.RETIRED);
                retiredArtifactEntities.add(targetInstanceArtifactEntity);
            }
        }
        return retiredArtifactEntities;
    }

    private List<PlatformInstanceArtifactEntity> upsertDeployedArtifacts(PlatformInstanceEntity instanceEntity, List<Artifact> deployedArtifacts,
                                                                         PlatformInstanceActionEntity instanceActionEntity,
                                                                         boolean deploymentSuccessful, String streamModelSnapshotId) {

        // Keeps one row per artifact on an instance: a redeploy of another build of an artifact
        // already present updates that row instead of adding one.
        List<PlatformInstanceArtifactEntity> targetArtifactEntities = instanceEntity.getArtifacts();
        List<PlatformInstanceArtifactEntity> newArtifactEntities = new ArrayList<>();

        Map<String, PlatformInstanceArtifactEntity> targetInstanceArtifactsMap =
                Maps.uniqueIndex(targetArtifactEntities, new Function<PlatformInstanceArtifactEntity, String>() {
                    @Override
                    public String apply(PlatformInstanceArtifactEntity from) {
                        return from.getArtifactVersion().getArtifact().getExternalId();
                    }
                });

        for (Artifact sourceArtifact : deployedArtifacts) {
            // The build is looked up from artifact id, user version, build number and build
            // sequence; an artifact whose build is not found is skipped silently.
            ArtifactBuildEntity artifactBuildEntity =
                    artifactUtilityService.findArtifactBuild(sourceArtifact.getId(), sourceArtifact.getInfo().getUserVersion(),
                            sourceArtifact.getInfo().getBuildNumber(), sourceArtifact.getInfo().getBuildSequence());
            if (null != artifactBuildEntity) {
                // The lookup key comes from the found build's artifact, not from the incoming
                // model id.
                PlatformInstanceArtifactEntity targetInstanceArtifactEntity = targetInstanceArtifactsMap.get(artifactBuildEntity.getArtifactVersion().getArtifact().getExternalId());
                // The same status applies to new and existing rows: ACTIVE after a successful
                // deployment, RETIRED after a failed one.
                EntityState status = deploymentSuccessful ? EntityState.ACTIVE : EntityState.RETIRED;

                if (targetInstanceArtifactEntity == null) {
                    targetInstanceArtifactEntity = new PlatformInstanceArtifactEntity();
                    targetInstanceArtifactEntity.setInstance(instanceEntity);
                    targetInstanceArtifactEntity.setPlatformInstanceActionId(instanceActionEntity.getId());
                    targetInstanceArtifactEntity.setArtifactBuild(artifactBuildEntity);
                    targetInstanceArtifactEntity.setArtifactId(artifactBuildEntity.getArtifactVersion().getArtifact().getId());
                    targetInstanceArtifactEntity.setArtifactVersion(artifactBuildEntity.getArtifactVersion());
                    targetInstanceArtifactEntity.setStatus(status);
                    // New rows start with an empty mutable property list, which
                    // upsertDeployedArtifactProperties indexes and fills.
                    targetInstanceArtifactEntity.setProperties(new ArrayList<>());

                    newArtifactEntities.add(targetInstanceArtifactEntity);
                } else {
                    // An existing row moves to the new build and version and is tagged with the
                    // current action.
                    targetInstanceArtifactEntity.setArtifactBuild(artifactBuildEntity);
                    targetInstanceArtifactEntity.setArtifactVersion(artifactBuildEntity.getArtifactVersion());
                    targetInstanceArtifactEntity.setArtifactId(artifactBuildEntity.getArtifactVersion().getArtifact().getId());
                    targetInstanceArtifactEntity.setPlatformInstanceActionId(instanceActionEntity.getId());
                    targetInstanceArtifactEntity.setStatus(status);
                }
                // Both branches record the action's creator as the deployer and rebuild
                // properties, so every row touched in this call gets both.
                targetInstanceArtifactEntity.setDeployedBy(instanceActionEntity.getCreatedBy());
                upsertDeployedArtifactProperties(targetInstanceArtifactEntity, streamModelSnapshotId);
            }
        }
        // New rows are appended only after the loop, and the returned list is the instance's own
        // list, now holding old and new rows.
        targetArtifactEntities.addAll(newArtifactEntities);
        return targetArtifactEntities;
    }

    /**
     * Rebuilds a deployed artifact's property rows from its stream model properties: names still
     * present keep their entity with a refreshed value, new names get a new entity, and names no
     * longer present are left out of latestProperties; for example existing a and b with stream
     * model b and c gives b updated, c created and a dropped.
     */
    public void upsertDeployedArtifactProperties(PlatformInstanceArtifactEntity platformInstanceArtifactEntity, String streamModelSnapshotId) {
        List<Property> streamModelSnapshotProperties = null;
        // Without a snapshot id, null snapshot properties are passed to the release pipeline
        // service.
        if(null != streamModelSnapshotId) {
            List<StreamModelSnapshotEntryEntity> streamModelSnapshotEntries =
                    streamModelSnapShotEntryRepository.findByStreamModelSnapshotExternalId(streamModelSnapshotId);
            streamModelSnapshotProperties = transformer.mapProperties(streamModelSnapshotEntries);
        }

        // Index previously deployed artifact properties by name
        Map<String, PlatformInstanceArtifactPropertyEntity> existingProperties =
                Maps.uniqueIndex(platformInstanceArtifactEntity.getProperties(), new Function<PlatformInstanceArtifactPropertyEntity, String>() {
                    @Override
                    public String apply(PlatformInstanceArtifactPropertyEntity from) {
                        return from.getPropertyName();
                    }
                });

        // Stream model properties are looked up by the artifact's external id, user version and
        // build sequence, so the row's build must already be set.
        Set<Property> artifactStreamModelProperties =
                releasePipelinePersistenceService.fetchArtifactStreamModelProperties(
                        platformInstanceArtifactEntity.getArtifactVersion().getArtifact().getExternalId(),
                        platformInstanceArtifactEntity.getArtifactVersion().getUserVersion(),
                        platformInstanceArtifactEntity.getArtifactBuild().getBuildSequence(),
                        streamModelSnapshotProperties);

        List<PlatformInstanceArtifactPropertyEntity> latestProperties = new ArrayList<>();

        for (Property artifactStreamModelProperty : artifactStreamModelProperties) {
            PlatformInstanceArtifactPropertyEntity existingProperty =
                    existingProperties != null ? existingProperties.get(artifactStreamModelProperty.getName()) : null;
            if (existingProperty != null) {
                // Property already exists: refresh its value
                existingProperty.setValue(artifactStreamModelProperty.getResolvedValue());
                latestProperties.add(existingProperty);
            } else {
                // Property newly present in the stream model
                PlatformInstanceArtifactPropertyEntity newProperty = createPlatformInstanceArtifactProperty(platformInstanceArtifactEntity,
                        artifactStreamModelProperty.getName(), artifactStreamModelProperty.getResolvedValue());
                latestProperties.add(newProperty);
            }
        }
        // latestProperties holds only names from the stream model set, in that set's iteration
        // order, and is handed with the entity's own list to CollectionUtility.clearAndFill.
        CollectionUtility.clearAndFill(platformInstanceArtifactEntity.getProperties(), latestProperties);
    }

    /**
     * Builds a property row linked back to its deployment row; nothing is saved here, so it is
     * stored only through a later save of its owner.
     */
    public PlatformInstanceArtifactPropertyEntity createPlatformInstanceArtifactProperty(PlatformInstanceArtifactEntity platformInstanceArtifact,
                                                                         String propertyName, String resolvedValue) {
        PlatformInstanceArtifactPropertyEntity platformInstanceArtifactProperty = new PlatformInstanceArtifactPropertyEntity();
        platformInstanceArtifactProperty.setInstanceArtifact(platformInstanceArtifact);
        platformInstanceArtifactProperty.setPropertyName(propertyName);
        platformInstanceArtifactProperty.setValue(resolvedValue);
        return platformInstanceArtifactProperty;
    }

    public String findNodeTemplateProperty(String instanceId, String nodeTemplate, String nodeTemplateProperty) {
        // Uses getByExternalId, unlike the findByExternalId lookups elsewhere in this class.
        PlatformInstanceEntity instance = repository.getByExternalId(instanceId);
        ServiceTemplateEntity template = instance.getServiceTemplate();

        if(template!=null) {
            // Reads the property from the service template's latest revision, picking the node
            // template by name and then the property by name.
            Map<String, NodeTemplatePropertyEntity> nodeTemplatePropertiesMap = template.getLatestServiceTemplateRevision()
                    .getNodeTemplates().get(nodeTemplate).getProperties();
            NodeTemplatePropertyEntity propertyEntity = nodeTemplatePropertiesMap.get(nodeTemplateProperty);

            // An instance with no service template, or a missing property, returns null.
            if(propertyEntity!= null) {
                return propertyEntity.getValue();
            }
        }
        return null;
    }

    public PlatformInstance overrideProvisionedVersion(String id, PlatformInstance model) {
        PlatformInstanceEntity platformInstanceEntity = repository.findByExternalId(id);
        // Only the model and blueprint revision numbers are copied from the given model; all other
        // fields stay as stored.
        platformInstanceEntity.setModelRevisionNumber(model.getModelRevisionNumber());
        platformInstanceEntity.setBlueprintRevisionNumber(model.getBlueprintRevisionNumber());

        // The returned model is mapped from the changed entity before the save, with the listed
        // filters selecting model, configuration and the nested version and blueprint paths.
        PlatformInstance instance = transformer.mapOne(platformInstanceEntity,
                "model", "configuration", "+modelVersion.blueprintVersion", "+modelVersion.configuration", "+model.blueprint",
                "+model.blueprint.currentVersion", "+model.blueprint.currentVersion.configuration");

        repository.save(platformInstanceEntity);

        return instance;
    }

    public void retireCustomActions(String instanceId) {
        // Only ACTIVE invocations of this instance are retired, newest id first, each saved one by
        // one.
        List<PlatformInstanceCustomActionEntity> entities = platformInstanceCustomActionRepository.findAllByInstanceExternalIdAndStatusOrderByIdDesc(instanceId, EntityState.ACTIVE);
        for(PlatformInstanceCustomActionEntity entity : entities){
            entity.setStatus(EntityState.RETIRED);
            platformInstanceCustomActionRepository.save(entity);
        }
    }
}
