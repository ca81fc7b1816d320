/*
 * Maps one WORKSPACE_USER row that joins a workspace and a user, with a flag for ownership. It
 * owns both join columns, and it is saved and orphan-removed through WorkspaceEntity's cascading
 * user set.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Makes a user a member, or an owner, of a workspace.
 */
@Entity
@Table(name = "WORKSPACE_USER")
public class WorkspaceUserEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Required; WorkspaceEntity.addWorkspaceUser fills it in when a membership is added.
     */
    @ManyToOne
    @JoinColumn(name = "WORKSPACE_ID", nullable = false)
    private WorkspaceEntity workspace;

    @ManyToOne
    @JoinColumn(name = "USER_ID")
    private UserEntity user;

    @Column(name = "IS_OWNER")
    private Boolean isOwner;

    public WorkspaceEntity getWorkspace() {
        return workspace;
    }

    public void setWorkspace(WorkspaceEntity workspace) {
        this.workspace = workspace;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * May return null, since the column allows it; unboxing the result straight into a boolean
     * then throws NullPointerException.
     */
    public Boolean getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(Boolean isOwner) {
        this.isOwner = isOwner;
    }
}
