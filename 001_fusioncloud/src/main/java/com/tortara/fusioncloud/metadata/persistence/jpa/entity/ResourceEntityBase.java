package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

/**
 * Base of the resource entities. Each subclass table holds EXTERNAL_ID, NAME and STATUS, and
 * RESOURCE_ID links the row to its RESOURCE row.
 */
@MappedSuperclass
public abstract class ResourceEntityBase extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID")
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    // ResourceTransformer attaches a new ResourceEntity here without saving it, so it is saved,
    // and removed, with the owning entity.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "RESOURCE_ID", nullable = true)
    private ResourceEntity resourceEntity;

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

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
        // the resource row's status is the one read back, so a change made here reaches it too
        if (resourceEntity != null && status != null) {
            resourceEntity.setStatus(status);
        }
    }

    public ResourceEntity getResourceEntity() {
        return resourceEntity;
    }

    public void setResourceEntity(ResourceEntity resourceEntity) {
        this.resourceEntity = resourceEntity;
    }
}
