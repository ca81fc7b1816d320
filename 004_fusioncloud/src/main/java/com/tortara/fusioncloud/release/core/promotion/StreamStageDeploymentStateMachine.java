/*
 * Contract for moving a stream stage deployment along, given its context holder.
 */
package com.tortara.fusioncloud.release.core.promotion;

public interface StreamStageDeploymentStateMachine {
	void transition(StreamStageDeploymentContext streamStageDeploymentContext);
}
