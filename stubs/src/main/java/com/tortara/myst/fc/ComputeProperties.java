/*
 * Stand-in for the engine's property computation (com.tortara.myst.fc.ComputeProperties), which
 * derives every property of a platform model from the ones a user gave. The engine is not part of
 * this build: this stand-in computes nothing and passes the given properties through.
 */
package com.tortara.myst.fc;

import java.util.Properties;

/**
 * Computes the full set of model properties from the user's ones.
 */
public class ComputeProperties {

    /**
     * The flag is an option of the engine's computation; the stand-in has nothing to apply it to.
     */
    public ComputeProperties(boolean option) {
    }

    /**
     * Returns a copy of the given properties: nothing is derived or validated.
     */
    public Properties execute(Properties properties) throws ComputePropertiesException {
        Properties computedProperties = new Properties();
        computedProperties.putAll(properties);
        return computedProperties;
    }
}
