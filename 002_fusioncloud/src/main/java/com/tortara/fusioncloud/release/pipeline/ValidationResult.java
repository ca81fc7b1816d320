/*
 * Carries the outcome of a pre-deployment check as a success flag plus an optional list of typed
 * failures. The class annotation leaves the flag out of JSON, so a serialized result carries only
 * its failures.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tortara.fusioncloud.model.enumr.PreDeploymentValidationType;

import java.util.ArrayList;
import java.util.List;

/**
 * A result of a pre deployment check.
 */
@JsonIgnoreProperties(value={ "success" })
public class ValidationResult {
    private boolean success;
    private List<Failure> failures;

    public ValidationResult(boolean success) {
        this.success = success;
    }

    // Leaves success at its default of false, so a result built from failures reports failure even
    // when the list is empty.
    public ValidationResult(List<Failure> failures) {
        this.failures = failures;
    }

    public boolean isSuccess() {
        return success;
    }

    // Returns the same flag as isSuccess.
    public boolean getSuccess() {
        return success;
    }

    public List<Failure> getFailures() {
        return failures;
    }

    public void setFailures(List<Failure> failures) {
        this.failures = failures;
    }

    // Creates the list on first use; adding a failure does not change the success flag.
    public void addFailure(Failure failure) {
        if (null == failures) {
            failures = new ArrayList<>();
        }
        failures.add(failure);
    }

    // Pairs a validation type with its message; both are fixed at construction, as the class has
    // no setters.
    public static class Failure {
        private String errorMessage;
        private PreDeploymentValidationType errorType;

        public Failure(PreDeploymentValidationType errorType, String errorMessage) {
            this.errorType = errorType;
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public PreDeploymentValidationType getErrorType() {
            return errorType;
        }
    }
}
