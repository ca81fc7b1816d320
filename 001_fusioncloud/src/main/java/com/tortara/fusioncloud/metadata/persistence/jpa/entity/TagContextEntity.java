/*
 * Maps a tag context, which has a unique external id and a name, and exposes the relationship rows
 * that attach tag keys to it.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A context in which tag keys apply.
 */
@Entity
@Table(name = "TAG_CONTEXT", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class TagContextEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This value is required and unique across the table.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // Read-only side: the relationships are owned and saved through TagKeyEntity.contexts.
    @OneToMany(mappedBy = "context", fetch = FetchType.LAZY)
    private Set<TagContextTagRelationshipEntity> tags;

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

    // The set is lazy and has no cascade. It reflects the database at load time and does not pick
    // up a relationship added through a tag key in the same session.
    public Set<TagContextTagRelationshipEntity> getTags() {
        return tags;
    }

    // Changes made to this set are not written, because the context side does not own the
    // TAG_CONTEXT_ID join column.
    public void setTags(Set<TagContextTagRelationshipEntity> tags) {
        this.tags = tags;
    }
}
