/*
 * Stores one name/value pair of an action's parameters. Action.getParam looks pairs up by name,
 * and either field may be null.
 */
package com.tortara.fusioncloud.release.pipeline;

import java.io.Serializable;

/**
 * One name/value setting of an {@link Action}, for example HTTP_ENDPOINT.
 */
public class ActionParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This class defines no equals or hashCode, so a Set of these keeps two instances with the
     * same name and value as distinct entries.
     */
    private String name;
    private String value;

    public ActionParameter() {
    }

    public ActionParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
