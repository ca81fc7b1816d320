/*
 * Maps USER_ACCESS rows, each linking one user to one role and, optionally, to one workspace.
 * Equality and hashing ignore the database id and compare the three links by their business ids:
 * workspace external id, user system id and role external id. Small static helpers read these ids
 * and return null when a link is missing.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Grants a role to a user, in a workspace for workspace roles.
 */
@Entity
@Table(name = "USER_ACCESS")
public class UserAccessEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @ManyToOne
    @JoinColumn(name = "USER_ID", nullable = false)
    private UserEntity user;

    @ManyToOne
    @JoinColumn(name = "ROLE_ID", nullable = false)
    private RoleEntity role;

    /**
     * This join column is nullable, so an access with no workspace is stored with a null
     * WORKSPACE_ID.
     */
    @ManyToOne
    @JoinColumn(name = "WORKSPACE_ID")
    private WorkspaceEntity workspace;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public RoleEntity getRole() {
        return role;
    }

    public void setRole(RoleEntity role) {
        this.role = role;
    }

    public WorkspaceEntity getWorkspace() {
        return workspace;
    }

    public void setWorkspace(WorkspaceEntity workspace) {
        this.workspace = workspace;
    }

    // Compared by the workspace, user and role they link, by their external ids, so an access
    // built anew by WorkspaceTransformer equals the stored row for the same three.
    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so two accesses with no workspace for the same user and role
        // are equal and hash alike. The hash depends on mutable links, so changing user, role or
        // workspace after the entity has been put in a HashSet leaves it in the wrong bucket.
        return Objects.hash(workspaceId(this), userId(this), roleId(this));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This uses getClass rather than instanceof, so an instance of a subclass never equals a
        // plain UserAccessEntity.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UserAccessEntity other = (UserAccessEntity) obj;
        return Objects.equals(workspaceId(this), workspaceId(other))
                && Objects.equals(userId(this), userId(other))
                && Objects.equals(roleId(this), roleId(other));
    }

    private static String workspaceId(UserAccessEntity access) {
        return (access.getWorkspace() == null) ? null : access.getWorkspace().getExternalId();
    }

    private static String userId(UserAccessEntity access) {
        return (access.getUser() == null) ? null : access.getUser().getSystemId();
    }

    private static String roleId(UserAccessEntity access) {
        return (access.getRole() == null) ? null : access.getRole().getExternalId();
    }
}
