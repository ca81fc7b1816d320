/*
 * Maps one value of a tag key together with its type and status. The value owns the required
 * foreign key to its key.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.metadata.tags.model.TagType;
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
 * A value of a tag key, either predefined or entered by a user.
 */
@Entity
@Table(name = "TAG_VALUE")
public class TagValueEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * No unique constraint applies, so the same text may appear twice under one key or under
     * different keys.
     */
    @Column(name = "VALUE")
    private String value;

    /**
     * Stored by TagType constant name, so renaming a constant stops existing rows from mapping.
     */
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private TagType type;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    /**
     * Loaded eagerly by the JPA default for many-to-one. Set it before saving, because TAG_KEY_ID
     * is required.
     */
    @ManyToOne
    @JoinColumn(name = "TAG_KEY_ID", nullable = false)
    private TagKeyEntity key;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TagType getType() {
        return type;
    }

    public void setType(TagType type) {
        this.type = type;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    public TagKeyEntity getKey() {
        return key;
    }

    public void setKey(TagKeyEntity key) {
        this.key = key;
    }
}
