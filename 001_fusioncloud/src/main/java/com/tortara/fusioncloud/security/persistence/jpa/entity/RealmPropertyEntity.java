/*
 * Maps REALM_PROPERTY rows, each holding a key and a large text value that belong to one realm.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One setting of a realm.
 */
@Entity
@Table(name = "REALM_PROPERTY")
public class RealmPropertyEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // KEY is a reserved word, hence the trailing underscore (as in NODE_TEMPLATE_PROPERTY).
    @Column(name = "KEY_")
    private String key;

    @Lob
    @Column(name = "VALUE_")
    private String value;

    /**
     * This link is required and is loaded eagerly, which is the JPA default for many-to-one. The
     * realm's collection does not cascade, so these rows are saved and deleted on their own and
     * each needs its realm set before it is written.
     */
    @ManyToOne
    @JoinColumn(name = "REALM_ID", nullable = false)
    private RealmEntity realm;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public RealmEntity getRealm() {
        return realm;
    }

    public void setRealm(RealmEntity realm) {
        this.realm = realm;
    }
}
