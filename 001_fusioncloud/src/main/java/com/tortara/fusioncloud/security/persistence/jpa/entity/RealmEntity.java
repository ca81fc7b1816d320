package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * An authentication realm (for example the internal user store or an LDAP directory) with its
 * settings as key and value properties.
 */
@Entity
@Table(name = "REALM", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class RealmEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "TYPE")
    private String type;

    // No cascade: RealmPersistenceServiceImpl saves and deletes the property rows itself.
    @OneToMany(mappedBy = "realm")
    private Set<RealmPropertyEntity> properties;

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

    public Set<RealmPropertyEntity> getProperties() {
        return properties;
    }

    public void setProperties(Set<RealmPropertyEntity> properties) {
        this.properties = properties;
    }
}
