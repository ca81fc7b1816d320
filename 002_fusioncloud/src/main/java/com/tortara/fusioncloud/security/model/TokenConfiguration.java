package com.tortara.fusioncloud.security.model;

/**
 * TokenConfiguration model class.
 */
public class TokenConfiguration {

    /**
     * Every field is plain text with no validation or default, and each stays null until set.
     */
    private String host;
    /**
     * The port is kept as text, so any numeric check or conversion is left to the caller.
     */
    private String port;
    private String pipelineId;
    private String streamStageDeploymentId;
    /**
     * Revision numbers are strings too. Compared as strings, "10" sorts before "9", so convert
     * them before ordering.
     */
    private String streamStageDeploymentRevisionNumber;
    private String streamStageDeploymentIntermediateRevisionNumber;

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return the pipelineId
     */
    public String getPipelineId() {
        return pipelineId;
    }

    /**
     * @param pipelineId the pipelineId to set
     */
    public void setPipelineId(String pipelineId) {
        this.pipelineId = pipelineId;
    }

    /**
     * @return the streamStageDeploymentId
     */
    public String getStreamStageDeploymentId() {
        return streamStageDeploymentId;
    }

    /**
     * @param streamStageDeploymentId the streamStageDeploymentId to set
     */
    public void setStreamStageDeploymentId(String streamStageDeploymentId) {
        this.streamStageDeploymentId = streamStageDeploymentId;
    }

    /**
     * @return the streamStageDeploymentRevisionNumber
     */
    public String getStreamStageDeploymentRevisionNumber() {
        return streamStageDeploymentRevisionNumber;
    }

    /**
     * @param streamStageDeploymentRevisionNumber the streamStageDeploymentRevisionNumber to set
     */
    public void setStreamStageDeploymentRevisionNumber(String streamStageDeploymentRevisionNumber) {
        this.streamStageDeploymentRevisionNumber = streamStageDeploymentRevisionNumber;
    }

    /**
     * @return the streamStageDeploymentIntermediateRevisionNumber
     */
    public String getStreamStageDeploymentIntermediateRevisionNumber() {
        return streamStageDeploymentIntermediateRevisionNumber;
    }

    /**
     * @param streamStageDeploymentIntermediateRevisionNumber the streamStageDeploymentIntermediateRevisionNumber to
     *                                                        set
     */
    public void setStreamStageDeploymentIntermediateRevisionNumber(
            String streamStageDeploymentIntermediateRevisionNumber) {
        this.streamStageDeploymentIntermediateRevisionNumber = streamStageDeploymentIntermediateRevisionNumber;
    }


}
