package com.tortara.fusioncloud.ci.spi;

import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Finds the facade of a CI provider. A provider registers its facade as a bean named
 * "com.tortara.fusioncloud.ci.provider." followed by the lower-case server type, for example
 * "com.tortara.fusioncloud.ci.provider.jenkins".
 */
@Component
public class CIProviderFacadeLocator {

    private static final String FACADE_BEAN_PREFIX = "com.tortara.fusioncloud.ci.provider.";

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Throws NoSuchBeanDefinitionException when no provider for the type is deployed.
     */
    public CIProviderFacade getFacade(ContinuousIntegrationServerType type) {
        return applicationContext.getBean(FACADE_BEAN_PREFIX + type.name().toLowerCase(Locale.ROOT),
                CIProviderFacade.class);
    }
}
