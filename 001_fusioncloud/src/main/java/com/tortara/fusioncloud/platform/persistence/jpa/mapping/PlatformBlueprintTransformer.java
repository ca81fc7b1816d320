package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintVersionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.internal.PlatformUtilityService;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.mapping.ServiceTemplateTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class that provides mapping between platform blueprint business object
 * entities and business model.
 */
@Component
public class PlatformBlueprintTransformer extends ResourceTransformer {

    @Autowired
    private ServiceTemplateTransformer serviceTemplateTransformer;

    @Autowired
    private PlatformUtilityService platformUtilityService;

    @Autowired
    private PlatformBlueprintRepository blueprintRepository;

    @Autowired
    private PlatformBlueprintVersionRepository blueprintVersionRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private Mapper dozerMapper;

    /**
     * Map source platform blueprint model object into target blueprint entity
     * object. This will ensure any fields are updated with entity relations
     * before persisting.
     * 
     * @param sourceBlueprint
     *            source blueprint model object.
     * @param patch
     *            if <code>true</code>, will not overwrite any attributes with
     *            default values if the source value is null.
     * 
     * @return target blueprint entity.
     */
    public PlatformBlueprintEntity mapOne(PlatformBlueprint sourceBlueprint, boolean patch) {

        // The generated id is written back onto the caller's model, which is then mutated by the
        // defaults below.
        if (sourceBlueprint.getId() == null) {
            sourceBlueprint.setId(UuidUtility.generate());
        }

        String id = sourceBlueprint.getId();
        PlatformBlueprintEntity targetBlueprintEntity = blueprintRepository.findByExternalId(id);

        if (targetBlueprintEntity == null) {
            targetBlueprintEntity = new PlatformBlueprintEntity();
        }

        // Flavour defaults to FMW only on a full mapping, like status below.
        if (!patch && sourceBlueprint.getFlavour() == null) {
            sourceBlueprint.setFlavour(PlatformFlavour.FMW);
        }

        // Status is defaulted only on a full mapping, so a patch with a null status leaves the
        // stored status alone.
        if (!patch) {
            if (sourceBlueprint.getStatus() == null) {
                sourceBlueprint.setStatus(EntityState.ACTIVE);
            }
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_BLUEPRINT, patch);
        dozerMapper.map(sourceBlueprint, targetBlueprintEntity, mapId);

        mapResource(sourceBlueprint, targetBlueprintEntity);

        return targetBlueprintEntity;

    }

