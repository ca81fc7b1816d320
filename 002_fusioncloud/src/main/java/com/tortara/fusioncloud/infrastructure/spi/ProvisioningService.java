package com.tortara.fusioncloud.infrastructure.spi;

import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderSelection;
import com.tortara.fusioncloud.model.LogObserver;

import java.util.Collection;
import java.util.List;

/**
 * Creates, starts and removes the machines of compute nodes. Progress goes to the given log
 * observer.
 */
public interface ProvisioningService {

    /**
     * Creates the machine of the node and fills in the node's cloud instance id and host.
     */
    void provisionComputeNode(InfrastructureProviderSelection selection, ComputeNode computeNode,
            LogObserver logObserver);

    /**
     * Like provisionComputeNode, on spot capacity at the selection's spot price.
     */
    void provisionSpotComputeNode(InfrastructureProviderSelection selection, ComputeNode computeNode,
            LogObserver logObserver);

    /**
     * Applies the selection's instance settings to a created machine.
     */
    void changeInstanceAttribute(InfrastructureProviderSelection selection, String cloudInstanceId,
            LogObserver logObserver);

    void startComputeNodes(InfrastructureProviderSelection selection, List<String> cloudInstanceIds,
            LogObserver logObserver);

    void terminateComputeNodes(InfrastructureProviderSelection selection, Collection<ComputeNode> computeNodes,
            LogObserver logObserver);

    void terminateSpotComputeNodes(InfrastructureProviderSelection selection,
            Collection<ComputeNode> computeNodes, LogObserver logObserver);
}
