/*
 * Exposes configuration reload and property maintenance: reloads are passed to Bootstrap, while
 * patching, reading and removing properties go straight to ConfigurationUtility.
 */
package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.administration.model.ReloadConfiguration;
import com.tortara.fusioncloud.common.ConfigurationUtility;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This provides implementation for {@link ConfigurationService} interface.
 */
@Component
public class ConfigurationServiceImpl implements ConfigurationService {

    @Autowired
    private Bootstrap bootstrap;

    @Override
    public void loadConfiguration(ReloadConfiguration conf) {
        // Properties are reloaded before dictionaries, so loadDictionaries sees a changed
        // fc.dictionary.base in the same request; with both flags false nothing is reloaded.
        if (conf.getReloadConfiguredProperties()) {
            bootstrap.loadConfiguredProperties();
        }
        if (conf.getReloadDictionaries()) {
            bootstrap.loadDictionaries();
        }
    }

    @Override
    public void patchProperties(Map<String, String> properties) {
        ConfigurationUtility.patchProperties(properties);
    }

    @Override
    public Properties getProperties() {
        return ConfigurationUtility.getProperties();
    }

    @Override
    public void removeProperties(List<String> properties) {
        ConfigurationUtility.removeProperties(properties);
    }
}
