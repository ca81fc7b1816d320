/*
 * Stand-in for the OCI provisioning of a platform instance
 * (com.tortara.fusioncloud.infrastructure.provider.oci.OCIProvisioningServiceImpl), which creates
 * and destroys the instance's OCI resources from the Terraform configuration in a folder. The OCI
 * cloud is not reached from this build: nothing is created or destroyed.
 */
package com.tortara.fusioncloud.infrastructure.provider.oci;

import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provisions the OCI resources of one platform instance. Progress goes to the log observer.
 */
public class OCIProvisioningServiceImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(OCIProvisioningServiceImpl.class);

    private final String platformInstanceId;
    private final LogObserver logObserver;

    public OCIProvisioningServiceImpl(String platformInstanceId, LogObserver logObserver) {
        this.platformInstanceId = platformInstanceId;
        this.logObserver = logObserver;
    }

    /**
     * Returns the given service template unchanged: no resource is created.
     */
    public ServiceTemplate provisionComputeNode(InfrastructureProviderSelection selection,
            ServiceTemplate serviceTemplate, File configurationDirectory) {
        log("No OCI resources were created for the platform instance {} from {}: the OCI provider is not part of this build",
                configurationDirectory);
        return serviceTemplate;
    }

    /**
     * Destroys nothing.
     */
    public void destroy(InfrastructureProviderSelection selection, ServiceTemplate serviceTemplate,
            File terraformDirectory) {
        log("No OCI resources were destroyed for the platform instance {} from {}: the OCI provider is not part of this build",
                terraformDirectory);
    }

    private void log(String message, File directory) {
        LOGGER.info(message, platformInstanceId, directory);
        logObserver.record(message, platformInstanceId, directory);
    }
}