    /**
     * Map source platform blueprint version model object into entity object.
     * 
     * @param blueprintEntity
     *            blueprint entity.
     * @param sourceBlueprintVersion
     *            source platform blueprint version model object.
     * @param patch
     *            if <code>true</code>, will not overwrite any attributes with
     *            default values if the source value is null.
     * 
     * @return target blueprint version entity.
     */
    public PlatformBlueprintVersionEntity mapVersion(PlatformBlueprintEntity blueprintEntity,
            PlatformBlueprintVersion sourceBlueprintVersion, boolean patch) {

        PlatformBlueprintVersionEntity targetBlueprintVersionEntity = null;

        // try loading the blueprint version from database if possible.
        if (blueprintEntity.getId() != null) {
            // An entity without a database id cannot have stored versions, so the lookup is
            // skipped and a new version entity is created.
            targetBlueprintVersionEntity = blueprintVersionRepository.findByBlueprintAndVersionNumber(blueprintEntity,
                    sourceBlueprintVersion.getVersionNumber());
        }

        if (targetBlueprintVersionEntity == null) {
            targetBlueprintVersionEntity = new PlatformBlueprintVersionEntity();
            // The parent link is set only on new entities; loaded ones already belong to this
            // blueprint.
            targetBlueprintVersionEntity.setBlueprint(blueprintEntity);
        }

        // make sure version status is ACTIVE if creating new record and there
        // is no status set.
        if (!patch) {
            if (sourceBlueprintVersion.getVersionStatus() == null) {
                sourceBlueprintVersion.setVersionStatus(EntityState.ACTIVE);
            }
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_BLUEPRINT_VERSION, patch);
        dozerMapper.map(sourceBlueprintVersion, targetBlueprintVersionEntity, mapId);

        // assign service template
        if (sourceBlueprintVersion.getServiceTemplate() != null) {

            // The type must be set before the template entity is created, because a new entity
            // copies it from the source.
            if (sourceBlueprintVersion.getServiceTemplate().getType() == null) {
                sourceBlueprintVersion.getServiceTemplate().setType(ServiceTemplateType.PLATFORM_BLUEPRINT);
            }

            ServiceTemplateEntity targetServiceTemplateEntity = targetBlueprintVersionEntity.getServiceTemplate();
            if (targetServiceTemplateEntity == null) {

                // we'll use the blueprint external id with the content version
                // to create the service template id as a convenience if none is
                // defined yet.
                String serviceTemplateId = blueprintEntity.getExternalId() + "_"
                        + targetBlueprintVersionEntity.getVersionNumber();
                targetServiceTemplateEntity = new ServiceTemplateEntity();
                targetServiceTemplateEntity.setExternalId(serviceTemplateId);
                targetServiceTemplateEntity.setType(sourceBlueprintVersion.getServiceTemplate().getType());
                targetBlueprintVersionEntity.setServiceTemplate(targetServiceTemplateEntity);
            }
            // The template is always mapped as a patch onto the existing or new template entity.
            serviceTemplateTransformer.mapOne(sourceBlueprintVersion.getServiceTemplate(), targetServiceTemplateEntity,
                    true);

            // now fill in the revision number and version label
            sourceBlueprintVersion.setLatestRevisionNumber(
                    targetServiceTemplateEntity.getLatestServiceTemplateRevision().getRevisionNumber());
            sourceBlueprintVersion.setVersionLabel(PlatformUtility.getBlueprintVersionLabel(
                    sourceBlueprintVersion.getVersionNumber(), sourceBlueprintVersion.getLatestRevisionNumber()));
        }

        return targetBlueprintVersionEntity;
    }

    /**
     * Map source platform blueprint business object into target dto object.
     * 
     * @param sourceBlueprintEntity
     *            source business object.
     * @param filters
     *            filters.
     * 
     * @return target dto object.
     */
    public PlatformBlueprint mapOne(PlatformBlueprintEntity sourceBlueprintEntity, String... filters) {

        PlatformBlueprint targetBlueprint = new PlatformBlueprint();

        // Reading always uses the full mapping.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_BLUEPRINT, false);
        dozerMapper.map(sourceBlueprintEntity, targetBlueprint, mapId);

        // map versions.
        if (FilterHelper.hasFilter(filters, "versions")) {
            // Versions are added only when the "versions" filter is given and the entity has at
            // least one version. The sub-filter applies to each version.
            if (CollectionUtils.isNotEmpty(sourceBlueprintEntity.getVersions())) {

                List<PlatformBlueprintVersionEntity> sourceBlueprintVersionEntities = sourceBlueprintEntity
                        .getVersions();
                for (PlatformBlueprintVersionEntity sourceBlueprintVersionEntity : sourceBlueprintVersionEntities) {
                    targetBlueprint.addVersion(mapVersion(sourceBlueprintVersionEntity,
                            FilterHelper.subFilter(filters, "versions")));
                }
            }
        }

        // map the current versions.
        if (FilterHelper.hasFilter(filters, "currentVersion")
                && CollectionUtils.isNotEmpty(sourceBlueprintEntity.getVersions())) {
            // The first element of the versions list is treated as current; a blueprint without
            // versions has no current version.
            targetBlueprint.setCurrentVersion(mapVersion(sourceBlueprintEntity.getVersions().get(0),
                    FilterHelper.subFilter(filters, "currentVersion")));
        }

        // set model count to the total models for this blueprint.
        if (FilterHelper.hasFilter(filters, "counts")) {

            PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
            searchCriteria.setBlueprintId(targetBlueprint.getId());
            searchCriteria.setStatus(EntityState.ACTIVE);

            // Both counts are looked up by the blueprint external id.
            targetBlueprint.setModelCount(platformUtilityService.countPlatformModels(targetBlueprint.getId()));
            targetBlueprint.setVersionsCount(platformUtilityService.countPlatformBlueprintVersions(targetBlueprint.getId()));
        }

        // Inherited resource fields are mapped last, with the same filters.
        super.mapResource(sourceBlueprintEntity, targetBlueprint, filters);

        return targetBlueprint;
    }

