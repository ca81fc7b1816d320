/*
 * Converts platform models, their versions and their service template revisions between domain
 * objects and JPA entities, in both directions. Going in, mapOne(model, patch) finds or creates
 * the model entity by external id and runs Dozer with a map id chosen by the patch flag.
 * mapVersion(entity, version, patch) then builds a version entity under that model entity and
 * creates its service template when it has none. Both inbound methods also write back into the
 * source objects: a generated id, a default status, revision numbers and labels. Going out, the
 * filter names passed in decide which nested parts are expanded, and each nested transformer
 * receives the sub-filters for its level.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.infrastructure.persistence.jpa.mapping.InfrastructureProviderTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.EnvironmentTypeTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintVersionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelVersionRepository;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.mapping.ServiceTemplateTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring bean. Both mapOne directions call the inherited mapResource last, so the base resource
 * fields are applied after everything else here.
 */
@Component
public class PlatformModelTransformer extends ResourceTransformer {

    /**
     * Entity keys that MappingUtility.getDozerMapId combines with the patch flag to pick the Dozer
     * mapping definition for a model or a model version.
     */
    interface MAPPING_ENTITIES {

        static final String PLATFORM_MODEL = "platformModel";

        static final String PLATFORM_MODEL_VERSION = "platformModelVersion";

    }

    @Autowired
    private ServiceTemplateTransformer serviceTemplateTransformer;

    @Autowired
    private PlatformModelRepository modelRepository;

    @Autowired
    private PlatformModelVersionRepository modelVersionRepository;


    @Autowired
    private PlatformBlueprintRepository blueprintRepository;

    @Autowired
    private PlatformBlueprintVersionRepository blueprintVersionRepository;


    @Autowired
    private PlatformBlueprintTransformer blueprintTransformer;

    @Autowired
    private InfrastructureProviderTransformer infrastructureProviderTransformer;

    @Autowired
    private EnvironmentTypeTransformer environmentTypeTransformer;

    @Autowired
    private PlatformInstanceTransformer platformInstanceTransformer;

    @Autowired
    private UserRepository userRepository;


    @Autowired
    private Mapper dozerMapper;
    /**
     * One static instance for the whole class; in the shown code it is used only to decrypt
     * infrastructure user data in the inbound mapVersion.
     */
    private static Encrypt ENCRYPTOR = new Encrypt();

    /**
     * Builds or updates the model entity without saving it, since no save call is made here. The
     * caller passes the result to mapVersion, which uses its blueprint and external id.
     */
    public PlatformModelEntity mapOne(PlatformModel sourceModel, boolean patch) {
        // The generated id is written back to the source so the caller can see it. The lookup that
        // follows finds nothing for such an id, so a fresh entity is created.
        if (sourceModel.getId() == null) {
            sourceModel.setId(UuidUtility.generate());
        }

        String id = sourceModel.getId();
        PlatformModelEntity targetModelEntity = modelRepository.findByExternalId(id);
        if (targetModelEntity == null) {
            targetModelEntity = new PlatformModelEntity();
        }

        //Set a default status if we are creating new, but not for a patch
        if (!patch && sourceModel.getStatus() == null) {
            sourceModel.setStatus(EntityState.ACTIVE);
        }

        //Now we can actually do the mapping!
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_MODEL, patch);
        dozerMapper.map(sourceModel, targetModelEntity, mapId);

        // The selection goes through the infrastructure transformer, but its tag map is not kept
        // as a map; the entity stores the tags as one flattened string.
        if (sourceModel.getInfrastructureProviderSelection() != null) {
            targetModelEntity.setInfrastructureProviderSelection(infrastructureProviderTransformer.mapInfrastructureProviderSelection(sourceModel.getInfrastructureProviderSelection()));

            if (sourceModel.getInfrastructureProviderSelection().getTags() != null) {

                // Pairs are joined with "__" and each key is separated from its value by "||". For
                // example {env=prod, team=ops} becomes "env||prod__team||ops", with entries in the
                // map's own iteration order. The outbound mapOne splits the string back with the
                // same separators.
                String mapToString = Joiner.on("__")
                        .withKeyValueSeparator("||")
                        .join(sourceModel.getInfrastructureProviderSelection().getTags());
                targetModelEntity.getInfrastructureProviderSelection().setTags(mapToString);

            }
        }

