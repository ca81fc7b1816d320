/*
 * Contract for registering release pipelines and running their status and revision processing.
 */
package com.tortara.fusioncloud.release.pipeline.core;

public interface ReleasePipelineOrchestrator {

	void register(String pipelineId);

	void orchestrate(String pipelineId, boolean recordExecutionTime);

	void initialize();

    void orchestrateOnActivate(String pipelineId);

}
