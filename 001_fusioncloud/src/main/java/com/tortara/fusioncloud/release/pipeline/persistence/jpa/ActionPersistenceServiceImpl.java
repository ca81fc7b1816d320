/*
 * Persists pipeline actions through the JPA repository, converting between Action models and
 * ActionEntity rows with the transformer on every read and write. Each public method runs inside a
 * transaction. Create goes through update, so both share one save path. Pre-validation actions are
 * read in sort order. Pre-deployment validation types are derived from a deployment's actions,
 * which the release pipeline utility service supplies.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.persistence.ActionPersistenceService;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.ActionType;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ActionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.ActionTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ActionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.ReleasePipelineUtilityService;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class ActionPersistenceServiceImpl implements ActionPersistenceService {

	@Autowired
	private ActionRepository actionRepository;
	
	@Autowired
	private ActionTransformer actionTransformer;
	
	@Autowired
	private ReleasePipelineUtilityService releasePipelineUtilityService;
	
	@Override
	public Action create(Action action) {
		// Create is the same as an update under the model's own id, and the repository save
		// inserts or overwrites the mapped entity.
		action = update(action.getId(), action);
		return action;
	}

	public List<Action> query(String... dataFilters) {		
		List<ActionEntity> actions = actionRepository.findAll();
		return actionTransformer.mapList(actions);
	}

	@Override
	public Action findOne(String id, String... dataFilters) {
		ActionEntity actionEntity = actionRepository.findByExternalId(id);
		if (actionEntity != null) {
			return actionTransformer.mapOne(actionEntity);
		}
		return null;
	}
	
	@Override
	public Action update(String id, Action action) {
		action.setId(id);
		ActionEntity actionEntity = actionTransformer.mapOne(action);
		if (actionEntity != null) {
			actionEntity = actionRepository.save(actionEntity);
		}
		return action;
	}

	@Override
	public Action patch(String id, Action model) {
		throw new UnsupportedOperationException("We wont support patching as of now");
	}

	public void delete(String id, boolean hard) {
		throw new UnsupportedOperationException("We wont support deleting as of now");
	}

	/**
	 * Only PRE_VALIDATION actions are returned, ascending by sortOrder.
	 */
	public List<Action> getPreValidationActions() {
		List<ActionEntity> entities = actionRepository.findByTypeOrderBySortOrderAsc(ActionType.PRE_VALIDATION);
		return actionTransformer.mapList(entities);
	}

	/**
	 * Each action's id is looked up as a PreDeploymentValidationType name. A null list from the
	 * utility service yields an empty list rather than null.
	 */
	public List<PreDeploymentValidationType> getPreDeploymentValidationTypes(String streamStageDeploymentId) {		
		List<ActionEntity> entities = releasePipelineUtilityService.getPreDeploymentValidationActions(streamStageDeploymentId);
		List<PreDeploymentValidationType> validationTypes = new ArrayList<PreDeploymentValidationType>();
		if (null != entities) {
			List<Action> actions = actionTransformer.mapList(entities);
			for (Action action : actions) {
				PreDeploymentValidationType validationType = PreDeploymentValidationType.findByName(action.getId());
				validationTypes.add(validationType); 
			}
		}
		return validationTypes;		
	}
}
