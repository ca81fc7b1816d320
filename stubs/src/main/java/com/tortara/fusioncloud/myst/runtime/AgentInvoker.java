/*
 * Stand-in for the agent runtime's AgentInvoker (com.tortara.fusioncloud.myst.runtime), which runs
 * the agent on a platform's nodes to carry out an instance action. The agent runtime is not part
 * of this build: this stand-in contacts no node; it tells its log observers what it was asked to
 * do and returns a result without contents.
 */
package com.tortara.fusioncloud.myst.runtime;

import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.myst.runtime.model.AgentInvocationRequest;
import com.tortara.fusioncloud.myst.runtime.model.AgentInvocationResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the agent for one request. The result is there from construction, so it can be read after
 * a failed run too.
 */
public class AgentInvoker {

    private static final Logger LOGGER = LoggerFactory.getLogger(AgentInvoker.class);

    private final AgentInvocationRequest request;
    private final List<LogObserver> logObservers = new ArrayList<>();
    private final AgentInvocationResult agentInvocationResult = new AgentInvocationResult();

    public AgentInvoker(AgentInvocationRequest request) {
        this.request = request;
    }

    public void registerLogObserver(LogObserver logObserver) {
        logObservers.add(logObserver);
    }

    /**
     * Records the action and its node count with every observer, flushes them and leaves the
     * result without contents.
     */
    public void execute() {
        int nodeCount = request.getComputeNodes() == null ? 0 : request.getComputeNodes().size();
        String mode = request.getMockConfiguration() != null ? " (mock)" : "";
        LOGGER.info("Agent not run for action {} on {} compute node(s){}: the agent runtime is not part of this build",
                request.getIntendedAction().getType(), nodeCount, mode);
        for (LogObserver logObserver : logObservers) {
            logObserver.record("Action {} on {} compute node(s){}: the agent is not part of this build, nothing was run",
                    request.getIntendedAction().getType(), nodeCount, mode);
            logObserver.flush();
        }
    }

    public AgentInvocationResult getAgentInvocationResult() {
        return agentInvocationResult;
    }
}
