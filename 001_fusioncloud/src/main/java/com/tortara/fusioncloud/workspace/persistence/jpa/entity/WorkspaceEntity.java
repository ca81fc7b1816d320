/*
 * Maps a WORKSPACE row with a required, unique external id, an optional name, description and
 * status, and the inverse sides of its two link tables. User memberships are written through this
 * entity: addWorkspaceUser points each membership back at the workspace, and the cascade saves it
 * along with the workspace. Resource links are only read through workspaceResources, because the
 * link row's own workspace field decides where it belongs.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.HashSet;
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
 * A workspace with the resources in it and its users and owners.
 */
@Entity
@Table(name = "WORKSPACE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class WorkspaceEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // The table's unique constraint rejects a second workspace with the same external id when it
    // is written.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // Stored as the enum constant's name, so renaming a constant leaves existing rows unreadable,
    // while reordering constants does no harm.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    // No cascade: the links are saved and deleted through WorkspaceResourceRepository or with
    // their resource.
    @OneToMany(mappedBy = "workspace")
    private Set<WorkspaceResourceEntity> workspaceResources;

    // Saved with the workspace; a membership removed from the set is deleted.
    @OneToMany(mappedBy = "workspace", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<WorkspaceUserEntity> workspaceUsers;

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

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public Set<WorkspaceResourceEntity> getWorkspaceResources() {
        return workspaceResources;
    }

    public void setWorkspaceResources(Set<WorkspaceResourceEntity> workspaceResources) {
        this.workspaceResources = workspaceResources;
    }

    public Set<WorkspaceUserEntity> getWorkspaceUsers() {
        return workspaceUsers;
    }

    // Unlike addWorkspaceUser, this sets nothing on the members, so each one must already refer to
    // this workspace.
    public void setWorkspaceUsers(Set<WorkspaceUserEntity> workspaceUsers) {
        this.workspaceUsers = workspaceUsers;
    }

    // Creates the set on first use, because a new entity starts without one. It also sets the
    // membership's workspace, because only the owning side fills the join column; without it
    // WORKSPACE_ID would be null and the NOT NULL column would reject the row.
    public void addWorkspaceUser(WorkspaceUserEntity workspaceUser) {
        if (workspaceUsers == null) {
            workspaceUsers = new HashSet<>();
        }
        workspaceUser.setWorkspace(this);
        workspaceUsers.add(workspaceUser);
    }
}
