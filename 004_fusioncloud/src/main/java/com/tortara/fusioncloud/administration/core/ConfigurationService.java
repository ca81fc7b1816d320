package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.administration.model.ReloadConfiguration;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This service is responsible for reloading the configuration of the application.
 *
 */
public interface ConfigurationService {

    /**
     * Loads the configuration of the application.
     *
     * @param conf contains flags of different configurations should be loaded in the application.
     */
    void loadConfiguration(ReloadConfiguration conf);

    /**
     * Patch the configured properties of the platform.
     *
     * @param properties A map of properties that should be patched into this system.
     */
    void patchProperties(Map<String, String> properties);

    /**
     * Return all the configured properties of the platform.
     *
     * @return Configured Properties.
     */
    Properties getProperties();

    /**
     * Removes specified properties from the configuration.
     *
     * @param properties property names to remove
     */
    void removeProperties(List<String> properties);

}
