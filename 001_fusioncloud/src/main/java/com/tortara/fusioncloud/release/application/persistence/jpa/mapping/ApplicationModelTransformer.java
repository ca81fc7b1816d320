/*
 * Converts application models between the API model and its JPA entity in both directions.
 * Model-to-entity conversion finds an existing entity by external id or creates one, writes
 * defaults into the source model, copies fields with Dozer, and then resolves the blueprint
 * version, environment type and service template through the injected repositories and
 * transformers. Entity-to-model conversion copies fields with the non-patch Dozer map and adds the
 * blueprint version and service template only when the caller asks for them. The list methods run
 * the single-item conversions on each element in order.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.EnvironmentTypeEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.EnvironmentTypeTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EnvironmentTypeRepository;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationModelRepository;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.mapping.ServiceTemplateTransformer;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationModelTransformer {

    /**
     * Key that MappingUtility.getDozerMapId combines with the patch flag to pick the Dozer mapping
     * used in both directions.
     */
    interface MAPPING_ENTITIES {
        String APPLICATION_MODEL = "applicationModel";
    }

    @Autowired
    private EnvironmentTypeRepository environmentTypeRepository;

    @Autowired
    private EnvironmentTypeTransformer environmentTypeTransformer;

    @Autowired
    private ApplicationModelRepository applicationModelRepository;

    @Autowired
    private ServiceTemplateTransformer serviceTemplateTransformer;

    @Autowired
    private AppInfoTransformer appInfoTransformer;

    @Autowired
    private Mapper dozerMapper;

    /**
     * Writes defaults into the caller's model (id, status, design state, service template type),
     * so the caller sees them after the call. When patch is true, a null status stays null instead
     * of becoming ACTIVE.
     */
    public ApplicationModelEntity mapOne(ApplicationModel sourceModel, boolean patch) {
        if (sourceModel.getId() == null) {
            sourceModel.setId(UuidUtility.generate());
        }
        String id = sourceModel.getId();
        // Reusing the stored entity lets one call serve both create and update; a new entity is
        // used only when no row has this external id.
        ApplicationModelEntity targetApplicationModelEntity = applicationModelRepository.findByExternalId(id);
        if (targetApplicationModelEntity == null)
            targetApplicationModelEntity = new ApplicationModelEntity();
        if (!patch && (sourceModel.getStatus() == null)) {
            sourceModel.setStatus(EntityState.ACTIVE);
        }
        if (sourceModel.getDesignState() == null) {
            sourceModel.setDesignState(DesignState.COMMITTED);
        }

        // The defaults are set before this mapping so that Dozer copies them onto the entity.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_MODEL, patch);
        dozerMapper.map(sourceModel, targetApplicationModelEntity, mapId);

        // Expects the blueprint version to carry a parent with an id; a null parent throws a
        // NullPointerException here.
        if (sourceModel.getAbpVersion() != null) {
            ApplicationBlueprintVersionEntity abpVersionEntity = appInfoTransformer.mapAbpVersion(sourceModel.getAbpVersion().getParent().getId(), sourceModel.getAbpVersion().getVersion());
            targetApplicationModelEntity.setAbpVersion(abpVersionEntity);
        }

        if (sourceModel.getEnvironmentType() != null) {
            // Only the environment type's id is used; if no row matches, the entity's environment
            // type is set to null.
            EnvironmentTypeEntity environmentTypeEntity = environmentTypeRepository.findByExternalId(sourceModel.getEnvironmentType().getId());
            targetApplicationModelEntity.setEnvironmentType(environmentTypeEntity);
        }

        if (sourceModel.getServiceTemplate() != null) {
            // The type is defaulted first because a newly created template entity takes its type
            // from the model.
            if (sourceModel.getServiceTemplate().getType() == null) {
                sourceModel.getServiceTemplate().setType(ServiceTemplateType.APPLICATION_MODEL);
            }
            ServiceTemplateEntity targetServiceTemplateEntity = targetApplicationModelEntity.getServiceTemplate();
            if (targetServiceTemplateEntity == null) {
                // A new template gets the same external id as the application model entity, read
                // after the Dozer mapping above.
                String serviceTemplateId = targetApplicationModelEntity.getExternalId();
                targetServiceTemplateEntity = new ServiceTemplateEntity();
                targetServiceTemplateEntity.setExternalId(serviceTemplateId);
                targetServiceTemplateEntity.setType(sourceModel.getServiceTemplate().getType());
                targetApplicationModelEntity.setServiceTemplate(targetServiceTemplateEntity);
            }
            // The current latest revision is marked COMMITTED before the incoming template is
            // mapped onto the entity with patch set to true.
            if (targetServiceTemplateEntity.getLatestServiceTemplateRevision() != null) {
                targetServiceTemplateEntity.getLatestServiceTemplateRevision().setStatus(DesignState.COMMITTED);
            }
            serviceTemplateTransformer.mapOne(sourceModel.getServiceTemplate(), targetServiceTemplateEntity, true);
        }

        return targetApplicationModelEntity;
    }

    /**
     * Maps each model in non-patch mode, so null statuses become ACTIVE; an empty list gives an
     * empty list.
     */
    public List<ApplicationModelEntity> mapEntities(List<ApplicationModel> sourceModels) {
        List<ApplicationModelEntity> targetApplicationModelEntities = new ArrayList<>();
        for (ApplicationModel sourceApplicationModel : sourceModels) {
            ApplicationModelEntity targetApplicationModelEntity = mapOne(sourceApplicationModel, false);
            targetApplicationModelEntities.add(targetApplicationModelEntity);
        }
        return targetApplicationModelEntities;
    }

    /**
     * Always uses the non-patch Dozer map. The environment type is converted whenever it is
     * present, and the two flags decide whether the blueprint version and the service template
     * with its latest revision number are added.
     */
    public ApplicationModel mapOne(ApplicationModelEntity sourceEntity, boolean fetchAbpVersion, boolean fetchLatestRevisionDetail) {
        ApplicationModel targetModel = new ApplicationModel();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_MODEL, false);
        dozerMapper.map(sourceEntity, targetModel, mapId);

        if (sourceEntity.getEnvironmentType() != null) {
            targetModel.setEnvironmentType(environmentTypeTransformer.mapOne(sourceEntity.getEnvironmentType()));
        }
        if (fetchAbpVersion) {
            AppInfo appInfo = appInfoTransformer.mapAbpVersion(sourceEntity.getAbpVersion());
            targetModel.setAbpVersion(appInfo.getAbpVersion());
        }

        if (fetchLatestRevisionDetail) {
            ServiceTemplateEntity sourceServiceTemplateEntity = sourceEntity.getServiceTemplate();
            if (sourceServiceTemplateEntity != null) {
                ServiceTemplate targetServiceTemplate = serviceTemplateTransformer.mapOne(sourceServiceTemplateEntity, PlatformFlavour.FMW);
                targetModel.setServiceTemplate(targetServiceTemplate);
                // Assumes that a template entity always has a latest revision; a null revision
                // throws here.
                targetModel.setLatestRevisionNumber(sourceServiceTemplateEntity.getLatestServiceTemplateRevision().getRevisionNumber());
            }
        }

        return targetModel;
    }

    /**
     * Requests both the blueprint version and the latest revision detail for every entity.
     */
    public List<ApplicationModel> mapList(List<ApplicationModelEntity> sourceEntities) {
        List<ApplicationModel> targetApplicationModels = new ArrayList<>();
        for (ApplicationModelEntity sourceApplicationModelEntity : sourceEntities) {
            ApplicationModel targetApplicationModel = mapOne(sourceApplicationModelEntity, true, true);
            targetApplicationModels.add(targetApplicationModel);
        }
        return targetApplicationModels;
    }

}
