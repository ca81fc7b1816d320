/*
 * Converts platform instances, their actions, artifacts, properties and custom action reports
 * between API models and JPA entities, in both directions. Writing methods look up an existing
 * entity by external id, update it or create a new one, run Dozer with a map id built from a
 * MAPPING_ENTITIES key and the patch flag, then set the relations Dozer is not given here (model,
 * service template, data bags, parent instance). Reading methods map with Dozer, then resolve
 * linked records through the repositories and use string filters to decide which nested objects
 * are built. Writing methods also change the incoming model (id, defaults, derived name or
 * description) before Dozer runs, so those values reach the entity and the caller sees them.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.persistence.jpa.mapping.EntityTransformer;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceArtifactPropertyEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceCustomActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceActionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelVersionRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintRepository;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamModelSnapshotEntryEntity;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.mapping.ServiceTemplateTransformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose fields are all injected collaborators; it keeps no state of its own
 * between calls.
 */
@Component
public class PlatformInstanceTransformer extends ResourceTransformer {
    @Autowired
    private EntityTransformer entityTransformer;

    @Autowired
    private ServiceTemplateTransformer serviceTemplateTransformer;

    @Autowired
    private PlatformInstanceRepository instanceRepository;

    @Autowired
    private PlatformInstanceActionRepository instanceActionRepository;

    @Autowired
    private PlatformModelRepository modelRepository;

    @Autowired
    private DataBagRepository dataBagRepository;

    @Autowired
    private PlatformModelVersionRepository modelVersionRepository;

    /**
     * Builds nested model and model version objects in the reading direction, with the sub-filters
     * passed down from mapOne.
     */
    @Autowired
    private PlatformModelTransformer modelTransformer;

    /**
     * Used only by the reading mapAction, to turn a stored application blueprint external id into
     * a display name.
     */
    @Autowired
    private ApplicationBlueprintRepository abpRespository;

    @Autowired
    private ArtifactTransformer artifactTransformer;

    /**
     * The custom action list mapping is handed off whole to this transformer.
     */
    @Autowired
    private CustomActionReportTransformer customActionReportTransformer;
    
    /**
     * Every call passes a map id from MappingUtility.getDozerMapId, so the same Dozer mapper
     * serves full and patch mappings of each type.
     */
    @Autowired
    private Mapper dozerMapper;

