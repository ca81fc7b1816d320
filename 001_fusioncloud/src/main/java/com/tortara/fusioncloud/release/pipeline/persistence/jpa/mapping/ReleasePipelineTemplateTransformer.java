/*
 * Converts release pipeline templates between API objects and JPA entities in both directions.
 * Saving goes through mapOne(ReleasePipelineTemplate), which fills in missing ids, reuses the
 * stored entity with the same external id, copies fields with Dozer, and rebuilds stages through
 * mapStage. mapStage turns each stage's promotion rule into named attribute entities through
 * mapStageAttribute. Reading goes through mapOne(ReleasePipelineTemplateEntity) and
 * mapStageEntities, which turn those attributes back into a promotion rule. Actions and
 * environment types are handed to their own transformers and repository, and the two list methods
 * loop over the single-item methods.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.EnvironmentTypeTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EnvironmentTypeRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineTemplate;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineTemplateEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageAttributeEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineTemplateRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReleasePipelineTemplateTransformer extends ResourceTransformer {

    /**
     * Attribute names under which a stage's deployer and approver roles are stored.
     * mapStageEntities matches these exact strings when reading, so changing a value leaves
     * attributes already stored under the old name unread.
     */
    interface DEPLOYMENT_ROLE {
		public static final String DEPLOYER_ROLE = "deployer_role";
		public static final String APPROVER_ROLE = "approver_role";
	}
    
    /**
     * Attribute name for the promotion rule's scheme, matched in the same exact way on the read
     * path.
     */
    private static final String DEPLOYMENT_SCHEME = "deployment_scheme";
    
    @Autowired
    private Mapper dozerMapper;
    
    @Autowired
    private ReleasePipelineTemplateRepository releasePipelineTemplateRepository;

    @Autowired
    private EnvironmentTypeRepository environmentTypeRepository;
    
    @Autowired
    private EnvironmentTypeTransformer environmentTypeTransformer;

    @Autowired
    private ActionTransformer actionTransformer;
    
    /**
     * This method changes its argument: a template with a null id gets a generated one, and the
     * caller's object keeps it. Looking the entity up by that id means saving the same template
     * twice updates one entity instead of creating a second.
     */
    public ReleasePipelineTemplateEntity mapOne(final ReleasePipelineTemplate sourceReleasePipelineTemplate) {
    	
    	if(sourceReleasePipelineTemplate.getId() == null) {
			sourceReleasePipelineTemplate.setId(UuidUtility.generate());
		}
		String id = sourceReleasePipelineTemplate.getId();
        ReleasePipelineTemplateEntity targetReleasePipelineTemplateEntity = 
            releasePipelineTemplateRepository.findByExternalId(id);
        if (targetReleasePipelineTemplateEntity == null) {
            targetReleasePipelineTemplateEntity = new ReleasePipelineTemplateEntity();
        }

        // Map API POJO model object to an entity model object
        dozerMapper.map(sourceReleasePipelineTemplate, targetReleasePipelineTemplateEntity);
        
		// Keyed by each stage entity's external id. If two source stages share an id, both resolve
		// to the same entity and the map keeps one entry.
		Map<String, StageEntity> newStageEntities = new HashMap<>();
		for (Stage sourceStage : sourceReleasePipelineTemplate.getStages()) {
			StageEntity targetStageEntity = mapStage(sourceStage,
					targetReleasePipelineTemplateEntity);
			newStageEntities.put(targetStageEntity.getExternalId(), targetStageEntity);
		}
		
	    // All stages are mapped before the entity's stage map is replaced, because mapStage looks
	    // up existing stages in that current map. Replacing it earlier would turn every stage into
	    // a new entity.
	    targetReleasePipelineTemplateEntity.setStages(
	    	CollectionUtility.clearAndFill(
	    		targetReleasePipelineTemplateEntity.getStages(), newStageEntities));
	   	
    	mapResource(sourceReleasePipelineTemplate, targetReleasePipelineTemplateEntity);
    	
        return targetReleasePipelineTemplateEntity;
    }
    
    /**
     * Reuses the template's stage entity with the same id, or creates a new one linked back to the
     * template. Like mapOne, it writes defaults into the caller's Stage: a generated id when the
     * id is null, and ACTIVE when the status is null.
     */
    public StageEntity mapStage(Stage sourceStage, 
    		ReleasePipelineTemplateEntity targetReleasePipelineTemplateEntity) {

    	// Find a stage entity.
    	String id = sourceStage.getId();
		if(id == null) {
			id = UuidUtility.generate();
			sourceStage.setId(id);
		}
		// The stage map is null on a template entity that has never had stages, so the lookup is
		// guarded and the stage is treated as new.
		StageEntity targetStageEntity = targetReleasePipelineTemplateEntity.getStages() == null ? 
				null : targetReleasePipelineTemplateEntity.getStages().get(id);
		if (targetStageEntity == null) {
			targetStageEntity = new StageEntity();
			targetStageEntity.setReleasePipelineTemplate(targetReleasePipelineTemplateEntity);
		}
       
		// The default is set on the source before the Dozer copy below, so the copy works from a
		// non-null status.
		if(sourceStage.getStatus() == null) {
			sourceStage.setStatus(EntityState.ACTIVE);
		}
		
		// The action is converted by ActionTransformer, not by Dozer. A stage without an action
		// keeps whatever action the reused entity already had.
		if(null != sourceStage.getAction()) {
			ActionEntity actionEntity = actionTransformer.mapOne(sourceStage.getAction());
			targetStageEntity.setAction(actionEntity);
		}
		
        dozerMapper.map(sourceStage, targetStageEntity);
        
        // The environment type is looked up from the repository by the source's environment type
        // id, not built from the API object, so the stage refers to the stored environment type. A
        // stage with no environment type fails here on the null reference.
        targetStageEntity.setEnvironmentType(environmentTypeRepository.findByExternalId(sourceStage.getEnvironmentType().getId()));
        
        // The promotion rule is flattened into at most three name/value attributes, and only
        // non-null parts become attributes. Example: scheme "manual", deployer role "ops",
        // approver role null gives entries deployment_scheme=manual and deployer_role=ops. A stage
        // with no promotion rule passes an empty map to clearAndFill.
        Map<String, StageAttributeEntity> newStageAttributes = new HashMap<>();
		if(sourceStage.getPromotionRule() != null) {
			String scheme = sourceStage.getPromotionRule().getScheme();
			String deployerRole = sourceStage.getPromotionRule().getDeployerRole();
			String approverRole = sourceStage.getPromotionRule().getApproverRole();
			
			if(scheme != null) {
				StageAttributeEntity schemeAttributeEntity = mapStageAttribute(DEPLOYMENT_SCHEME, scheme, targetStageEntity, sourceStage);
				newStageAttributes.put(schemeAttributeEntity.getName(), schemeAttributeEntity);
			}
			if(deployerRole != null) {
				StageAttributeEntity roleAttributeEntity = mapStageAttribute(DEPLOYMENT_ROLE.DEPLOYER_ROLE, deployerRole, targetStageEntity, sourceStage);
				newStageAttributes.put(roleAttributeEntity.getName(), roleAttributeEntity);
			}
			if(approverRole!= null) {
				StageAttributeEntity roleAttributeEntity = mapStageAttribute(DEPLOYMENT_ROLE.APPROVER_ROLE, approverRole, targetStageEntity, sourceStage);
				newStageAttributes.put(roleAttributeEntity.getName(), roleAttributeEntity);
			}
		}
		
		targetStageEntity.setAttributes(
				CollectionUtility.clearAndFill(
						targetStageEntity.getAttributes(), newStageAttributes));
		
		return targetStageEntity;
    }
    
    
   /**
    * Reuses the stage's attribute with this name, or creates one and registers it on the stage
    * under that name through addStageAttribute. It then sets the name and value, so an existing
    * attribute simply gets the new value.
    */
   public StageAttributeEntity mapStageAttribute(String name, String value, StageEntity targetStageEntity, Stage sourceStage) {
	    StageAttributeEntity targetAttributeEntity = targetStageEntity.getAttributes() == null ? 
				null : targetStageEntity.getAttributes().get(name);
		if (targetAttributeEntity == null) {
			targetAttributeEntity = new StageAttributeEntity();
			targetStageEntity.addStageAttribute(name, targetAttributeEntity);
		}
		
		targetAttributeEntity.setName(name);
		targetAttributeEntity.setValue(value);
		
		return targetAttributeEntity;
   }

    /**
     * Each element goes through mapOne in order, so every source template without an id also gets
     * one here.
     */
    public List<ReleasePipelineTemplateEntity> mapEntities(final List<ReleasePipelineTemplate> sourceReleasePipelineTemplates) {
        List<ReleasePipelineTemplateEntity> targetReleasePipelineTemplateEntities = new ArrayList<>();
        for (ReleasePipelineTemplate sourceReleasePipelineTemplate : sourceReleasePipelineTemplates) {
            ReleasePipelineTemplateEntity target = mapOne(sourceReleasePipelineTemplate);
            targetReleasePipelineTemplateEntities.add(target);
        }
        return targetReleasePipelineTemplateEntities;
    }

    /**
     * Always builds a new API object. Stages are added in the iteration order of the entity's
     * stage map values. dataFilters are passed unchanged to the inherited mapResource.
     */
    public ReleasePipelineTemplate mapOne(final ReleasePipelineTemplateEntity sourceReleasePipelineTemplateEntity,
                                    String... dataFilters) {
        ReleasePipelineTemplate targetReleasePipelineTemplate = new ReleasePipelineTemplate();
        dozerMapper.map(sourceReleasePipelineTemplateEntity, targetReleasePipelineTemplate);

        if(sourceReleasePipelineTemplateEntity.getStages().size() > 0) {
	        Collection<StageEntity> sourceEntities = sourceReleasePipelineTemplateEntity.getStages().values();
	        
	        for (StageEntity sourceStageEntity : sourceEntities) {
	            targetReleasePipelineTemplate.addStage(mapStageEntities(sourceStageEntity));
	        }
        }
        
        super.mapResource(sourceReleasePipelineTemplateEntity, targetReleasePipelineTemplate, dataFilters);
        
        return targetReleasePipelineTemplate;
    }

    /**
     * Builds a new Stage with the action and environment type converted by their own transformers.
     * The stored attributes are gathered into a promotion rule.
     */
    public Stage mapStageEntities(final StageEntity sourceStageEntity) {
        Stage targetStage = new Stage();
        dozerMapper.map(sourceStageEntity, targetStage);
        
        if(null != sourceStageEntity.getAction()) {
        	Action action = actionTransformer.mapOne(sourceStageEntity.getAction());
    		targetStage.setAction(action);
        }
        
        targetStage.setEnvironmentType(environmentTypeTransformer.mapOne(sourceStageEntity.getEnvironmentType()));
       
		Map<String, StageAttributeEntity> stageAttributesEntities = sourceStageEntity.getAttributes();
		// A promotion rule is always set, even when the stage has no matching attributes. In that
		// case its scheme and both roles stay null.
		Stage.PromotionRule promotionRule = new Stage.PromotionRule();
		for (StageAttributeEntity stageAttribute : stageAttributesEntities.values()) {
			
			// Each attribute fills at most one field, and names other than the three known ones
			// are ignored. Example: attributes {deployment_scheme=manual, other=x} give a rule
			// with scheme "manual" and both roles null.
			if(stageAttribute.getName().equals(DEPLOYMENT_SCHEME)) {
				promotionRule.setScheme(stageAttribute.getValue());
				continue;
			} 
			if(stageAttribute.getName().equals(DEPLOYMENT_ROLE.DEPLOYER_ROLE)) {
				promotionRule.setDeployerRole(stageAttribute.getValue());
				continue;
			}
			if(stageAttribute.getName().equals(DEPLOYMENT_ROLE.APPROVER_ROLE)) {
				promotionRule.setApproverRole(stageAttribute.getValue());
			}
		}
        targetStage.setPromotionRule(promotionRule);
        return targetStage;
    }

    /**
     * Maps each entity in order with the same dataFilters and returns a new list of the same size.
     */
    public List<ReleasePipelineTemplate> mapList(final List<ReleasePipelineTemplateEntity> sourceReleasePipelineTemplateEntities,
                                                 String... dataFilters) {
        List<ReleasePipelineTemplate> targetReleasePipelineTemplates = new ArrayList<>();
        for (ReleasePipelineTemplateEntity sourceReleasePipelineTemplateEntity : sourceReleasePipelineTemplateEntities) {
            ReleasePipelineTemplate target = mapOne(sourceReleasePipelineTemplateEntity, dataFilters);
            targetReleasePipelineTemplates.add(target);
        }
        return targetReleasePipelineTemplates;
    }
}
