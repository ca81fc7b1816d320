package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceResourceEntity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * The RESOURCE row that every resource (template, blueprint, model, instance, artifact, ...) has,
 * holding its type, environment type and workspace links. TYPE holds the resource type name.
 */
@Entity
@Table(name = "RESOURCE")
public class ResourceEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID")
    private String externalId;

    @Column(name = "TYPE")
    private String type;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    @ManyToOne
    @JoinColumn(name = "ENVIRONMENT_TYPE_ID", nullable = true)
    private EnvironmentTypeEntity environmentType;

    // Left null on a new entity: ResourceTransformer takes null to mean that no workspace was
    // assigned yet. Links dropped from the set are deleted.
    @OneToMany(mappedBy = "resource", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<WorkspaceResourceEntity> workspaceResources;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public EnvironmentTypeEntity getEnvironmentType() {
        return environmentType;
    }

    public void setEnvironmentType(EnvironmentTypeEntity environmentType) {
        this.environmentType = environmentType;
    }

    public Set<WorkspaceResourceEntity> getWorkspaceResources() {
        return workspaceResources;
    }

    public void setWorkspaceResources(Set<WorkspaceResourceEntity> workspaceResources) {
        this.workspaceResources = workspaceResources;
    }

    /**
     * Finds the link of this resource to the workspace with the given external id.
     *
     * @param workspaceId external id of the workspace
     * @return the link, or null when the resource is not in that workspace
     */
    public WorkspaceResourceEntity findWorkspaceResource(String workspaceId) {
        if (workspaceResources != null) {
            for (WorkspaceResourceEntity workspaceResource : workspaceResources) {
                if (workspaceResource.getWorkspace().getExternalId().equals(workspaceId)) {
                    return workspaceResource;
                }
            }
        }
        return null;
    }
}