    /**
     * Builds or updates the instance entity from the model. The patch flag selects the Dozer map
     * id, turns off the status and lifecycle defaults and makes the data bag refs optional. The
     * environment type is copied from the model's resource entity after mapResource runs, so it
     * wins over any value mapResource set. The entity is returned and not saved here.
     */
    public PlatformInstanceEntity mapOne(PlatformInstance sourceInstance, boolean patch) {
        // The id is assigned before the lookup so that a new instance gets a fresh external id,
        // and it is written back to the source so the caller can read it.
        if (sourceInstance.getId() == null) {
            sourceInstance.setId(UuidUtility.generate());
        }

        String id = sourceInstance.getId();
        // A stored entity with this external id is updated in place; otherwise a new one is
        // filled.
        PlatformInstanceEntity targetInstanceEntity = instanceRepository.findByExternalId(id);
        if (targetInstanceEntity == null) {
            targetInstanceEntity = new PlatformInstanceEntity();
        }

        // Defaults are applied only on a full map; on a patch, a null status or lifecycle state
        // stays null as given.
        if (!patch) {
            if (sourceInstance.getStatus() == null) {
                sourceInstance.setStatus(EntityState.ACTIVE);
            }
            if (sourceInstance.getLifecycleState() == null) {
                sourceInstance.setLifecycleState(NodeState.INITIAL);
            }
        }

        // The model is resolved by its id. If the repository returns null, the entity's model is
        // set to null.
        if (sourceInstance.getModel() != null) {
            PlatformModelEntity modelEntity =
                modelRepository.findByExternalId(sourceInstance.getModel().getId());
            targetInstanceEntity.setModel(modelEntity);

            // derive a name
            if (sourceInstance.getName() == null) {
                // Example: blueprint "Retail", model "Prod" and environment type "Cloud" give the
                // name "Retail, Prod, Cloud". When no model entity is found, no parts are
                // appended.
                StringBuilder derivedName = new StringBuilder("");
                if (modelEntity != null) {
                    derivedName.append(modelEntity.getBlueprint().getName());
                    derivedName.append(", ");
                    derivedName.append(modelEntity.getName());
                    derivedName.append(", ");
                    derivedName.append(modelEntity.getResourceEntity().getEnvironmentType().getName());
                }
                sourceInstance.setName(derivedName.toString());
            }
        }

        // Runs after the defaults and the derived name are set on the source, so Dozer copies them
        // into the entity.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_INSTANCE, patch);
        dozerMapper.map(sourceInstance, targetInstanceEntity, mapId);
       

        // Only the version number is stored, not a relation; the reading mapOne uses it together
        // with the model to look the version up again.
        if (sourceInstance.getModelVersion() != null) {
            targetInstanceEntity.setModelVersionNumber(sourceInstance.getModelVersion().getVersionNumber());
        }

        // The template type defaults to PLATFORM_INSTANCE when the caller gives none, and that
        // type is also used for a newly created template entity.
        if (sourceInstance.getServiceTemplate() != null) {
            if (sourceInstance.getServiceTemplate().getType() == null) {
                sourceInstance.getServiceTemplate().setType(ServiceTemplateType.PLATFORM_INSTANCE);
            }
            ServiceTemplateEntity targetServiceTemplateEntity = targetInstanceEntity.getServiceTemplate();
            if (targetServiceTemplateEntity == null) {
                // A new template gets the instance entity's external id, read after Dozer has
                // mapped the source, so instance and template share one id.
                String serviceTemplateId = targetInstanceEntity.getExternalId();
                targetServiceTemplateEntity = new ServiceTemplateEntity();
                targetServiceTemplateEntity.setExternalId(serviceTemplateId);
                targetServiceTemplateEntity.setType(sourceInstance.getServiceTemplate().getType());
                targetInstanceEntity.setServiceTemplate(targetServiceTemplateEntity);
            }

            // The third argument is passed as true regardless of this call's patch flag, and it
            // applies both to templates that already existed and to new ones.
            serviceTemplateTransformer.mapOne(sourceInstance.getServiceTemplate(), targetServiceTemplateEntity, true);
        }

        // A full map reassigns both data bags from whatever the repository returns for the two
        // refs; a patch reassigns a data bag only when its ref is given.
        DataBagEntity dataBagEntity;
        if (!patch || sourceInstance.getApplicationDataBagRef() != null) {
            dataBagEntity = dataBagRepository.findByExternalId(sourceInstance.getApplicationDataBagRef());
            targetInstanceEntity.setApplicationDataBag(dataBagEntity);
        }

        if (!patch || sourceInstance.getPlatformDataBagRef() != null) {
            dataBagEntity = dataBagRepository.findByExternalId(sourceInstance.getPlatformDataBagRef());
            targetInstanceEntity.setPlatformDataBag(dataBagEntity);
        }

        // Map resource attributes
        mapResource(sourceInstance, targetInstanceEntity);

        // Set environment type from model
        targetInstanceEntity.getResourceEntity()
            .setEnvironmentType(targetInstanceEntity.getModel().getResourceEntity().getEnvironmentType());
        return targetInstanceEntity;
    }

