package com.tortara.fusioncloud.ci.provider.jenkins.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A node of the server. Read from "computer/", it is the node list and holds the nodes under the
 * JSON key "computer".
 */
public class Computer extends BaseModel {

    private String displayName;

    @JsonProperty("computer")
    private List<Computer> computers;

    public String getDisplayName() {
        return displayName;
    }

    public List<Computer> getComputers() {
        return computers;
    }
}
