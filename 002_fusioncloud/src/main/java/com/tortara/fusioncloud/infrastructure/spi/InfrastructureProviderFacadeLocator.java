package com.tortara.fusioncloud.infrastructure.spi;

import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;

import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the facade of a provider among the InfrastructureProviderFacade beans. A facade bean is
 * named after its provider package: "com.tortara.fusioncloud.infrastructure.provider." followed by
 * the flavour in lower case. The same facade serves on-demand and pre-existing accounts of a
 * flavour.
 */
@Component
public class InfrastructureProviderFacadeLocator {

    private static final String PROVIDER_PACKAGE = "com.tortara.fusioncloud.infrastructure.provider.";

    /**
     * Every facade bean, keyed by bean name.
     */
    @Autowired
    private Map<String, InfrastructureProviderFacade> facades;

    /**
     * Throws IllegalArgumentException when no provider of that flavour is installed.
     */
    public InfrastructureProviderFacade getFacade(InfrastructureProviderType type,
            InfrastructureProviderFlavour flavour) {
        InfrastructureProviderFacade facade = facades.get(PROVIDER_PACKAGE + flavour.name().toLowerCase(Locale.ROOT));
        if (facade == null) {
            throw new IllegalArgumentException("No infrastructure provider is installed for the type "
                    + type + " and the flavour " + flavour);
        }
        return facade;
    }
}
