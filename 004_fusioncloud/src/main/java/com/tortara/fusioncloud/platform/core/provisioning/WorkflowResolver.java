package com.tortara.fusioncloud.platform.core.provisioning;

import com.tortara.fusioncloud.common.workflow.Workflow;
import com.tortara.fusioncloud.common.workflow.WorkflowCatalog;
import com.tortara.fusioncloud.platform.model.PlatformFlavour;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public final class WorkflowResolver {

	@Autowired
	private WorkflowCatalog workflowCatalog;

	/**
	 * Finds the most precise workflow ID that can be used to orchestrate the
	 * requested action. In absence of any exactly matched workflow ID, most
	 * preferential and generic ID will be used to resolve the workflow.
	 * 
	 * This method is not generic, platform instance specific.
	 * 
	 * @param platformFlavour
	 *            Flavour of platform being resolved for.
	 * @param platformInstanceAction
	 *            Action being orchestrated.
	 * @return Instance of workflow that can be used to orchestrate the desired
	 *         action.
	 */
	public Workflow resolve(PlatformFlavour platformFlavour,
			PlatformInstanceActionType platformInstanceAction) {

		// Ids are tried in this order, all lowercased: workflow.<flavour>.<action>,
		// workflow.*.<action>, workflow.<flavour>.*, then workflow.*. An action-wide workflow
		// therefore wins over a flavour-wide one.
		String workflowId = String.format("workflow.%s.%s", platformFlavour.toString(),
				platformInstanceAction.toString());

		Workflow workflow = workflowCatalog.getWorkflow(workflowId.toLowerCase());

		if (workflow == null) {
			workflowId = String.format("workflow.*.%s",
					platformInstanceAction.toString());
			workflow = workflowCatalog.getWorkflow(workflowId.toLowerCase());
		}

		if (workflow == null) {
			workflowId = String.format("workflow.%s.*", platformFlavour.toString());
			workflow = workflowCatalog.getWorkflow(workflowId.toLowerCase());
		}

		if (workflow == null) {
			workflowId = "workflow.*";
			workflow = workflowCatalog.getWorkflow(workflowId.toLowerCase());
		}

		// Null when none of the four ids is in the catalog.
		return workflow;
	}
}
