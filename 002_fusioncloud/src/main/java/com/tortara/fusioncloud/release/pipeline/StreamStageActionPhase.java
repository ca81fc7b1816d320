/*
 * Names the two points around a deployment at which stage actions run.
 */
package com.tortara.fusioncloud.release.pipeline;

public enum StreamStageActionPhase {
    PRE, POST
}
