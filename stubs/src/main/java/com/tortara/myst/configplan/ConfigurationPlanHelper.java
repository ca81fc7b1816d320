/*
 * Stand-in for the engine's ConfigurationPlanHelper (com.tortara.myst.configplan), which applies a
 * configuration plan to an artifact. The engine is not part of this build: this stand-in changes
 * no file and reports success.
 */
package com.tortara.myst.configplan;

import com.tortara.myst.exceptions.ConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies configuration plans.
 */
public class ConfigurationPlanHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationPlanHelper.class);

    private ConfigurationPlanHelper() {
    }

    /**
     * Changes nothing and returns a successful result.
     */
    public static SubstitutionResource executePlan(PlanExecutionOptions options) throws ConfigurationException {
        LOGGER.info("Configuration plan {} under {} is not applied: the configuration engine is not part of this build",
                options.getConfigurationPlan(), options.getRoot());
        return new SubstitutionResource(true);
    }
}
