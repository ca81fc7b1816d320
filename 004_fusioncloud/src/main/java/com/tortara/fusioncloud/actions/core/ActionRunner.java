/*
 * Contract for an action that carries a configuration through its accessors and reports failure of
 * run as ActionException.
 */
package com.tortara.fusioncloud.actions.core;

import com.tortara.fusioncloud.model.MySTStudioConfiguration;
import com.tortara.myst.exceptions.ActionException;

public interface ActionRunner {
    void run() throws ActionException;

    void setConfiguration(MySTStudioConfiguration configuration);

    MySTStudioConfiguration getConfiguration();
}
