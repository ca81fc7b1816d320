/*
 * Stand-in for the agent runtime's AgentInvocationRequestBuilder
 * (com.tortara.fusioncloud.myst.runtime.model). The agent runtime is not part of this build.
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
 * Fills an AgentInvocationRequest step by step; build() hands it out.
 */
public class AgentInvocationRequestBuilder {

    private final AgentInvocationRequest request = new AgentInvocationRequest();

    private AgentInvocationRequestBuilder() {
    }

    public static AgentInvocationRequestBuilder instance() {
        return new AgentInvocationRequestBuilder();
    }

    public AgentInvocationRequestBuilder withIntendedAction(PlatformInstanceAction intendedAction) {
        request.intendedAction = intendedAction;
        return this;
    }

    public AgentInvocationRequestBuilder withComputeNodes(Map<String, ComputeNode> computeNodes) {
        request.computeNodes = computeNodes;
        return this;
    }

    public AgentInvocationRequestBuilder withServiceTemplate(ServiceTemplate serviceTemplate) {
        request.serviceTemplate = serviceTemplate;
        return this;
    }

    public AgentInvocationRequestBuilder withReleaseModel(SortedProperties releaseModel) {
        request.releaseModel = releaseModel;
        return this;
    }

    public AgentInvocationRequestBuilder withUserDefinedModel(SortedProperties userDefinedModel) {
        request.userDefinedModel = userDefinedModel;
        return this;
    }

    public AgentInvocationRequestBuilder withFullyComputedModel(SortedProperties fullyComputedModel) {
        request.fullyComputedModel = fullyComputedModel;
        return this;
    }

    public AgentInvocationRequestBuilder withContinousDeliveryProfile(ContinuousDeliveryProfile continuousDeliveryProfile) {
        request.continuousDeliveryProfile = continuousDeliveryProfile;
        return this;
    }

    public AgentInvocationRequestBuilder withCustomActions(List<MystCustomAction> customActions) {
        request.customActions = customActions;
        return this;
    }

    public AgentInvocationRequestBuilder withStreamExecutionLog(boolean streamExecutionLog) {
        request.streamExecutionLog = streamExecutionLog;
        return this;
    }

    public AgentInvocationRequestBuilder withMockConfiguration(MockConfiguration mockConfiguration) {
        request.mockConfiguration = mockConfiguration;
        return this;
    }

    public AgentInvocationRequestBuilder withArtifactsToBeDeployed(List<Artifact> artifactsToBeDeployed) {
        request.artifactsToBeDeployed = artifactsToBeDeployed;
        return this;
    }

    public AgentInvocationRequest build() {
        return request;
    }
}
