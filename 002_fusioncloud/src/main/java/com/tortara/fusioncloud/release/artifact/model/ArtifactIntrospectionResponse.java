package com.tortara.fusioncloud.release.artifact.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The artifacts found on an integration cloud instance (items), and the ones already synchronized
 * from it.
 */
public class ArtifactIntrospectionResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<OICArtifact> items;
    private List<OICArtifact> synchronizedArtifacts;
    private boolean syncNewArtifacts;

    public List<OICArtifact> getItems() {
        return items;
    }

    public void setItems(List<OICArtifact> items) {
        this.items = items;
    }

    public List<OICArtifact> getSynchronizedArtifacts() {
        return synchronizedArtifacts;
    }

    public void setSynchronizedArtifacts(List<OICArtifact> synchronizedArtifacts) {
        this.synchronizedArtifacts = synchronizedArtifacts;
    }

    public boolean isSyncNewArtifacts() {
        return syncNewArtifacts;
    }

    public void setSyncNewArtifacts(boolean syncNewArtifacts) {
        this.syncNewArtifacts = syncNewArtifacts;
    }

    /**
     * One artifact as the integration cloud reports it. Only the type is read here; every other
     * property is kept as it came and written back out unchanged.
     */
    public static class OICArtifact implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private Map<String, Object> properties = new LinkedHashMap<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @JsonAnyGetter
        public Map<String, Object> getProperties() {
            return properties;
        }

        @JsonAnySetter
        public void setProperty(String name, Object value) {
            properties.put(name, value);
        }
    }
}
