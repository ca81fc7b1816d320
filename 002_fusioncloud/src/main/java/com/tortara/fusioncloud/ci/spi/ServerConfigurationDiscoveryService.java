package com.tortara.fusioncloud.ci.spi;

import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.serverconfig.discovery.ServerConfiguration;

/**
 * Reads a CI server's configuration and narrows it to what a continuous delivery profile uses.
 */
public interface ServerConfigurationDiscoveryService {

    /**
     * The configuration of the profile's CI server, as the server reports it.
     */
    ServerConfiguration discover(ContinuousDeliveryProfile configDefinition);

    /**
     * Keeps only the binary repositories and credentials that match the profile. The given
     * configuration is changed in place and returned.
     */
    ServerConfiguration filter(ContinuousDeliveryProfile configDefinition, ServerConfiguration rawServerConfiguration);
}
