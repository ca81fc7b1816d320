/*
 * Stand-in for the agent runtime's AgentInvoker (com.tortara.fusioncloud.myst.runtime), which runs
 * the agent on a platform's nodes to carry out an instance action. The agent runtime is not part
 * of this build: this stand-in contacts no node; it tells its log observers what it was asked to
 * do and returns what it has: its own log lines zipped as the support artifact, the request's fully
 * computed model as the introspected final state, and no drift (empty) and no restart output.
 */
package com.tortara.fusioncloud.myst.runtime;

import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.fusioncloud.myst.runtime.model.AgentInvocationRequest;
import com.tortara.fusioncloud.myst.runtime.model.AgentInvocationResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
     * Records the action and its node count with every observer and flushes them; the result then
     * holds that log line zipped, the fully computed model as key=value lines and an empty drift.
     */
    public void execute() {
        int nodeCount = request.getComputeNodes() == null ? 0 : request.getComputeNodes().size();
        String mode = request.getMockConfiguration() != null ? " (mock)" : "";
        LOGGER.info("Agent not run for action {} on {} compute node(s){}: the agent runtime is not part of this build",
                request.getIntendedAction().getType(), nodeCount, mode);
        String line = "Action " + request.getIntendedAction().getType() + " on " + nodeCount + " compute node(s)" + mode
                + ": the agent is not part of this build, nothing was run";
        for (LogObserver logObserver : logObservers) {
            logObserver.record(line);
            logObserver.flush();
        }
        agentInvocationResult.setSupportArtifactContent(zip("agent.log", line + "\n"));
        StringBuilder model = new StringBuilder();
        for (Map.Entry<Object, Object> entry : request.getFullyComputedModel().entrySet()) {
            model.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        agentInvocationResult.setIntrospectionFinalContent(model.toString().getBytes(StandardCharsets.UTF_8));
        agentInvocationResult.setIntrospectionDriftContent(new byte[0]);
    }

    private static byte[] zip(String name, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public AgentInvocationResult getAgentInvocationResult() {
        return agentInvocationResult;
    }
}
