/*
 * Stand-in for the engine's PlanExecutionOptions (com.tortara.myst.configplan), the settings of one
 * configuration plan run. The engine is not part of this build.
 */
package com.tortara.myst.configplan;

import java.io.File;
import java.util.Properties;

/**
 * What ConfigurationPlanHelper.executePlan is to apply, and where.
 */
public class PlanExecutionOptions {

    private final File root;
    private String configurationPlan;
    private Properties variableMap;
    private boolean overwrite;
    private boolean ignoreMissingMystConfigPlan;
    private boolean configPlanApply;

    /**
     * The root is the folder the plan's paths are relative to.
     */
    public PlanExecutionOptions(File root) {
        this.root = root;
    }

    public PlanExecutionOptions withConfigurationPlan(String configurationPlan) {
        this.configurationPlan = configurationPlan;
        return this;
    }

    public PlanExecutionOptions withVariableMap(Properties variableMap) {
        this.variableMap = variableMap;
        return this;
    }

    public PlanExecutionOptions withOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public PlanExecutionOptions withIgnoreMissingMystConfigPlan(boolean ignoreMissingMystConfigPlan) {
        this.ignoreMissingMystConfigPlan = ignoreMissingMystConfigPlan;
        return this;
    }

    public PlanExecutionOptions withConfigPlanApply(boolean configPlanApply) {
        this.configPlanApply = configPlanApply;
        return this;
    }

    public File getRoot() {
        return root;
    }

    public String getConfigurationPlan() {
        return configurationPlan;
    }
}