    /**
     * Map source platform blueprint version business object into target dto
     * object.
     * 
     * @param sourceBlueprintVersionEntity
     *            source blueprint version business object.
     * @param filters
     *            filters.
     * 
     * @return target dto object.
     */
    public PlatformBlueprintVersion mapVersion(PlatformBlueprintVersionEntity sourceBlueprintVersionEntity,
            String... filters) {

        // With no revision number, the label and configuration use the latest revision. The parent
        // is loaded only if the "parent" filter asks for it.
        return mapVersion(sourceBlueprintVersionEntity, null, null, filters);
    }

    /**
     * Map source platform blueprint version business object into target dto
     * object.
     * 
     * @param revisionNumber
     *            version revision number to load.
     * @param targetBlueprint
     *            for use when recursively iterating the blueprint versions.
     * @param filters
     *            filters.
     * @param sourceBlueprintVersionEntity
     *            source blueprint version business object.
     * 
     * @return target dto object.
     */
    public PlatformBlueprintVersion mapVersion(PlatformBlueprintVersionEntity sourceBlueprintVersionEntity,
            Integer revisionNumber, PlatformBlueprint targetBlueprint, String... filters) {

        PlatformBlueprintVersion targetBlueprintVersion = new PlatformBlueprintVersion();

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_BLUEPRINT_VERSION, false);
        dozerMapper.map(sourceBlueprintVersionEntity, targetBlueprintVersion, mapId);

        // This requires the version to have a service template with a latest revision; otherwise
        // it throws NullPointerException.
        targetBlueprintVersion.setLatestRevisionNumber(sourceBlueprintVersionEntity.getServiceTemplate()
                .getLatestServiceTemplateRevision().getRevisionNumber());
        
        // A DRAFT latest revision means the last committed one is the revision before it. For
        // example, draft revision 3 gives committed revision 2. Draft revision 1 has no committed
        // predecessor, so the field is left unset. Any other status counts the latest revision as
        // committed.
        if(sourceBlueprintVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getStatus() == DesignState.DRAFT) { 
            
            if(((sourceBlueprintVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber()) - 1) !=0){
                targetBlueprintVersion.setLatestCommittedRevisionNumber(
                    (sourceBlueprintVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber()) - 1);
              }
        }else {
           targetBlueprintVersion.setLatestCommittedRevisionNumber(
                    sourceBlueprintVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision().getRevisionNumber());
        }
           
        // The label uses the requested revision when one is given, and otherwise the latest
        // revision.
        if (revisionNumber == null) {
            targetBlueprintVersion.setVersionLabel(PlatformUtility.getBlueprintVersionLabel(
                    targetBlueprintVersion.getVersionNumber(), targetBlueprintVersion.getLatestRevisionNumber()));
        } else {
            targetBlueprintVersion.setVersionLabel(PlatformUtility
                    .getBlueprintVersionLabel(targetBlueprintVersion.getVersionNumber(), revisionNumber));
        }
        // map the parent resource.
        if (FilterHelper.hasFilter(filters, "parent")) {

            // only lookup the target blueprint if was not already been provided.
            if (targetBlueprint == null) {
                // mapOne is called with no filters, so it maps no versions and cannot recurse back
                // into mapVersion.
                targetBlueprint = mapOne(sourceBlueprintVersionEntity.getBlueprint());
            }

            targetBlueprintVersion.setParent(targetBlueprint);
        }

