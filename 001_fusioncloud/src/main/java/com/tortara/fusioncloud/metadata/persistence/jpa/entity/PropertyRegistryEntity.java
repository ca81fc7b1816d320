/*
 * Maps a property registry that has a unique external id and a set of entries. The entries own the
 * foreign key, so addProperty sets both sides of the link. The cascade then saves, updates and
 * deletes the entries together with the registry.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A registry of named properties with their defaults.
 */
@Entity
@Table(name = "PROPERTY_REGISTRY", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class PropertyRegistryEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This value is required and unique across the table.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // An entry removed from this set is deleted when the registry is saved.
    @OneToMany(mappedBy = "propertyRegistry", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<PropertyRegistryEntryEntity> properties;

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

    // The set stays null until the first addProperty or setProperties call, so this getter returns
    // null on a new registry.
    public Set<PropertyRegistryEntryEntity> getProperties() {
        return properties;
    }

    public void setProperties(Set<PropertyRegistryEntryEntity> properties) {
        this.properties = properties;
    }

    public void addProperty(PropertyRegistryEntryEntity propertyRegistryEntry) {
        // Creates the set lazily on the first add, so a registry built without entries never holds
        // an empty set.
        if (properties == null) {
            properties = new HashSet<>();
        }
        // The entry's propertyRegistry field owns the join column, which may not be null. Without
        // this back reference the entry could not be inserted.
        propertyRegistryEntry.setPropertyRegistry(this);
        // Neither entity overrides equals or hashCode, so the set compares entries by object
        // identity. Adding the same object twice keeps one entry, while two separate objects with
        // equal fields both stay.
        properties.add(propertyRegistryEntry);
    }
}
