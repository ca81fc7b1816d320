package com.tortara.fusioncloud.infrastructure.spi;

/**
 * The services of one infrastructure provider. Each provider registers its facade as a Spring
 * bean named after its provider package, for example
 * "com.tortara.fusioncloud.infrastructure.provider.aws"; InfrastructureProviderFacadeLocator finds
 * it by that name.
 */
public interface InfrastructureProviderFacade {

    SecurityService getSecurityService();

    DiscoveryService getDiscoveryService();

    ProvisioningService getProvisioningService();
}
