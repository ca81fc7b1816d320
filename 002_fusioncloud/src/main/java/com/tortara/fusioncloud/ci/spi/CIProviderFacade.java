package com.tortara.fusioncloud.ci.spi;

import com.tortara.fusioncloud.ci.spi.internal.CloneRepoService;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;

/**
 * The services a CI provider offers. Each provider registers one facade bean, named after its
 * package; {@link CIProviderFacadeLocator} finds it by server type.
 */
public interface CIProviderFacade {

    RegistrationService getRegistrationService();

    CIServerConfigurationService getCIServerConfigurationService();

    ServerConfigurationDiscoveryService getServerConfigurationDiscoveryService();

    /**
     * The services that run work on an orchestrating CI server.
     */
    Internal<ContinuousIntegrationServer> getInternalServiceGateway();

    /**
     * Services that run jobs on an orchestrating CI server described by T.
     */
    interface Internal<T> {

        CloneRepoService<T> getCloneRepoService();

        CIServerJobService<T> getJobService();
    }
}
