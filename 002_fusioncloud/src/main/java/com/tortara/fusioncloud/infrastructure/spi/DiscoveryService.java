package com.tortara.fusioncloud.infrastructure.spi;

import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.infrastructure.model.VMInstanceType;

import java.util.Map;

/**
 * Reads what a provider account offers.
 */
public interface DiscoveryService {

    /**
     * Returns the instance types the provider offers, keyed by id. The given map holds the types
     * already known for the account.
     */
    Map<String, VMInstanceType> discoverInstanceTypes(Map<String, VMInstanceType> instanceTypes);

    /**
     * Returns the region with the resources found in it (VPCs, images, key pairs, hosts).
     */
    Region discoverRegion(AccountCredentials credentials, Region region);
}
