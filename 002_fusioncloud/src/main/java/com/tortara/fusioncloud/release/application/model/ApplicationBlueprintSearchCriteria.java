/*
 * Holds a name and an EntityState status, the two filters for application blueprint searches. The
 * class has only the implicit constructor, so both start null and are given through the setters.
 */
package com.tortara.fusioncloud.release.application.model;

import com.tortara.fusioncloud.model.enumr.EntityState;

import java.io.Serializable;

/**
 * Search filter for application blueprints. A null field does not filter.
 */
public class ApplicationBlueprintSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private EntityState status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }
}
