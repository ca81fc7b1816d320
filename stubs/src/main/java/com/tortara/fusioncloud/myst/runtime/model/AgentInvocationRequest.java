/*
 * Stand-in for the agent runtime's AgentInvocationRequest
 * (com.tortara.fusioncloud.myst.runtime.model), everything one agent run needs. The agent runtime
 * is not part of this build. AgentInvocationRequestBuilder fills it.
 */
package com.tortara.fusioncloud.myst.runtime.model;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.model.MockConfiguration;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.List;
import java.util.Map;

/**
 * The action to carry out on a platform instance, with its nodes, models and artifacts.
 */
public class AgentInvocationRequest {
    // -------------------------------------------------------------------------
    PlatformInstanceAction intendedAction;
    /**
     * Keyed by the id of the compute node's node template.
     */
    Map<String, ComputeNode> computeNodes;
    ServiceTemplate serviceTemplate;
    SortedProperties releaseModel;
    SortedProperties userDefinedModel;
    SortedProperties fullyComputedModel;
    ContinuousDeliveryProfile continuousDeliveryProfile;
    List<MystCustomAction> customActions;
    boolean streamExecutionLog;
    MockConfiguration mockConfiguration;
    List<Artifact> artifactsToBeDeployed;
    // -------------------------------------------------------------------------
    AgentInvocationRequest() {
    }
    // -------------------------------------------------------------------------
    public PlatformInstanceAction getIntendedAction() {
        return intendedAction;
    }

    public Map<String, ComputeNode> getComputeNodes() {
        return computeNodes;
    }

    public MockConfiguration getMockConfiguration() {
        return mockConfiguration;
    }

    public SortedProperties getFullyComputedModel() {
        return fullyComputedModel;
    }
}
