/*
 * Stores the configuration for subclasses, which supply run; the field stays null until
 * setConfiguration is called, so a run that reads it needs that call first.
 */
package com.tortara.fusioncloud.actions.core;

import com.tortara.fusioncloud.model.MySTStudioConfiguration;

public abstract class BaseActionRunner implements ActionRunner {
    private MySTStudioConfiguration configuration;

    @Override
    public MySTStudioConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(MySTStudioConfiguration configuration) {
        this.configuration = configuration;
    }
}
