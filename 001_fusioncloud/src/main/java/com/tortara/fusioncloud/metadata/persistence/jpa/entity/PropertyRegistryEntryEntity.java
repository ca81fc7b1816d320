/*
 * Maps one property of a registry. It holds a unique external id, a name, a description and a
 * large default value. Two flags tell whether the default is stored encrypted and whether the
 * property may be null. The entry owns the required foreign key to its registry.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * One property of a property registry.
 */
@Entity
@Table(name = "PROPERTY_REGISTRY_ENTRY", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class PropertyRegistryEntryEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This value is required and unique across the whole table, not just within one registry.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // Holds the encrypted form when isEncrypted is set.
    @Lob
    @Column(name = "DEFAULT_VALUE")
    private String defaultValue;

    // A Boolean wrapper, so a flag never set is stored as NULL and getIsEncrypted returns null
    // rather than false. Callers should test it with Boolean.TRUE.equals(...).
    @Column(name = "IS_ENCRYPTED")
    private Boolean isEncrypted;

    // Like isEncrypted, null here means the flag was never set, which is not the same as false.
    @Column(name = "IS_NULLABLE")
    private Boolean isNullable;

    // The registry is required and lazily loaded. Set it through
    // PropertyRegistryEntity.addProperty so that the registry's set and this field agree.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PROPERTY_REGISTRY_ID", nullable = false)
    private PropertyRegistryEntity propertyRegistry;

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

    public String getDefaultValue() {
        return defaultValue;
    }

    // Stores the string exactly as given. Nothing here encrypts or decrypts, so the caller must
    // supply the form that matches isEncrypted.
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Boolean getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(Boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public Boolean getIsNullable() {
        return isNullable;
    }

    public void setIsNullable(Boolean isNullable) {
        this.isNullable = isNullable;
    }

    public PropertyRegistryEntity getPropertyRegistry() {
        return propertyRegistry;
    }

    // Sets only this side of the link. The registry's properties set is unchanged, so cascades
    // from the registry do not reach this entry until it is added there.
    public void setPropertyRegistry(PropertyRegistryEntity propertyRegistry) {
        this.propertyRegistry = propertyRegistry;
    }
}
