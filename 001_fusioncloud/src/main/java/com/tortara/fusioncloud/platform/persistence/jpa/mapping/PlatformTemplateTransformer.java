/*
 * Converts platform templates between the API model and JPA entities with Dozer. When saving, it
 * reuses any stored entity that has the same external id, so a write updates that row instead of
 * adding a new one. The model-to-entity path fills in missing values, maps the fields, then builds
 * or reuses the nested service template entity and passes it to the service template transformer.
 * The entity-to-model path adds the service template only when detail is requested. Both
 * directions end with the inherited resource mapping.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformTemplate;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformTemplateEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformTemplateRepository;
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
public class PlatformTemplateTransformer extends ResourceTransformer {

    @Autowired
    private ServiceTemplateTransformer serviceTemplateTransformer;

    @Autowired
    private PlatformTemplateRepository templateRepository;

    @Autowired
    private Mapper dozerMapper;

    /**
     * Changes the source as a side effect: a missing id, a missing status on a non-patch call and
     * a missing service template type are all written back into the model passed in.
     */
    public PlatformTemplateEntity mapOne(PlatformTemplate sourceTemplate, boolean patch) {

        // generate template external id if null
        if (sourceTemplate.getId() == null) {
            sourceTemplate.setId(UuidUtility.generate());
        }

        // find existing entity by external id, or create a new one
        String id = sourceTemplate.getId();
        // Spring Data returns null when no row has this external id, and only then is a fresh,
        // unsaved entity used; a freshly generated id always takes that path.
        PlatformTemplateEntity targetTemplateEntity = this.templateRepository.findByExternalId(id);
        if (targetTemplateEntity == null) {
            targetTemplateEntity = new PlatformTemplateEntity();
        }

        // set the state to active if we have a new template
        if (!patch && sourceTemplate.getStatus() == null) {
            sourceTemplate.setStatus(EntityState.ACTIVE);
        }

        // map template
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_TEMPLATE, patch);
        // The map id is built from the entity key and the patch flag, so full and patch requests
        // can use different Dozer mappings for the same pair of types.
        this.dozerMapper.map(sourceTemplate, targetTemplateEntity, mapId);

        // map service template
        if (sourceTemplate.getServiceTemplate() != null) {

            if (sourceTemplate.getServiceTemplate().getType() == null) {
                sourceTemplate.getServiceTemplate().setType(ServiceTemplateType.PLATFORM_TEMPLATE);
            }

            // if we have no service template entity, create one
            ServiceTemplateEntity targetServiceTemplateEntity = targetTemplateEntity.getServiceTemplate();
            if(targetServiceTemplateEntity == null) {
                // The new service template entity takes the platform template entity's external id
                // as it stands after the Dozer call, so this block must stay after that mapping.
                String serviceTemplateId = targetTemplateEntity.getExternalId();
                targetServiceTemplateEntity = new ServiceTemplateEntity();
                targetServiceTemplateEntity.setExternalId(serviceTemplateId);
                targetServiceTemplateEntity.setType(sourceTemplate.getServiceTemplate().getType());
                targetTemplateEntity.setServiceTemplate(targetServiceTemplateEntity);
            }

            // map service template
            this.serviceTemplateTransformer.mapOne(sourceTemplate.getServiceTemplate(), targetServiceTemplateEntity, true);
        }

        // map resource
        this.mapResource(sourceTemplate, targetTemplateEntity);

        return targetTemplateEntity;
    }

    /**
     * Always uses the non-patch map id. When fetchDetail is false the result has no service
     * template, and mapList relies on this.
     */
    public PlatformTemplate mapOne(PlatformTemplateEntity sourceTemplateEntity, boolean fetchDetail) {

        PlatformTemplate targetTemplate = new PlatformTemplate();

        // map template
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.PLATFORM_TEMPLATE, false);
        this.dozerMapper.map(sourceTemplateEntity, targetTemplate, mapId);

        // if detail, map the service template
        if(fetchDetail) {

            // map service template
            ServiceTemplate targetServiceTemplate = this.serviceTemplateTransformer.mapOne(sourceTemplateEntity.getServiceTemplate(), PlatformFlavour.FMW);
            targetTemplate.setServiceTemplate(targetServiceTemplate);
        }

        // map resource
        this.mapResource(sourceTemplateEntity, targetTemplate);

        return targetTemplate;
    }

    public List<PlatformTemplate> mapList(List<PlatformTemplateEntity> sourceTemplateEntities) {

        List<PlatformTemplate> targetTemplates = new ArrayList<>();

        // A null list throws NullPointerException, an empty list gives an empty result, and the
        // output keeps the input order.
        for (PlatformTemplateEntity sourceTemplateEntity : sourceTemplateEntities) {
            PlatformTemplate targetTemplate = this.mapOne(sourceTemplateEntity, false);
            targetTemplates.add(targetTemplate);
        }

        return targetTemplates;
    }

    /**
     * Dozer mapping IDs.
     */
    interface MAPPING_ENTITIES {
        String PLATFORM_TEMPLATE = "platformTemplate";
    }

}
