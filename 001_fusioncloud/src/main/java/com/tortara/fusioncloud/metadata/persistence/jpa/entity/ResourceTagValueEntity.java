/*
 * Maps the assignment of one tag value to a resource's RESOURCE row, with its own status. Both
 * foreign keys are required and neither relationship cascades, so the resource and the tag value
 * must already be saved.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Assigns a tag value to a resource.
 */
@Entity
@Table(name = "RESOURCE_TAG_VALUE")
public class ResourceTagValueEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Points at the shared RESOURCE row rather than a subclass table, so every kind of resource is
     * tagged the same way.
     */
    @ManyToOne
    @JoinColumn(name = "RESOURCE_ID", nullable = false)
    private ResourceEntity resource;

    /**
     * The relationship is many-to-one and not unique, so several assignments may reference the
     * same tag value.
     */
    @ManyToOne
    @JoinColumn(name = "TAG_VALUE_ID", nullable = false)
    private TagValueEntity value;

    /**
     * The status of this assignment alone, kept separately from the resource's and the value's own
     * status.
     */
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    public ResourceEntity getResource() {
        return resource;
    }

    public void setResource(ResourceEntity resource) {
        this.resource = resource;
    }

    public TagValueEntity getValue() {
        return value;
    }

    public void setValue(TagValueEntity value) {
        this.value = value;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }
}
