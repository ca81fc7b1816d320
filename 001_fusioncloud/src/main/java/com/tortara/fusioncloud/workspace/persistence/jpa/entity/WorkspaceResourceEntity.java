/*
 * Maps one WORKSPACE_RESOURCE row that links a workspace to a resource. It owns both join columns,
 * so setWorkspace and setResource decide what is stored, not the workspace's set.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Places a resource in a workspace.
 */
@Entity
@Table(name = "WORKSPACE_RESOURCE")
public class WorkspaceResourceEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Many-to-one links are fetched eagerly by default, so loading a link also loads its workspace
     * and resource; neither join column is declared NOT NULL here.
     */
    @ManyToOne
    @JoinColumn(name = "WORKSPACE_ID")
    private WorkspaceEntity workspace;

    @ManyToOne
    @JoinColumn(name = "RESOURCE_ID")
    private ResourceEntity resource;

    public WorkspaceEntity getWorkspace() {
        return workspace;
    }

    public void setWorkspace(WorkspaceEntity workspace) {
        this.workspace = workspace;
    }

    public ResourceEntity getResource() {
        return resource;
    }

    public void setResource(ResourceEntity resource) {
        this.resource = resource;
    }
}
