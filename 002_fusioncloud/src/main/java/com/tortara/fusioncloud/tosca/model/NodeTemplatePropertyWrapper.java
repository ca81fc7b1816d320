package com.tortara.fusioncloud.tosca.model;

import com.tortara.fusioncloud.common.json.annotations.FlatMap;

import java.util.Map;

/**
 * Holds a flat map of dotted keys to simple values. Because the map is a {@link FlatMap}, Jackson
 * writes it out nested: "db.host" becomes "host" under "db".
 */
public class NodeTemplatePropertyWrapper {

    @FlatMap
    private Map<String, Object> properties;

    public NodeTemplatePropertyWrapper(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
