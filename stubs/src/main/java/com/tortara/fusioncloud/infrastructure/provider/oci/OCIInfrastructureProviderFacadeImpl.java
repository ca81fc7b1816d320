/*
 * Stand-in for the OCI infrastructure provider (com.tortara.fusioncloud.infrastructure.provider.oci):
 * its facade, account check and discovery. The OCI cloud is not reached from this build: the
 * credentials given are accepted and discovery returns what the provider record already holds.
 */
package com.tortara.fusioncloud.infrastructure.provider.oci;

import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.infrastructure.model.VMInstanceType;
import com.tortara.fusioncloud.infrastructure.spi.DiscoveryService;
import com.tortara.fusioncloud.infrastructure.spi.InfrastructureProviderFacade;
import com.tortara.fusioncloud.infrastructure.spi.ProvisioningService;
import com.tortara.fusioncloud.infrastructure.spi.SecurityService;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The bean name is this package's name, which is how InfrastructureProviderFacadeLocator finds it.
 * The facade is its own security and discovery service. OCI nodes are provisioned per platform
 * instance through OCIProvisioningServiceImpl, so the facade has no provisioning service.
 */
@Component("com.tortara.fusioncloud.infrastructure.provider.oci")
public class OCIInfrastructureProviderFacadeImpl implements InfrastructureProviderFacade, SecurityService, DiscoveryService {

    @Override
    public SecurityService getSecurityService() {
        return this;
    }

    @Override
    public DiscoveryService getDiscoveryService() {
        return this;
    }

    /**
     * Throws UnsupportedOperationException: see OCIProvisioningServiceImpl.
     */
    @Override
    public ProvisioningService getProvisioningService() {
        throw new UnsupportedOperationException(
                "OCI compute nodes are provisioned through OCIProvisioningServiceImpl");
    }

    /**
     * Accepts any credentials given.
     */
    @Override
    public boolean authenticate(AccountCredentials credentials, Region region) {
        return credentials != null;
    }

    /**
     * Returns the given instance types.
     */
    @Override
    public Map<String, VMInstanceType> discoverInstanceTypes(Map<String, VMInstanceType> instanceTypes) {
        return instanceTypes;
    }

    /**
     * Returns the given region.
     */
    @Override
    public Region discoverRegion(AccountCredentials credentials, Region region) {
        return region;
    }
}
