/*
 * Pre-deployment check that fails a stream stage deployment when its artifact builds collide with
 * others, searching first within the stream, then across streams, then across release pipelines.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.exception.workflow.WorkflowException;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;
import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ArtifactBuildConflictValidation extends PreDeploymentValidationBase {

    @Autowired
    private ReleasePipelineService releasePipelineService;

    @Override
    public boolean execute(ValidationContext context) throws WorkflowException {


        // A pipeline with pre-validations disabled passes immediately, without any lookup.
        if(context.getReleasePipeline().getDisablePreValidations()) {
            return true;
        }

        // Each search returns a message or null; the next, wider search runs only while nothing
        // has been found, so the first conflict found is the one reported.
        String errorMessage = releasePipelineService.findAnyDuplicateArtifactsInAStream(context.getStreamStageDeploymentId());

        if(null==errorMessage) {
            errorMessage = releasePipelineService.findAnyDuplicateArtifactsAcrossStreams(context.getStreamStageDeploymentId());
        }

        if(null==errorMessage) {
            errorMessage = releasePipelineService.findAnyDuplicateArtifactsAcrossReleasePipelines(context.getStreamStageDeploymentId());
        }

        if(null!=errorMessage) {

            // The message is stored in the context before throwing so that the matching message
            // builder can read it back under the same key.
            setContextAtttribute(context, "ARTIFACT_BUILD_CONFLICT_ERROR_MESSAGE", errorMessage);
            throw getException(context, "MYST4100", null);
        }
        return false;
    }

    @Override
    public PreDeploymentValidationType getValidationType() {
        return PreDeploymentValidationType.ABP_ARTIFACT_BUILD_CONFLICT;
    }
}
