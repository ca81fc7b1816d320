package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.EntityBase;

import java.util.Set;

/**
 * Something a stream stage runs before or after a deployment: a CI job, an HTTP callout or a
 * pre-validation. Its settings are name/value parameters.
 */
public class Action extends EntityBase {

    private static final long serialVersionUID = 1L;

    // -------------------------------------------------------------------------
    private String name;
    private ActionType type;
    private Integer sortOrder;
    private Set<ActionParameter> params;
    /**
     * Whether the platform instance properties and the stream model properties go into the payload
     * the action is invoked with. Null counts as false.
     */
    private Boolean includePlatformInstanceProperties;
    private Boolean includeStreamModelProperties;
    // -------------------------------------------------------------------------

    public Action() {
    }

    /**
     * A reference to a stored action by its id, with nothing else set.
     */
    public Action(String id) {
        setId(id);
    }
    // -------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Set<ActionParameter> getParams() {
        return params;
    }

    public void setParams(Set<ActionParameter> params) {
        this.params = params;
    }

    /**
     * Returns the first parameter with this name, or null when there is none or no parameters are
     * set.
     */
    public ActionParameter getParam(String name) {
        if (params != null) {
            for (ActionParameter param : params) {
                if (name.equals(param.getName())) {
                    return param;
                }
            }
        }
        return null;
    }

    public Boolean getIncludePlatformInstanceProperties() {
        return includePlatformInstanceProperties;
    }

    public boolean isIncludePlatformInstanceProperties() {
        return Boolean.TRUE.equals(includePlatformInstanceProperties);
    }

    public void setIncludePlatformInstanceProperties(Boolean includePlatformInstanceProperties) {
        this.includePlatformInstanceProperties = includePlatformInstanceProperties;
    }

    public Boolean getIncludeStreamModelProperties() {
        return includeStreamModelProperties;
    }

    public boolean isIncludeStreamModelProperties() {
        return Boolean.TRUE.equals(includeStreamModelProperties);
    }

    public void setIncludeStreamModelProperties(Boolean includeStreamModelProperties) {
        this.includeStreamModelProperties = includeStreamModelProperties;
    }
}
