/*
 * Keeps, for one integration cloud instance identified by id, the time of its last synchronization
 * and the artifacts taken from it. It reuses the introspection response's artifact type, so each
 * artifact keeps all the properties it arrived with.
 */
package com.tortara.fusioncloud.release.artifact.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An integration cloud instance whose artifacts have been synchronized, with the time of its last
 * synchronization.
 */
public class SynchronizedInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The getter returns the stored Date itself, so mutating it changes this record.
     */
    private Date lastUpdated;
    private List<ArtifactIntrospectionResponse.OICArtifact> artifacts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public List<ArtifactIntrospectionResponse.OICArtifact> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(List<ArtifactIntrospectionResponse.OICArtifact> artifacts) {
        this.artifacts = artifacts;
    }
}
