package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;

import java.util.Map;

/**
 * Defines a translator transforms validation exception and its context to high level error message
 * that can be shown to users.
 *
 */
public interface PreDeploymentValidationMessageBuilder {
    /**
     * Receives the context attributes stored by the validation of the same type, as returned by
     * getValidationType.
     */
    String constructErrorMessage(Map<String, Object> contextAttributes);
    PreDeploymentValidationType getValidationType();
}