    /**
     * Builds or updates an action entity under the given instance. The lookup is keyed by the
     * instance's external id and the action id together, so the same action id under another
     * instance gives a new entity.
     */
    public PlatformInstanceActionEntity mapAction(PlatformInstanceEntity instanceEntity,
        PlatformInstanceAction sourceInstanceAction, boolean patch) {
        if (sourceInstanceAction.getId() == null) {
            sourceInstanceAction.setId(UuidUtility.generate());
        }

        String id = sourceInstanceAction.getId();
        PlatformInstanceActionEntity targetInstanceActionEntity =
            instanceActionRepository.findByInstanceExternalIdAndExternalId(instanceEntity.getExternalId(), id);

        if (targetInstanceActionEntity == null) {
            targetInstanceActionEntity = new PlatformInstanceActionEntity();
        }

        // The description is computed before Dozer runs so that it is copied into the entity along
        // with the other fields.
        if (sourceInstanceAction.getDescription() == null) {
            sourceInstanceAction.setDescription(PlatformUtility.computeActionDescription(sourceInstanceAction));
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_INSTANCE_ACTION, patch);
        dozerMapper.map(sourceInstanceAction, targetInstanceActionEntity, mapId);
        
        // The parent link is set after Dozer mapping, so the given instance entity is the one left
        // on the action.
        targetInstanceActionEntity.setInstance(instanceEntity);
        // Copied only when non-null, so a null in the source leaves the entity's stored value as
        // it was.
        if (null != sourceInstanceAction.getAllowComputation()) {
            targetInstanceActionEntity.setAllowComputation(sourceInstanceAction.getAllowComputation());
        }

        if (sourceInstanceAction.getStreamModelSnapshotId() != null) {
            targetInstanceActionEntity.setStreamModelSnapshotId(sourceInstanceAction.getStreamModelSnapshotId());
        }
        
      // The AWS and FMW flags are handled only for START actions, and these lines copy a flag only
      // when it is true; they never write false.
      if (sourceInstanceAction.getType() == PlatformInstanceActionType.START) {
        if (null != sourceInstanceAction.isAWS()
                && sourceInstanceAction.isAWS()) {
        	targetInstanceActionEntity.setAWS(sourceInstanceAction.isAWS());
        }
    	  
        if (null != sourceInstanceAction.isFMW()
                && sourceInstanceAction.isFMW()) {
        	targetInstanceActionEntity.setFMW(sourceInstanceAction.isFMW());
        }
      }
        return targetInstanceActionEntity;
    }

    /**
     * Builds the API model from an instance entity. Nested objects (model version, model, current
     * action, configuration) are built only when their name is in the filters, and each nested
     * call gets the sub-filters for that name flattened together with "!*". The superclass
     * mapResource fills the resource attributes last, with the same filters.
     */
    public PlatformInstance mapOne(PlatformInstanceEntity sourceInstanceEntity, String... filters) {
        PlatformInstance targetInstance = new PlatformInstance();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_INSTANCE, false);
        dozerMapper.map(sourceInstanceEntity, targetInstance, mapId);

        // With a model version number, the version label joins the blueprint version of the
        // matching model version with the entity's blueprint and model revision numbers, through
        // PlatformUtility. The model version object itself is added only when "modelVersion" is
        // also in the filters.
        if (sourceInstanceEntity.getModelVersionNumber() != null) {
            // If model version available, use it to get version label, and link to model version
            PlatformModelVersionEntity sourceModelVersionEntity = modelVersionRepository
                .findByModelAndVersionNumber(sourceInstanceEntity.getModel(), sourceInstanceEntity.getModelVersionNumber());
            targetInstance.setVersionLabel(
                PlatformUtility.getInstanceVersionLabel(sourceModelVersionEntity.getBlueprintVersion().getVersionNumber(),
                    sourceInstanceEntity.getBlueprintRevisionNumber(), sourceInstanceEntity.getModelRevisionNumber()));

            if (FilterHelper.hasFilter(filters, "modelVersion")) {
                targetInstance.setModelVersion(modelTransformer.mapVersion(sourceModelVersionEntity,
                    FilterHelper.flatten(FilterHelper.subFilter(filters, "modelVersion"), "!*")));
            }
        }
        
        if (FilterHelper.hasFilter(filters, "model")) {
            targetInstance.setModel(modelTransformer.mapOne(sourceInstanceEntity.getModel(),
                FilterHelper.flatten(FilterHelper.subFilter(filters, "model"), "!*")));
        }

