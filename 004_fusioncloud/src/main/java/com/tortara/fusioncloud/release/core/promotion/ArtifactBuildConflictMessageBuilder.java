/*
 * Supplies the error text for the artifact-build-conflict pre-deployment validation by reading it
 * back from the validation context attributes.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ArtifactBuildConflictMessageBuilder implements PreDeploymentValidationMessageBuilder {

    @Override
    public String constructErrorMessage(Map<String, Object> contextAttributes) {
        // Yields null when the key is absent; the key must match the one
        // ArtifactBuildConflictValidation writes.
        return (String) contextAttributes.get("ARTIFACT_BUILD_CONFLICT_ERROR_MESSAGE");
    }

    @Override
    public PreDeploymentValidationType getValidationType() {
        return PreDeploymentValidationType.ABP_ARTIFACT_BUILD_CONFLICT;
    }
}