        if (FilterHelper.hasFilter(filters, "configuration")) {

            ServiceTemplate targetServiceTemplate = null;
            // A null revision maps the template's latest revision. Otherwise the given revision
            // number is loaded. Both use the blueprint's flavour.
            if (revisionNumber == null) {
                targetServiceTemplate = serviceTemplateTransformer.mapOne(
                        sourceBlueprintVersionEntity.getServiceTemplate(),
                        sourceBlueprintVersionEntity.getBlueprint().getFlavour());
            } else {
                targetServiceTemplate = serviceTemplateTransformer.mapOne(
                        sourceBlueprintVersionEntity.getServiceTemplate(), revisionNumber,
                        sourceBlueprintVersionEntity.getBlueprint().getFlavour());
            }
            targetBlueprintVersion.setServiceTemplate(targetServiceTemplate);

        }
        // counts
        if (FilterHelper.hasFilter(filters, "counts")) {
            PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
            searchCriteria.setBlueprintId(sourceBlueprintVersionEntity.getBlueprint().getExternalId());
            searchCriteria.setBlueprintVersion(sourceBlueprintVersionEntity.getVersionNumber());
            searchCriteria.setStatus(EntityState.ACTIVE);

            // The model count is keyed by blueprint external id plus version number.
            targetBlueprintVersion.setModelCount(platformUtilityService.findModelCountForPlatformBlueprintVersion(
                    sourceBlueprintVersionEntity.getBlueprint().getExternalId(),
                    sourceBlueprintVersionEntity.getVersionNumber()));
        }

        return targetBlueprintVersion;
    }

    /**
     * Map source list of platform blueprint business entities into target list
     * of dtos.
     * 
     * @param sourceBlueprintEntities
     *            source list of platform blueprint business entities.
     * @param filters
     *            filters.
     * 
     * @return target list of dtos.
     */
    public List<PlatformBlueprint> mapList(List<PlatformBlueprintEntity> sourceBlueprintEntities, String... filters) {

        List<PlatformBlueprint> targetBlueprints = new ArrayList<>();

        // The same filters apply to every blueprint, and output order follows the input list.
        for (PlatformBlueprintEntity sourceBlueprintEntity : sourceBlueprintEntities) {
            PlatformBlueprint targetBlueprint = mapOne(sourceBlueprintEntity, filters);
            targetBlueprints.add(targetBlueprint);
        }

        return targetBlueprints;
    }

    /**
     * Converts template revisions to EntityRevisions in the set's iteration order. Only the first
     * revision is dropped when it is not COMMITTED; later uncommitted ones are kept. An empty set
     * throws IndexOutOfBoundsException at get(0).
     */
    public List<EntityRevision> mapRevisions(Set<ServiceTemplateRevisionEntity> sourceTemplateRevisionEntities) {
        List<EntityRevision> targetRevisions = new ArrayList<>();
        List<ServiceTemplateRevisionEntity> revisionList = new ArrayList<>(sourceTemplateRevisionEntities);
        // leave out the first revision when it has not been committed
        if(revisionList.get(0).getStatus() != DesignState.COMMITTED) {
            revisionList.remove(0);
            
        }
        
        for (ServiceTemplateRevisionEntity revision : revisionList) {
            EntityRevision targetRevision = new EntityRevision();
            targetRevision.setRevisionNumber(revision.getRevisionNumber());
            targetRevision.setComments(revision.getComments());
            targetRevision.setCreatedDate(revision.getCreatedDate());
            // The commit user shows as "unknown" when the revision has no commit user or no user
            // matches. Otherwise it shows as "first last".
            UserEntity user = userRepository.findBySystemId(revision.getCommitUser());
            if (revision.getCommitUser() == null  || user == null) {
                targetRevision.setCommitUser("unknown");
            } else {
                targetRevision.setCommitUser(user.getFirstName() + " " + user.getLastName());
            }
            
            
            targetRevisions.add(targetRevision);
        }

        return targetRevisions;
    }

    /**
     * Dozer mapping names for the blueprint and blueprint version mappings.
     */
    interface MAPPING_ENTITIES {
        String PLATFORM_BLUEPRINT = "platformBlueprint";
        String PLATFORM_BLUEPRINT_VERSION = "platformBlueprintVersion";
    }

}