        // Needs both the "currentAction" filter and a stored current action; the action is built
        // by the single-argument mapAction.
        if (FilterHelper.hasFilter(filters, "currentAction") && sourceInstanceEntity.getCurrentAction() != null) {
            PlatformInstanceAction targetInstanceAction = mapAction(sourceInstanceEntity.getCurrentAction());
            targetInstance.setCurrentAction(targetInstanceAction);
        }

        // The service template is mapped with the flavour of the model's blueprint, and the same
        // flavour is set on the instance.
        if (FilterHelper.hasFilter(filters, "configuration")) {
            ServiceTemplateEntity sourceServiceTemplateEntity = sourceInstanceEntity.getServiceTemplate();
            if (sourceServiceTemplateEntity != null) {
                ServiceTemplate targetServiceTemplate =
                    serviceTemplateTransformer.mapOne(sourceServiceTemplateEntity, sourceInstanceEntity.getModel().getBlueprint().getFlavour());
                targetInstance.setServiceTemplate(targetServiceTemplate);
                targetInstance.setFlavour(sourceInstanceEntity.getModel().getBlueprint().getFlavour());
            }
        }

        // The application data bag is optional, so its ref is set only when one is linked.
        if (sourceInstanceEntity.getApplicationDataBag() != null) {
            targetInstance.setApplicationDataBagRef(sourceInstanceEntity.getApplicationDataBag().getExternalId());
        }

        targetInstance.setPlatformDataBagRef(sourceInstanceEntity.getPlatformDataBag().getExternalId());

        // The flavour is set here whether or not the "configuration" filter was given.
        targetInstance.setFlavour(sourceInstanceEntity.getModel().getBlueprint().getFlavour());

        // Map resource attributes
        super.mapResource(sourceInstanceEntity, targetInstance, filters);

