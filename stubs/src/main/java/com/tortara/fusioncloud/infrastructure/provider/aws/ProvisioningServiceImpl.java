/*
 * Stand-in for the AWS provisioning service
 * (com.tortara.fusioncloud.infrastructure.provider.aws.ProvisioningServiceImpl), which creates,
 * starts and terminates EC2 instances for compute nodes and reads spot prices. The AWS cloud is
 * not reached from this build: no instance is created, started or terminated, and spot prices
 * come from the request.
 */
package com.tortara.fusioncloud.infrastructure.provider.aws;

import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.infrastructure.model.CurrentSpotInstancePricing;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.infrastructure.spi.ProvisioningService;
import com.tortara.fusioncloud.model.LogObserver;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Gives each new compute node an instance id of its own and otherwise only records what it was
 * asked to do.
 */
@Component
public class ProvisioningServiceImpl implements ProvisioningService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProvisioningServiceImpl.class);

    /**
     * Keeps a cloud instance id the node already has; otherwise gives it a new one in the form
     * "i-" and 17 hexadecimal digits. A node without a host gets an empty one, so that the later
     * steps can give it credentials; a host the node has is left as it is.
     */
    @Override
    public void provisionComputeNode(InfrastructureProviderSelection selection, ComputeNode computeNode,
            LogObserver logObserver) {
        if (computeNode.getHost() == null) {
            computeNode.setHost(new Host());
        }
        if (computeNode.getCloudInstanceId() == null) {
            computeNode.setCloudInstanceId("i-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17));
        }
        log(logObserver, "No EC2 instance was created for the compute node {}; it is recorded as {}",
                computeNode.getLinkedNodeTemplate() == null ? null : computeNode.getLinkedNodeTemplate().getId(),
                computeNode.getCloudInstanceId());
    }

    /**
     * Same as provisionComputeNode.
     */
    @Override
    public void provisionSpotComputeNode(InfrastructureProviderSelection selection, ComputeNode computeNode,
            LogObserver logObserver) {
        provisionComputeNode(selection, computeNode, logObserver);
    }

    @Override
    public void changeInstanceAttribute(InfrastructureProviderSelection selection, String cloudInstanceId,
            LogObserver logObserver) {
        log(logObserver, "No attribute of the EC2 instance {} was changed", cloudInstanceId);
    }

    @Override
    public void startComputeNodes(InfrastructureProviderSelection selection, List<String> cloudInstanceIds,
            LogObserver logObserver) {
        log(logObserver, "No EC2 instance was started of {}", cloudInstanceIds);
    }

    @Override
    public void terminateComputeNodes(InfrastructureProviderSelection selection, Collection<ComputeNode> computeNodes,
            LogObserver logObserver) {
        for (ComputeNode computeNode : computeNodes) {
            log(logObserver, "The EC2 instance {} was not terminated", computeNode.getCloudInstanceId());
        }
    }

    @Override
    public void terminateSpotComputeNodes(InfrastructureProviderSelection selection,
            Collection<ComputeNode> computeNodes, LogObserver logObserver) {
        terminateComputeNodes(selection, computeNodes, logObserver);
    }

    /**
     * Reads no price: returns the spot price the request already carries, null when it carries
     * none.
     */
    public String currentSpotPrice(CurrentSpotInstancePricing pricing) {
        LOGGER.info("No spot price was read for {} in {} (the AWS provider is not part of this build)",
                pricing.getInstanceType(), pricing.getRegion());
        return pricing.getSpotPrice();
    }

    private void log(LogObserver logObserver, String message, Object... args) {
        String text = message + " (the AWS provider is not part of this build)";
        LOGGER.info(text, args);
        logObserver.record(text, args);
    }
}
