/*
 * Converts pipeline actions between the domain Action and the stored ActionEntity, in both
 * directions. Reading copies fields through a Dozer mapping, takes the id from the entity's
 * external id, decodes two property-inclusion flags from one stored string and gathers the
 * parameters into a set. Writing first makes sure the action has an id, reuses the stored entity
 * with that external id when one exists, encodes the flags back into the string and rebuilds the
 * parameter map keyed by name, passing each value through the shared ENCRYPTOR.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.ActionParameter;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionParameterEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ActionRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActionTransformer
{
    @Autowired
    private ActionRepository actionRepository;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ActionTransformer.class);

    @Autowired
    private Mapper dozerMapper;

    /**
     * One Encrypt instance is shared by every transformer instance and call; parameter values on
     * the write path pass through it.
     */
    private static Encrypt ENCRYPTOR = new Encrypt();

    public Action mapOne(ActionEntity source)
    {
        Action targetAction = new Action();

        String mapId = MappingUtility.getDozerMapId("action",
                false);
        dozerMapper.map(source, targetAction, mapId);
        // The domain id is the external id, not the database key, so it matches the lookup used
        // when writing back.
        targetAction.setId(source.getExternalId());
        
        // Stored as "platformModel.properties:<bool>,streamModel.properties:<bool>"
        if (null != source.getExcludeProperties() && source.getExcludeProperties().length() > 0)
        {
            // If the string does not split into exactly two comma-separated parts, both flags are
            // left untouched. Boolean.parseBoolean yields true only for "true", ignoring case, so
            // "platformModel.properties:null" reads back as false.
            String[] excludeProperties = source.getExcludeProperties()
                    .split(",");
            if(excludeProperties.length==2){
                targetAction.setIncludePlatformInstanceProperties(Boolean.parseBoolean(StringUtils.substringAfter(excludeProperties[0], ":")));
                targetAction.setIncludeStreamModelProperties(Boolean.parseBoolean(StringUtils.substringAfter(excludeProperties[1], ":")));
            }
        }

        Set<ActionParameter> params = new HashSet<ActionParameter>();

        if (source.getParams() != null && !source.getParams().isEmpty())
        {
            // Only the map values are used, and a HashSet keeps no order; values are copied as
            // stored.
            Collection<ActionParameterEntity> paramEntities =  source.getParams().values();

            for (ActionParameterEntity paramEntity : paramEntities)
            {
                params.add(new ActionParameter(paramEntity.getName(), paramEntity.getValue()));
            }
        }
        targetAction.setParams(params);
        return targetAction;
    }

    /**
     * Creates or updates the entity for an action. A null id is replaced with a random UUID on the
     * passed action itself, so the caller sees the new id afterwards.
     */
    public ActionEntity mapOne(Action action)
    {
        if (action.getId() == null)
        {
            action.setId(UUID.randomUUID().toString());
        }
        
        String id = action.getId();
        // Looking up by external id lets repeated saves of one action reuse the same entity.
        ActionEntity targetAction = actionRepository.findByExternalId(id);
        
        if ( targetAction == null )
        {
            targetAction = new ActionEntity();
        }
        Boolean streamModel = action.getIncludeStreamModelProperties();
        Boolean platformModel = action.getIncludePlatformInstanceProperties() ;

        // Example: platform true and stream null give
        // "platformModel.properties:true,streamModel.properties:null", which the reading mapOne
        // turns back into true and false.
        targetAction.setExcludeProperties(new StringBuilder().append("platformModel.properties:").append(String.valueOf(platformModel)).append(",").append("streamModel.properties:").append(String.valueOf(streamModel)).toString());
     
        String mapId = MappingUtility.getDozerMapId("action",
                false);
        dozerMapper.map(action, targetAction, mapId);
        // This is set after the Dozer copy, so the external id ends up equal to the action id
        // whatever the mapping does.
        targetAction.setExternalId(action.getId());
        
        // The map is keyed by parameter name, so two parameters with the same name leave only the
        // one iterated last.
        Map<String, ActionParameterEntity> newStreamStagePropertyEntities = new HashMap<String, ActionParameterEntity>();

        for (ActionParameter sourceStreamStageActionParameter : action
                .getParams())
        {
            newStreamStagePropertyEntities
                    .put(sourceStreamStageActionParameter.getName(),
                            mapStreamStageActionParameter(
                                    sourceStreamStageActionParameter.getName(),
                                    sourceStreamStageActionParameter,
                                    targetAction));
        }

        targetAction.setParams(CollectionUtility.clearAndFill(
                targetAction.getParams(), newStreamStagePropertyEntities));

        return targetAction;
    }

    /**
     * Reuses the entity's parameter under key, or creates one and registers it through addParam,
     * then stores the value after passing it with its key through ENCRYPTOR.encryptProperty.
     */
    public ActionParameterEntity mapStreamStageActionParameter(String key,
            ActionParameter actionParameter, ActionEntity actionEntity)
    {
        ActionParameterEntity targetStreamStageActionParameterEntity = actionEntity
                .getParams() == null ? null : actionEntity.getParams().get(key);

        if (targetStreamStageActionParameterEntity == null)
        {
            targetStreamStageActionParameterEntity = new ActionParameterEntity();
            actionEntity.addParam(key, targetStreamStageActionParameterEntity);
        }

        targetStreamStageActionParameterEntity.setName(key);
        String propertyValue = actionParameter.getValue();
        propertyValue = ENCRYPTOR.encryptProperty(key, propertyValue);
        targetStreamStageActionParameterEntity.setValue(propertyValue);
        
        return targetStreamStageActionParameterEntity;
    }

    /**
     * Maps each entity in turn and keeps list order; an empty list gives an empty result.
     */
    public List<Action> mapList(List<ActionEntity> actionEntities)
    {
        List<Action> targetStreamStageActions = new ArrayList<Action>();

        for (ActionEntity sourceActionEntity : actionEntities)
        {
            Action targetStreamStageAction = mapOne(sourceActionEntity);
            targetStreamStageActions.add(targetStreamStageAction);
        }
        return targetStreamStageActions;
    }
}