        return targetInstance;
    }

    /**
     * Builds an action model from its entity. A null entity gives null, so mapActions and the
     * current action path can pass null through. Links to the log, artifact and configurations are
     * reduced to their external ids.
     */
    public PlatformInstanceAction mapAction(PlatformInstanceActionEntity sourceInstanceActionEntity) {
        if (sourceInstanceActionEntity == null) {
            return null;
        }

        PlatformInstanceAction targetInstanceAction = new PlatformInstanceAction();

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_INSTANCE_ACTION, false);
        dozerMapper.map(sourceInstanceActionEntity, targetInstanceAction, mapId);

        // logsAvailable is true only when the log record holds log content, not merely when a log
        // record exists.
        if (sourceInstanceActionEntity.getExecutionLog() != null) {
            targetInstanceAction.setLogsAvailable(sourceInstanceActionEntity.getExecutionLog().getExecutionLog() != null);
            targetInstanceAction.setExecutionLogId(sourceInstanceActionEntity.getExecutionLog().getExternalId());
            targetInstanceAction.setLogsCompleted(sourceInstanceActionEntity.getExecutionLog().getIsCompleted());
        }

        if (sourceInstanceActionEntity.getSupportArtifact() != null) {
            targetInstanceAction.setRawContentId(sourceInstanceActionEntity.getSupportArtifact().getExternalId());
        }

        if (sourceInstanceActionEntity.getPresentConfigurationId() != null) {
            targetInstanceAction
                .setPresentConfigurationId(sourceInstanceActionEntity.getPresentConfigurationId().getExternalId());
        }

        if (sourceInstanceActionEntity.getFutureConfigurationId() != null) {
            targetInstanceAction
                .setFutureConfigurationId(sourceInstanceActionEntity.getFutureConfigurationId().getExternalId());
        }

        if (sourceInstanceActionEntity.getAllowComputation() != null) {
            targetInstanceAction.setAllowComputation(sourceInstanceActionEntity.getAllowComputation());
        }

        // The parent instance is returned as a new PlatformInstance that holds only the external
        // id, not a fully mapped instance.
        targetInstanceAction.setInstance(new PlatformInstance());
        targetInstanceAction.getInstance().setId(sourceInstanceActionEntity.getInstance().getExternalId());

        // The blueprint name is looked up among ACTIVE blueprints only; when none matches, the
        // stored external id is shown as the name.
        if (sourceInstanceActionEntity.getAppBlueprintExternalId() != null) {
            ApplicationBlueprintEntity abpEntity = abpRespository
                .findByExternalIdAndStatus(sourceInstanceActionEntity.getAppBlueprintExternalId(), EntityState.ACTIVE);

            if (abpEntity == null) {
                targetInstanceAction.setAppBlueprintName(sourceInstanceActionEntity.getAppBlueprintExternalId());
            } else {
                targetInstanceAction.setAppBlueprintName(abpEntity.getName());
            }
        }

        // The version is looked up by the parent instance's model and the stored number; when
        // found, its blueprint version number is used as is.
        if (sourceInstanceActionEntity.getPlatformModelVersionNo() != null) {
            PlatformModelVersionEntity platformModelVersionEntity =
                modelVersionRepository.findByModelAndVersionNumber(sourceInstanceActionEntity.getInstance().getModel(),
                    sourceInstanceActionEntity.getPlatformModelVersionNo());

            // In the fallback, a value such as "4-2" yields blueprint version "4", while a value
            // without a '-' is used whole.
            if (platformModelVersionEntity != null) {
                targetInstanceAction.setPlatformBlueprintVersionNo(
                    platformModelVersionEntity.getBlueprintVersion().getVersionNumber());
            } else {
                // no model version found: use the part of the version number before the first '-'
                int dashIndex = sourceInstanceActionEntity.getPlatformModelVersionNo().indexOf('-');
                String pbVersionNumber = dashIndex < 0 ? sourceInstanceActionEntity.getPlatformModelVersionNo()
                    : sourceInstanceActionEntity.getPlatformModelVersionNo().substring(0, dashIndex);
                targetInstanceAction.setPlatformBlueprintVersionNo(pbVersionNumber);
            }
        }

        
        // As in the writing mapAction, only START actions carry the flags, and only true values
        // are copied.
        if (sourceInstanceActionEntity.getType() == PlatformInstanceActionType.START) {
            if (null != sourceInstanceActionEntity.isAWS()
                    && sourceInstanceActionEntity.isAWS()) {
                targetInstanceAction.setAWS(sourceInstanceActionEntity.isAWS());
            }
        	  
            if (null != sourceInstanceActionEntity.isFMW()
                    && sourceInstanceActionEntity.isFMW()) {
                targetInstanceAction.setFMW(sourceInstanceActionEntity.isFMW());
            }
        }
        
        
        // Computed from the fully built model, after the flags and names above are set, so the
        // generated description can draw on them.
        if (targetInstanceAction.getDescription() == null) {
            targetInstanceAction.setDescription(PlatformUtility.computeActionDescription(targetInstanceAction));
        }

        // The shared EntityTransformer is applied last, after the description has been settled.
        entityTransformer.mapOne(sourceInstanceActionEntity, targetInstanceAction);

        return targetInstanceAction;
    }

    /**
     * Maps each entity with the same filters; the result keeps the input order, and an empty input
     * gives an empty list.
     */
    public List<PlatformInstance> mapList(List<PlatformInstanceEntity> sourceInstanceEntities, String... filters) {
        List<PlatformInstance> targetInstances = new ArrayList<>();
        for (PlatformInstanceEntity sourceInstanceEntity : sourceInstanceEntities) {
            PlatformInstance targetInstance = mapOne(sourceInstanceEntity, filters);
            targetInstances.add(targetInstance);
        }

        return targetInstances;
    }

    /**
     * Keeps the input order; a null element becomes a null entry, because mapAction returns null
     * for it.
     */
    public List<PlatformInstanceAction> mapActions(List<PlatformInstanceActionEntity> sourceInstanceActionEntities) {
        List<PlatformInstanceAction> targetActionInstances = new ArrayList<>();
        for (PlatformInstanceActionEntity sourceInstanceActionEntity : sourceInstanceActionEntities) {
            PlatformInstanceAction targetActionInstance = mapAction(sourceInstanceActionEntity);
            targetActionInstances.add(targetActionInstance);
        }

        return targetActionInstances;
    }

    /**
     * Only each entry's artifact build is mapped, with its build information, through
     * ArtifactTransformer; the result follows the collection's iteration order.
     */
    public List<Artifact> mapArtifacts(Collection<PlatformInstanceArtifactEntity> sourceArtifacts) {
        List<Artifact> targetArtifacts = new ArrayList<>();
        for (PlatformInstanceArtifactEntity sourceArtifact : sourceArtifacts) {
            Artifact targetArtifact = artifactTransformer.mapArtifactWithBuildInfo(sourceArtifact.getArtifactBuild());
            targetArtifacts.add(targetArtifact);
        }
        return targetArtifacts;
    }

    /**
     * Turns stream model snapshot entries into properties, one per entry, in list order.
     */
    public List<Property> mapProperties(List<StreamModelSnapshotEntryEntity> sourceStreamModelSnapshotEntities) {
        List<Property> properties = new ArrayList<>();
        for (StreamModelSnapshotEntryEntity sourceStreamModelSnapshotEntity : sourceStreamModelSnapshotEntities) {
            Property property = mapProperty(sourceStreamModelSnapshotEntity);
            properties.add(property);
        }

        return properties;
    }

    /**
     * Always builds a new Property through the full, non-patch snapshot entry mapping.
     */
    private Property mapProperty(StreamModelSnapshotEntryEntity sourceStreamModelSnapshotEntity) {
        Property targetProperty = new Property();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.STREAM_MODEL_SNAPSHOT_ENTRY, false);
        dozerMapper.map(sourceStreamModelSnapshotEntity, targetProperty, mapId);
        return targetProperty;
    }

    /**
     * Turns artifact property entities into properties in the collection's iteration order.
     */
    public List<Property> mapArtifactProperties(
        Collection<PlatformInstanceArtifactPropertyEntity> sourcePlatformInstanceArtifactPropertyEntities) {
        List<Property> properties = new ArrayList<>();
        for (PlatformInstanceArtifactPropertyEntity sourcePlatformInstanceArtifactPropertyEntity : sourcePlatformInstanceArtifactPropertyEntities) {
            Property property = mapArtifactProperty(sourcePlatformInstanceArtifactPropertyEntity);
            properties.add(property);
        }
        return properties;
    }

    /**
     * Always builds a new Property through the full, non-patch artifact property mapping.
     */
    private Property mapArtifactProperty(PlatformInstanceArtifactPropertyEntity sourcePlatformInstanceArtifactPropertyEntity) {
        Property targetProperty = new Property();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_INSTANCE_ARTIFACT_PROPERTY, false);
        dozerMapper.map(sourcePlatformInstanceArtifactPropertyEntity, targetProperty, mapId);
        return targetProperty;
    }

    public List<CustomActionReport> mapPlatformInstanceCustomActions(
        List<PlatformInstanceCustomActionEntity> entities) {

        return customActionReportTransformer.mapCustomActions(entities);
    }
    
    /**
     * Unlike the instance and action mappings, there is no repository lookup: each call returns a
     * new, unsaved entity filled by the full mapping.
     */
    public PlatformInstanceCustomActionEntity mapOne(CustomActionReport model) {
        PlatformInstanceCustomActionEntity targetInstanceAction = new PlatformInstanceCustomActionEntity();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_INSTANCE_CUSTOM_ACTION, false);
        dozerMapper.map(model, targetInstanceAction, mapId);
        return targetInstanceAction;
    }

    /**
     * Keys passed to MappingUtility.getDozerMapId together with the patch flag, so changing one of
     * these values changes which Dozer map id every related call asks for.
     */
    interface MAPPING_ENTITIES {
        String PLATFORM_INSTANCE = "platformInstance";

        String PLATFORM_INSTANCE_ACTION = "platformInstanceAction";

        String STREAM_MODEL_SNAPSHOT_ENTRY = "streamModelSnapshotEntry";

        String PLATFORM_INSTANCE_ARTIFACT_PROPERTY = "platformInstanceArtifactProperty";

        String PLATFORM_INSTANCE_CUSTOM_ACTION = "platformInstanceCustomAction";
    }
}
