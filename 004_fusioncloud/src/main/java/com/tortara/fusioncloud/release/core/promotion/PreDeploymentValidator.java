/*
 * Contract for running the pre-deployment validations described by a ValidationContext and
 * returning their combined result.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.release.pipeline.ValidationContext;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;

public interface PreDeploymentValidator {
	ValidationResult performValidations(ValidationContext preDeploymentValidationRequest);
}
