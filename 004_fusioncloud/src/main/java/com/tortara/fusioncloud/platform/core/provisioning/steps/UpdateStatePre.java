/*
 * Workflow step that puts a platform instance into an in-progress state before its requested
 * action runs. It first adds a default mock configuration if mocking is on globally and the
 * context has none. It then marks the intended action IN_PROGRESS and makes it the current action.
 * PROVISION, non-dry-run UPDATE and TERMINATE write a matching NodeState to both the context's
 * instance and persistence. DEPLOY instead loads the targeted application blueprint revision into
 * the context.
 */
package com.tortara.fusioncloud.platform.core.provisioning.steps;

import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.workflow.StepBase;
import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.model.MockConfiguration;
import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.NodeState;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.core.provisioning.InstanceContext;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;

import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sets a temporary in-progress state on the instance before the requested action runs.
 * 
 */
@Component(value = "provisioning.steps.updateStatePre")
public class UpdateStatePre extends StepBase<InstanceContext> {

	@Autowired
	private PlatformInstancePersistenceService instancePersistenceService;

	@Autowired
	private ApplicationBlueprintPersistenceService abpPersistenceService;

	/**
	 * Wrapped in a Provider, so the PlatformInstanceService bean is looked up only when get() is
	 * called in execute.
	 */
	@Autowired
	private javax.inject.Provider<PlatformInstanceService> platformInstanceService;

	@Override
	public boolean execute(InstanceContext context) throws WorkflowException {
		// If mock is enabled, use a default mock configuration
		boolean mockEnabled = ConfigurationUtility.isMockEnabled();
		// A mock configuration already on the context is kept; a default one is added only when
		// the global switch is on and the context has none.
		if (mockEnabled && !context.isMockEnabled()) {
			context.setMockConfiguration(new MockConfiguration());
		}

		PlatformInstanceAction intendedInstanceAction = context.getIntendedInstanceAction();
		String instanceId = context.getPlatformInstance().getId();
		String actionId = intendedInstanceAction.getId();
		// Set action to IN_PROGRESS
		platformInstanceService.get().updateAction(instanceId, actionId, LifecycleStatus.IN_PROGRESS, null, null, null);
		instancePersistenceService.setCurrentAction(instanceId, actionId);

		NodeState preInstanceState = null;
		DeploymentStatus deploymentStatus = null;
		PlatformInstanceActionType intendedInstanceActionType = intendedInstanceAction.getType();

		switch (intendedInstanceActionType) {
		case PROVISION:
			preInstanceState = NodeState.CREATE_IN_PROGRESS;
			break;
		case UPDATE:
			// A dry-run UPDATE leaves preInstanceState null, so the lifecycle state is neither
			// changed in memory nor persisted.
			if (!intendedInstanceAction.getDryRun())
				preInstanceState = NodeState.UPDATE_IN_PROGRESS;
			break;
		case TERMINATE:
			preInstanceState = NodeState.DELETE_IN_PROGRESS;
			break;
		case DEPLOY:
			deploymentStatus = DeploymentStatus.IN_PROGRESS;
			break;
		default:
			break;
		}

		if (preInstanceState != null) {
			context.getPlatformInstance().setLifecycleState(preInstanceState);
			instancePersistenceService.updateState(instanceId, preInstanceState);
			// Reads the stored instance back and copies its creation timestamp onto the in-memory
			// instance held by the context.
			context.getPlatformInstance().setCreationDateTime(instancePersistenceService.findOne(instanceId).getCreationDateTime());
		}
		if (deploymentStatus != null) {
			// The revision is found by the action's blueprint external id, version number and
			// revision number.
			String blueprintId = intendedInstanceAction.getAppBlueprintExternalId();
			String userVersion = intendedInstanceAction.getAppBlueprintVersionNo();
			Integer revisionNumber = intendedInstanceAction.getAppBlueprintRevisionNo();
			ApplicationBlueprintRevision applicationBlueprintRevision = abpPersistenceService.findRevision(blueprintId, userVersion,
					revisionNumber);
			context.setApplicationBlueprintRevision(applicationBlueprintRevision);
		}

		return false;
	}

}
