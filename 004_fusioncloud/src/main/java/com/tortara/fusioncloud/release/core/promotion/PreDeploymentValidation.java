/*
 * Workflow step contract for pre-deployment checks; implementations also name the
 * PreDeploymentValidationType they perform.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.common.workflow.Step;
import com.tortara.fusioncloud.common.workflow.WorkflowContext;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;

public interface PreDeploymentValidation<T extends WorkflowContext> extends Step<T> {

	PreDeploymentValidationType getValidationType();
}
