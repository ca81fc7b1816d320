/*
 * A deployment state that acts on the shared stream stage deployment context.
 */
package com.tortara.fusioncloud.release.core.promotion.states;

import com.tortara.fusioncloud.release.core.promotion.StreamStageDeploymentContext;

public interface StreamStageDeploymentState {
  void execute(StreamStageDeploymentContext context);
}
