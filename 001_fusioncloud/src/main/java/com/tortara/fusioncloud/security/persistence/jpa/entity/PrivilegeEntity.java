package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Entity that represents a Privilege in the system
 */
@Entity
@Table(name = "PRIVILEGE", uniqueConstraints = @UniqueConstraint(columnNames = {"ACTION", "ROLE_ID"}))
public class PrivilegeEntity extends EntityBase {

    /**
     * serial version uid
     */
    private static final long serialVersionUID = -4714441883787654633L;

    /**
     * The privilege role
     */
    @ManyToOne
    @JoinColumn(name = "ROLE_ID", nullable = false)
    private RoleEntity role;

    /**
     * The privilege action
     */
    @Column(name = "ACTION", nullable = false)
    private String action;

    /**
     * Get the role
     *
     * @return role
     */
    public RoleEntity getRole() {
        return role;
    }

    /**
     * Set the role
     *
     * @param role role
     */
    public void setRole(RoleEntity role) {
        // ROLE_ID is non-null, so a privilege must have a role before it is persisted.
        this.role = role;
    }

    /**
     * Get the action
     *
     * @return action
     */
    public String getAction() {
        return action;
    }

    /**
     * Set the action
     *
     * @param action action
     */
    public void setAction(String action) {
        // ACTION and ROLE_ID are unique together. Giving one role the same action twice fails on
        // flush.
        this.action = action;
    }

}
