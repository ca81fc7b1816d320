/*
 * Maps a join row between a tag context and a tag key, carrying a mandatory flag and a status. Its
 * two required foreign keys make it the owning side of both links. TagKeyEntity.contexts cascades
 * to it, while TagContextEntity.tags only reads it.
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
 * Links a tag key to a tag context and tells whether the key is mandatory there.
 */
@Entity
@Table(name = "TAG_CONTEXT_TAG_RELATIONSHIP")
public class TagContextTagRelationshipEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * No unique constraint covers the context and key pair, so one key can be linked to the same
     * context more than once.
     */
    @ManyToOne
    @JoinColumn(name = "TAG_CONTEXT_ID", nullable = false)
    private TagContextEntity context;

    @ManyToOne
    @JoinColumn(name = "TAG_KEY_ID", nullable = false)
    private TagKeyEntity key;

    /**
     * A Boolean wrapper, so null means the flag was never set, which is not the same as false.
     */
    @Column(name = "MANDATORY")
    private Boolean mandatory;

    /**
     * Stored by enum name, independently of the key's and the context's own status.
     */
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    public TagContextEntity getContext() {
        return context;
    }

    public void setContext(TagContextEntity context) {
        this.context = context;
    }

    public TagKeyEntity getKey() {
        return key;
    }

    public void setKey(TagKeyEntity key) {
        this.key = key;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }
}
