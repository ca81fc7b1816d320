/*
 * Converts links between a stream stage and an action, with their phase, order and enabled flag,
 * between JPA entities and API objects. Reading copies fields with Dozer, converts the linked
 * action, and can reduce it to its external id alone. Writing reuses the stream stage's existing
 * link for the same action id and phase, or creates one tied to that stage and to the action found
 * by id. It then updates phase, order and enabled flag.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.StreamStageAction;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamStageEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ActionRepository;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StreamStageActionAssociationTransformer {
    
    @Autowired
    private ActionRepository actionRepository;
    @Autowired
	private ActionTransformer actionTransformer;
    
    @Autowired
    private Mapper dozerMapper;

    /**
     * The full action is always converted first. When withDetail is false, it is replaced by an
     * Action built only from the entity's external id.
     */
    public StreamStageAction mapOne(StreamStageActionEntity source, boolean withDetail) {
    	StreamStageAction targetAction = new StreamStageAction();
		
    	dozerMapper.map(source, targetAction);
		targetAction.setAction(actionTransformer.mapOne(source.getAction()));
		if(!withDetail) {
			Action simplifiedAction = new Action(source.getAction().getExternalId());
			targetAction.setAction(simplifiedAction);
		}
		return targetAction;
    }
    

    /**
     * Returns null when the source or its action id is null, so callers get no entity in that
     * case. An action id together with a phase identifies an existing link. The stored action is
     * resolved only when a new link is created.
     */
    public StreamStageActionEntity mapOne(StreamStageAction sourceAction, StreamStageEntity targetStreamStageEntity) {
    	StreamStageActionEntity targetActionAssociation = null;
    	if(sourceAction != null && sourceAction.getActionId() != null) {

	    	targetActionAssociation = targetStreamStageEntity.findAction(sourceAction.getActionId(), sourceAction.getPhase());
	    	if(targetActionAssociation == null) {
	    		targetActionAssociation = new StreamStageActionEntity();
	    		targetActionAssociation.setStreamStage(targetStreamStageEntity);
	    		ActionEntity targetAction = actionRepository.findByExternalId(sourceAction.getActionId());
	    		targetActionAssociation.setAction(targetAction);
	    	}
	    	
	    	targetActionAssociation.setPhase(sourceAction.getPhase());
	    	targetActionAssociation.setOrder(sourceAction.getOrder());
	    	targetActionAssociation.setEnabled(sourceAction.isEnabled());
    	}
    	return targetActionAssociation;
    }
    
    /**
     * Results go into a HashSet, so elements that StreamStageAction's equals and hashCode treat as
     * equal are kept once, and input order is not preserved.
     */
    public Set<StreamStageAction> mapList(Collection<StreamStageActionEntity> sourceActions, boolean withDetail) {
    	Set<StreamStageAction> targetActions = new HashSet<>();
    	for(StreamStageActionEntity sourceAction: sourceActions) {
    		targetActions.add(mapOne(sourceAction, withDetail));
    	}
    	return targetActions;
    }
}
