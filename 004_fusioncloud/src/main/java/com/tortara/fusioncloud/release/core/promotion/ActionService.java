/*
 * Service contract for Action entities: on top of the inherited CRUD operations it runs a single
 * stream-stage action and exposes which actions and validation types are used before deployment.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.StreamStage;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionExecution;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;

import java.util.List;

public interface ActionService extends BasicCrudBusinessService<Action> {

    /**
     * Takes the pipeline, stage and deployment, the execution record, the application revisions
     * and builds in play, and a flag to skip pre-deployment steps, and returns a
     * StreamStageActionExecution.
     */
    StreamStageActionExecution executeStreamStageAction(ReleasePipeline releasePipeline, StreamStage stage, StreamStageDeployment streamStageDeployment, StreamStageActionExecution actionExecution,
                                                        List<ApplicationBlueprintRevision> applicationRevisions, List<ArtifactBuild> pipelineBuilds, boolean disablePreDeployments);

    List<Action> getPreValidationActions();

    List<PreDeploymentValidationType> getPreDeploymentValidationTypes(String actionId);
}
