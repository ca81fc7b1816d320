package com.tortara.fusioncloud.release.serverconfig.discovery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The JSON document the CI server's discovery endpoint answers with; it wraps the server
 * configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Wrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private ServerConfiguration serverConfiguration;

    public ServerConfiguration getServerConfiguration() {
        return serverConfiguration;
    }

    public void setServerConfiguration(ServerConfiguration serverConfiguration) {
        this.serverConfiguration = serverConfiguration;
    }
}
