package com.tortara.fusioncloud.release.serverconfig.discovery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A binary repository known to a CI server: its id there and its endpoint URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BinaryRepoDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String endpoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
