package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.security.model.RoleType;

import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A system or workspace role with the actions it grants.
 */
@Entity
@Table(name = "ROLE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class RoleEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private RoleType type;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    @Column(name = "IS_ENVIRONMENT_SPECIFIC")
    private Boolean isEnvironmentSpecific;

    // Environment type names joined by the transformer's delimiter, or null.
    @Column(name = "ENVIRONMENTS")
    private String environments;

    // A privilege dropped from the set is deleted.
    @OneToMany(mappedBy = "role", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<PrivilegeEntity> privileges;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RoleType getType() {
        return type;
    }

    public void setType(RoleType type) {
        this.type = type;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public Boolean getIsEnvironmentSpecific() {
        return isEnvironmentSpecific;
    }

    public void setIsEnvironmentSpecific(Boolean isEnvironmentSpecific) {
        this.isEnvironmentSpecific = isEnvironmentSpecific;
    }

    public String getEnvironments() {
        return environments;
    }

    public void setEnvironments(String environments) {
        this.environments = environments;
    }

    public Set<PrivilegeEntity> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(Set<PrivilegeEntity> privileges) {
        this.privileges = privileges;
    }

    /**
     * Finds the privilege of this role for the given action.
     *
     * @param action the privilege action
     * @param roleId database id of the role the privilege must belong to
     * @return the privilege, or null when the role has none for that action
     */
    public PrivilegeEntity findPrivilege(String action, Long roleId) {
        if (privileges != null) {
            for (PrivilegeEntity privilege : privileges) {
                if (privilege.getAction().equals(action) && Objects.equals(privilege.getRole().getId(), roleId)) {
                    return privilege;
                }
            }
        }
        return null;
    }
}
