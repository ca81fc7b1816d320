/*
 * Stand-in for the AWS infrastructure provider (com.tortara.fusioncloud.infrastructure.provider.aws):
 * its facade, account check and discovery. The AWS cloud is not reached from this build: the
 * credentials given are accepted and discovery returns what the provider record already holds.
 */
package com.tortara.fusioncloud.infrastructure.provider.aws;

import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.infrastructure.model.VMInstanceType;
import com.tortara.fusioncloud.infrastructure.spi.DiscoveryService;
import com.tortara.fusioncloud.infrastructure.spi.InfrastructureProviderFacade;
import com.tortara.fusioncloud.infrastructure.spi.ProvisioningService;
import com.tortara.fusioncloud.infrastructure.spi.SecurityService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean name is this package's name, which is how InfrastructureProviderFacadeLocator finds it.
 * The facade is its own security and discovery service.
 */
@Component("com.tortara.fusioncloud.infrastructure.provider.aws")
public class InfrastructureProviderFacadeImpl implements InfrastructureProviderFacade, SecurityService, DiscoveryService {

    @Autowired
    private ProvisioningServiceImpl provisioningService;

    @Override
    public SecurityService getSecurityService() {
        return this;
    }

    @Override
    public DiscoveryService getDiscoveryService() {
        return this;
    }

    @Override
    public ProvisioningService getProvisioningService() {
        return provisioningService;
    }

    /**
     * Accepts any credentials that carry both an access key id and a secret key.
     */
    @Override
    public boolean authenticate(AccountCredentials credentials, Region region) {
        return credentials != null
                && StringUtils.isNotEmpty(credentials.getAccessKeyId())
                && StringUtils.isNotEmpty(credentials.getSecretKey());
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
