/*
 * Maps an action row as a JPA entity with its parameters, which live in ACTION_PARAMETER rows
 * pointing back through ACTION_ID. Every persistence operation on the action cascades to them, and
 * addParam attaches a new one with its back-reference set.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.pipeline.ActionType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * An action that can run in a stage or a stream stage, with its parameters by name.
 */
@Entity
@Table(name = "ACTION", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ActionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // The table-level unique constraint on EXTERNAL_ID makes a second action with the same
    // external id fail on insert.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // Stored as the enum constant's name, so after renaming a constant, existing rows holding the
    // old name no longer map to any constant.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private ActionType type;

    @Column(name = "SORT_ORDER")
    private Integer sortOrder;

    // Holds "platformModel.properties:<flag>,streamModel.properties:<flag>"; the
    // ExcludePropertiesNegationTask migration reads and rewrites this column.
    @Column(name = "EXCLUDE")
    private String excludeProperties;

    // Keyed by parameter name. A parameter dropped from the map is deleted.
    @OneToMany(mappedBy = "action", cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    private Map<String, ActionParameterEntity> params;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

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

    public String getExcludeProperties() {
        return excludeProperties;
    }

    public void setExcludeProperties(String excludeProperties) {
        this.excludeProperties = excludeProperties;
    }

    public Map<String, ActionParameterEntity> getParams() {
        return params;
    }

    public void setParams(Map<String, ActionParameterEntity> params) {
        this.params = params;
    }

    // Creates the map on first use. The back-reference is set before the put because the parameter
    // side owns the non-nullable join column; without it the insert would have no ACTION_ID. A
    // second call with the same name replaces the earlier entry, and orphan removal then deletes
    // the replaced row. On reload the map is keyed by each parameter's own name field, so a key
    // passed here that differs from it does not survive.
    public void addParam(String name, ActionParameterEntity actionParameter) {
        if (params == null) {
            params = new HashMap<>();
        }
        actionParameter.setAction(this);
        params.put(name, actionParameter);
    }
}