        // Only the blueprint id is taken from the source, and the stored blueprint entity is
        // fetched by that external id. The inbound mapVersion later reads this blueprint to find
        // the blueprint version.
        if (sourceModel.getBlueprint() != null) {
            targetModelEntity.setBlueprint(blueprintRepository.findByExternalId(sourceModel.getBlueprint().getId()));
        }
        // A null flag leaves the entity's current value untouched, so a patch that omits these
        // flags keeps the stored values.
        if (sourceModel.getAllowComputation() != null) {
            targetModelEntity.setAllowComputation(sourceModel.getAllowComputation());
        }
        if (sourceModel.getManagedServerIdSync() != null) {
            targetModelEntity.setManagedServerIdSync(sourceModel.getManagedServerIdSync());
        }
        super.mapResource(sourceModel, targetModelEntity);
        return targetModelEntity;
    }

    /**
     * Precondition: sourceModelVersion.getParent() must be non-null, because it is dereferenced
     * before any other check. If the parent's selection carries a spot price or user data,
     * modelEntity must already have an infrastructure selection of its own.
     */
    public PlatformModelVersionEntity mapVersion(PlatformModelEntity modelEntity,
                                                 PlatformModelVersion sourceModelVersion, boolean patch) {

        PlatformModelVersionEntity targetModelVersionEntity = null;
        //Find target model version if the model already exists
        if (modelEntity.getId() != null) {
            targetModelVersionEntity = modelVersionRepository.findByModelAndVersionNumber(modelEntity, sourceModelVersion.getVersionNumber());
        }
        //If no existing model version is found we are creating new
        if (targetModelVersionEntity == null) {
            targetModelVersionEntity = new PlatformModelVersionEntity();
            // A new version points at modelEntity, so the writes through getModel() below land on
            // modelEntity's own selection. An existing version writes through the model it is
            // already linked to.
            targetModelVersionEntity.setModel(modelEntity);
        }
        // Whichever branch runs, the parent's spot price ends up on the model entity's selection
        // when the parent carries one; when it does not, the stored value is kept.
        if (null != sourceModelVersion.getParent().getInfrastructureProviderSelection() && null != sourceModelVersion.getParent().getInfrastructureProviderSelection().getSpotPrice()) {

            if (null != modelEntity.getInfrastructureProviderSelection().getSpotPrice()) {
                if (!modelEntity.getInfrastructureProviderSelection().getSpotPrice().equals(sourceModelVersion.getParent().getInfrastructureProviderSelection().getSpotPrice())) {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setSpotPrice(sourceModelVersion.getParent().getInfrastructureProviderSelection().getSpotPrice());
                } else {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setSpotPrice(sourceModelVersion.getParent().getInfrastructureProviderSelection().getSpotPrice());
                }
            } else {
                targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setSpotPrice(sourceModelVersion.getParent().getInfrastructureProviderSelection().getSpotPrice());
            }
        }
        // User data arrives on the parent in encrypted form. It is compared and stored in
        // decrypted form, so after this block the selection holds the decrypted parent value.
        if (null != sourceModelVersion.getParent().getInfrastructureProviderSelection() && null != sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()) {

            if (null != modelEntity.getInfrastructureProviderSelection().getUserData()) {
                if (!modelEntity.getInfrastructureProviderSelection().getUserData().equals(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()))) {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
                } else {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
                }
            } else {
                targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
            }
        }
        if (null != sourceModelVersion.getParent().getInfrastructureProviderSelection() && null != sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()) {

            if (null != modelEntity.getInfrastructureProviderSelection().getUserData()) {
                if (!modelEntity.getInfrastructureProviderSelection().getUserData().equals(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()))) {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
                } else {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
                }
            } else {
                targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
            }
        }
        if (null != sourceModelVersion.getParent().getInfrastructureProviderSelection() && null != sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()) {

            if (null != modelEntity.getInfrastructureProviderSelection().getUserData()) {
                if (!modelEntity.getInfrastructureProviderSelection().getUserData().equals(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()))) {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
                } else {
                    targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
                }
            } else {
                targetModelVersionEntity.getModel().getInfrastructureProviderSelection().setUserData(ENCRYPTOR.decrypt(sourceModelVersion.getParent().getInfrastructureProviderSelection().getUserData()));
            }
        }
        //Set a default status if we are creating new, but not for a patch
        if (!patch && sourceModelVersion.getVersionStatus() == null) {
            sourceModelVersion.setVersionStatus(EntityState.ACTIVE);
        }

        //Now we can actually do the mapping!
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_MODEL_VERSION, patch);
        // Dozer runs before the lookups below because the service template id depends on the
        // version number it fills in.
        dozerMapper.map(sourceModelVersion, targetModelVersionEntity, mapId);

        // The blueprint version is found from the model entity's blueprint plus the requested
        // version number. This relies on mapOne having set the blueprint first; the label code
        // further down reads this blueprint version.
        if (sourceModelVersion.getBlueprintVersion() != null) {
            targetModelVersionEntity.setBlueprintVersion(blueprintVersionRepository.findByBlueprintAndVersionNumber(modelEntity.getBlueprint(), sourceModelVersion.getBlueprintVersion().getVersionNumber()));
        }
        if (sourceModelVersion.getServiceTemplate() != null) {
            //If this is create and we dont set type, default it
            if (sourceModelVersion.getServiceTemplate().getType() == null) {
                sourceModelVersion.getServiceTemplate().setType(ServiceTemplateType.PLATFORM_MODEL);
            }
            //Target Service Template will not be null since we create it inside here on demand if not passed in
            ServiceTemplateEntity targetServiceTemplateEntity = targetModelVersionEntity.getServiceTemplate();
            // A version that already has a template keeps it, with its id. A new one gets an id
            // built from the model id and the version number Dozer just mapped, so model "abc" at
            // version 2 gives "abc_2", and its type is the source type defaulted above.
            if (targetServiceTemplateEntity == null) {
                //For model version service template, always hard code the external ID to be model external ID + "_" + version number
                String serviceTemplateId = modelEntity.getExternalId() + "_" + targetModelVersionEntity.getVersionNumber();
                targetServiceTemplateEntity = new ServiceTemplateEntity();
                targetServiceTemplateEntity.setExternalId(serviceTemplateId);
                targetServiceTemplateEntity.setType(sourceModelVersion.getServiceTemplate().getType());
                targetModelVersionEntity.setServiceTemplate(targetServiceTemplateEntity);
            }
            //Map the sub entity using patch creation/update logic
            serviceTemplateTransformer.mapOne(sourceModelVersion.getServiceTemplate(), targetServiceTemplateEntity, true);

            //Inject the version label and save it back to the source
            //MUST HAPPEN after service template is mapped!
            sourceModelVersion.setLatestRevisionNumber(targetServiceTemplateEntity.getLatestServiceTemplateRevision().getRevisionNumber());
            // The label combines the blueprint version number, the latest revision of the
            // blueprint's template and this model version's latest revision. That is why the
            // template mapping above has to run first.
            sourceModelVersion.setVersionLabel(PlatformUtility.getModelVersionLabel(targetModelVersionEntity.getBlueprintVersion().getVersionNumber(),
                    targetModelVersionEntity.getBlueprintVersion().getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber(),
                    sourceModelVersion.getLatestRevisionNumber()));
            // The suffix depends only on the model version's latest revision number.
            sourceModelVersion.setVersionSuffixLabel(PlatformUtility.getModelVersionSuffix(sourceModelVersion.getLatestRevisionNumber()));
        }

        return targetModelVersionEntity;

    }

    /**
     * Dozer maps the flat fields, and each filter name such as "infrastructure" or "blueprint"
     * turns on the mapping of one nested part, given its sub-filters. The environment type is
     * mapped whenever the resource has one, whatever the filters.
     */
    public PlatformModel mapOne(PlatformModelEntity sourceModelEntity, String... filters) {
        PlatformModel targetModel = new PlatformModel();

        //Base on dozer auto-mapping
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_MODEL, false);
        dozerMapper.map(sourceModelEntity, targetModel, mapId);

        //Handle nested objects with explicit transformers. Inject the mapping filters specified for the current nesting level into the sub-transformers.
        if (sourceModelEntity.getResourceEntity() != null && sourceModelEntity.getResourceEntity().getEnvironmentType()!=null) {
            targetModel.setEnvironmentType(environmentTypeTransformer.mapOne(sourceModelEntity.getResourceEntity().getEnvironmentType()));
        }

        // The infrastructure sub-filters are flattened before being passed on, unlike the other
        // nested transformers, which receive the sub-filter directly.
        if (FilterHelper.hasFilter(filters, "infrastructure") && sourceModelEntity.getInfrastructureProviderSelection() != null) {
            targetModel.setInfrastructureProviderSelection(infrastructureProviderTransformer.mapInfrastructureProviderSelection(sourceModelEntity.getInfrastructureProviderSelection(),
                    FilterHelper.flatten(FilterHelper.subFilter(filters, "infrastructure"))));

            if (sourceModelEntity.getInfrastructureProviderSelection().getTags() != null) {

                Map<String, String> stringToMap = new HashMap<String, String>();
                // The stored string is split back into a map, and empty segments are skipped. For
                // example "env||prod__team||ops" gives {env=prod, team=ops}. Guava returns an
                // unmodifiable map here and throws IllegalArgumentException for an entry without
                // "||" or for a repeated key.
                stringToMap = Splitter.on("__").omitEmptyStrings().withKeyValueSeparator("||").split(sourceModelEntity.getInfrastructureProviderSelection().getTags());

                targetModel.getInfrastructureProviderSelection().setTags(stringToMap);

            }
        }

        // The blueprint is mapped only when requested, with the sub-filters passed on to the
        // blueprint transformer.
        if (FilterHelper.hasFilter(filters, "blueprint")) {
            PlatformBlueprintEntity blueprintEntity = sourceModelEntity.getBlueprint();
            targetModel.setBlueprint(blueprintTransformer.mapOne(blueprintEntity, FilterHelper.subFilter(filters, "blueprint")));
        }

        PlatformInstanceEntity instanceEntity = sourceModelEntity.getInstance();
        // A model with an instance always gets an instance reference. It is fully mapped only when
        // "instance" is requested; otherwise only the id is set.
        if (instanceEntity != null) {
            if (FilterHelper.hasFilter(filters, "instance")) {
                targetModel.setCurrentInstance(platformInstanceTransformer.mapOne(instanceEntity, FilterHelper.subFilter(filters, "instance")));
            } else {
                //If no instance mapping filters are requested, set partial instance object with just the external ID
                targetModel.setCurrentInstance(new PlatformInstance());
                targetModel.getCurrentInstance().setId(instanceEntity.getExternalId());
            }
        }

        // Each version goes through the two-argument mapVersion with no known parent. A "parent"
        // sub-filter would therefore map this model again once for each version.
        if (FilterHelper.hasFilter(filters, "versions")) {
            if (CollectionUtils.isNotEmpty(sourceModelEntity.getVersions())) {
                List<PlatformModelVersionEntity> sourceModelVersionEntities = sourceModelEntity.getVersions();
                for (PlatformModelVersionEntity sourceModelVersionEntity : sourceModelVersionEntities) {
                    targetModel.addVersion(mapVersion(sourceModelVersionEntity, FilterHelper.subFilter(filters, "versions")));
                }
            }
        }
        // When both "versions" and "currentVersion" are requested, the first version is mapped
        // twice, once for each list.
        if (FilterHelper.hasFilter(filters, "currentVersion") && CollectionUtils.isNotEmpty(sourceModelEntity.getVersions())) {
            // The first element of the entity's version list is taken as current. Nothing is set
            // when the list is empty.
            targetModel.setCurrentVersion(mapVersion(sourceModelEntity.getVersions().get(0), FilterHelper.subFilter(filters, "currentVersion")));
        }
        // Unlike the other fields, these two flags are set outside the Dozer mapping, and only
        // when they are non-null.
        if (sourceModelEntity.getAllowComputation() != null) {
            targetModel.setAllowComputation(sourceModelEntity.getAllowComputation());
        }
        if (sourceModelEntity.getManagedServerIdSync() != null) {
            targetModel.setManagedServerIdSync(sourceModelEntity.getManagedServerIdSync());
        }
        // The filters are passed on so that the base class can decide which of its own nested
        // parts to expand.
        super.mapResource(sourceModelEntity, targetModel, filters);

        return targetModel;
    }

    /**
     * Maps with no parent supplied and no revision number, so any "configuration" output comes
     * from the latest revision.
     */
    public PlatformModelVersion mapVersion(PlatformModelVersionEntity sourceModelVersionEntity, String... filters) {
        return mapVersion(sourceModelVersionEntity, null, null, filters);
    }

    /**
     * A parent model that is passed in is reused instead of being mapped again, and revisionNumber
     * picks an older configuration revision. Precondition: the entity needs a service template
     * with a latest revision and a blueprint version, because both are dereferenced without
     * checks.
     */
    public PlatformModelVersion mapVersion(PlatformModelVersionEntity sourceModelVersionEntity, PlatformModel targetModel, Integer revisionNumber, String... filters) {
        PlatformModelVersion targetModelVersion = new PlatformModelVersion();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_MODEL_VERSION, false);
        dozerMapper.map(sourceModelVersionEntity, targetModelVersion, mapId);

        PlatformBlueprintVersionEntity blueprintVersionEntity = sourceModelVersionEntity.getBlueprintVersion();

        if (FilterHelper.hasFilter(filters, "blueprintVersion")) {
            targetModelVersion.setBlueprintVersion(blueprintTransformer.mapVersion(blueprintVersionEntity, FilterHelper.subFilter(filters, "blueprintVersion")));
        }

        // The model is mapped again only when "parent" is requested and the caller supplied no
        // model.
        if (FilterHelper.hasFilter(filters, "parent")) {
            if (targetModel == null) {
                targetModel = mapOne(sourceModelVersionEntity.getModel(), FilterHelper.subFilter(filters, "parent"));
            }
            targetModelVersion.setParent(targetModel);
        }

        //Latest revision number is always returned
        targetModelVersion.setLatestRevisionNumber(sourceModelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber());
        //Work out the latest committed revision: the one before a draft, otherwise the latest itself
        if (sourceModelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getStatus() == DesignState.DRAFT) {
            //Only set it when the draft is not the first revision
            if (sourceModelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber() - 1 != 0) {
                // When the latest revision is a draft, the committed revision is the one before
                // it. For example a draft at revision 3 gives 2. A draft at revision 1 leaves the
                // committed number unset, because 1 - 1 is 0.
                targetModelVersion.setLatestCommittedRevisionNumber(sourceModelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber() - 1);
            }
        } else {
            // A latest revision that is not a draft counts as committed itself.
            targetModelVersion.setLatestCommittedRevisionNumber(sourceModelVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber());
        }


        // The same three inputs as the inbound label, so a version reads back with the label it
        // was given when stored.
        targetModelVersion.setVersionLabel(PlatformUtility.getModelVersionLabel(blueprintVersionEntity.getVersionNumber(),
                blueprintVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber(),
                targetModelVersion.getLatestRevisionNumber()));

        targetModelVersion.setVersionSuffixLabel(PlatformUtility.getModelVersionSuffix(targetModelVersion.getLatestRevisionNumber()));

        //A specific revision number allows older revisions to be requested
        if (FilterHelper.hasFilter(filters, "configuration")) {
            ServiceTemplate targetServiceTemplate = null;
            // A null revisionNumber maps the template's latest revision; otherwise the requested
            // revision is mapped. Either way the template is mapped using the flavour of the
            // model's blueprint.
            if(revisionNumber == null) {
                targetServiceTemplate = serviceTemplateTransformer.mapOne(sourceModelVersionEntity.getServiceTemplate(), sourceModelVersionEntity.getModel().getBlueprint().getFlavour());
            } else {
                targetServiceTemplate = serviceTemplateTransformer.mapOne(sourceModelVersionEntity.getServiceTemplate(), revisionNumber, sourceModelVersionEntity.getModel().getBlueprint().getFlavour());
            }
            targetModelVersion.setServiceTemplate(targetServiceTemplate);
        }
        return targetModelVersion;
    }

    /**
     * Every entity is mapped with the same filters, and the order is kept. An empty input gives an
     * empty list, and a null input throws a NullPointerException in the loop.
     */
    public List<PlatformModel> mapList(List<PlatformModelEntity> sourceModelEntities, String... filters) {
        List<PlatformModel> targetModels = new ArrayList<>();
        for (PlatformModelEntity sourceModelEntity : sourceModelEntities) {
            PlatformModel targetModel = mapOne(sourceModelEntity, filters);
            targetModels.add(targetModel);
        }
        return targetModels;
    }

    /**
     * Get all Revisions, skipping the first one if it is not committed
     **/
    public List<EntityRevision> mapRevisions(Set<ServiceTemplateRevisionEntity> sourceTemplateRevisionEntities) {

        // Revisions are returned in the order the set iterates them; no sorting is applied here.
        List<EntityRevision> targetRevisions = new ArrayList<>();
        // The set is copied into a list so that the first element can be removed by position.
        // "First" means first in the set's iteration order, and the set must not be empty, or
        // get(0) throws.
        List<ServiceTemplateRevisionEntity> revisionList = new ArrayList<ServiceTemplateRevisionEntity>(sourceTemplateRevisionEntities);
        // Only the first element is checked. For example, revisions iterated as 1 (draft), 2 and 3
        // yield 2 and 3, and a non-committed revision later in the order is kept.
        if (revisionList.get(0).getStatus() != DesignState.COMMITTED) {
            revisionList.remove(0);
        }

        for (ServiceTemplateRevisionEntity revision : revisionList) {
            EntityRevision targetRevision = new EntityRevision();
            targetRevision.setRevisionNumber(revision.getRevisionNumber());
            targetRevision.setComments(revision.getComments());
            targetRevision.setCreatedDate(revision.getCreatedDate());
            // The commit user value is treated as a user system id and resolved to a user record.
            UserEntity user = userRepository.findBySystemId(revision.getCommitUser());
            // A known user is shown as first name, one space, last name. A missing commit user or
            // a user that cannot be found gives "unknown".
            if (revision.getCommitUser() != null && null != user) {

                targetRevision.setCommitUser(user.getFirstName() + " " + user.getLastName());
            } else {
                targetRevision.setCommitUser("unknown");
            }


            targetRevisions.add(targetRevision);
        }
        return targetRevisions;
    }

}
