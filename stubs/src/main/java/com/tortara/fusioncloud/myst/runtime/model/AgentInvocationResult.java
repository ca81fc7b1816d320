/*
 * Stand-in for the result of an agent run (com.tortara.fusioncloud.myst.runtime.model), as
 * AgentInvoker hands it out. The agent runtime is not part of this build.
 */
package com.tortara.fusioncloud.myst.runtime.model;

/**
 * The files an agent run brings back. A null content means the run produced no such file.
 */
public class AgentInvocationResult {

    private byte[] introspectionDriftContent;
    private byte[] introspectionFinalContent;
    private byte[] restartContent;
    private byte[] supportArtifactContent;

    public byte[] getIntrospectionDriftContent() {
        return introspectionDriftContent;
    }

    public byte[] getIntrospectionFinalContent() {
        return introspectionFinalContent;
    }

    public byte[] getRestartContent() {
        return restartContent;
    }

    public byte[] getSupportArtifactContent() {
        return supportArtifactContent;
    }

    public void setIntrospectionDriftContent(byte[] introspectionDriftContent) {
        this.introspectionDriftContent = introspectionDriftContent;
    }

    public void setIntrospectionFinalContent(byte[] introspectionFinalContent) {
        this.introspectionFinalContent = introspectionFinalContent;
    }

    public void setSupportArtifactContent(byte[] supportArtifactContent) {
        this.supportArtifactContent = supportArtifactContent;
    }
}
