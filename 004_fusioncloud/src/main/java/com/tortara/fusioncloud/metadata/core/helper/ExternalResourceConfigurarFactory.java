/*
 * Static factory that maps a key to a configurer implementation; DEFAULT is the only key it knows.
 */
package com.tortara.fusioncloud.metadata.core.helper;

import com.tortara.fusioncloud.ci.spi.CIProviderFacadeLocator;

public final class ExternalResourceConfigurarFactory {

    private ExternalResourceConfigurarFactory() {

    }

    public static final String DEFAULT = "DEFAULT";

    public static ExternalResourceConfigurar getExternalResourceConfigurar(final String key, final CIProviderFacadeLocator facadeLocator) {
        // Any other key throws IllegalStateException, and a null key throws NullPointerException
        // from the string switch.
        switch (key) {
            case DEFAULT:
                return new DefaultExternalResourceConfigurar(facadeLocator);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Shortcut for the DEFAULT key.
     */
    public static ExternalResourceConfigurar getDefaultExternalResourceConfigurar(final CIProviderFacadeLocator facadeLocator) {
        return getExternalResourceConfigurar(DEFAULT, facadeLocator);
    }
}
