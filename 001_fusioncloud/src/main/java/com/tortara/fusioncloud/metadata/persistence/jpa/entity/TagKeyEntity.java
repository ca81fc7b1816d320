/*
 * Maps a tag key with a unique external id, a name, a description, a flag for user-entered values
 * and a status. It also holds the contexts the key applies to and its allowed values. The children
 * own both sets through their key field, and all operations cascade to them. Saving or deleting a
 * key therefore saves or deletes its context links and its values.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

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
 * A tag key with its allowed values and the contexts it applies to.
 */
@Entity
@Table(name = "TAG_KEY", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class TagKeyEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This value is required and unique across the table.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // Null, unlike false, means the flag was never set. Nothing in this class checks it against
    // the types of the values.
    @Column(name = "USER_VALUES_ALLOWED")
    private Boolean userValuesAllowed;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private EntityState status;

    // Both sets are rebuilt by the transformer on a full update; dropped rows are deleted.
    @OneToMany(mappedBy = "key", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<TagContextTagRelationshipEntity> contexts;

    // Each value must have its key field pointing here before the key is saved, because TAG_KEY_ID
    // is required and owned by the value.
    @OneToMany(mappedBy = "key", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<TagValueEntity> values;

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

    public Boolean getUserValuesAllowed() {
        return userValuesAllowed;
    }

    public void setUserValuesAllowed(Boolean userValuesAllowed) {
        this.userValuesAllowed = userValuesAllowed;
    }

    public EntityState getStatus() {
        return status;
    }

    public void setStatus(EntityState status) {
        this.status = status;
    }

    // May be null on a new key, because neither set is initialised.
    public Set<TagContextTagRelationshipEntity> getContexts() {
        return contexts;
    }

    // On a managed key, passing a new set object can make Hibernate reject the flush because
    // orphan removal tracks the loaded instance. Clearing and refilling the loaded set avoids
    // this.
    public void setContexts(Set<TagContextTagRelationshipEntity> contexts) {
        this.contexts = contexts;
    }

    public Set<TagValueEntity> getValues() {
        return values;
    }

    // Follows the same rule as setContexts, because values also uses orphan removal.
    public void setValues(Set<TagValueEntity> values) {
        this.values = values;
    }
}
