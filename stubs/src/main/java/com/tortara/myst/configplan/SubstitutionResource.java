/*
 * Stand-in for the engine's SubstitutionResource (com.tortara.myst.configplan), the outcome of a
 * configuration plan run. The engine is not part of this build.
 */
package com.tortara.myst.configplan;

/**
 * The outcome of applying a configuration plan.
 */
public class SubstitutionResource {

    private final boolean success;

    public SubstitutionResource(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
