/*
 * Maps one USER_PREFERENCE row as a JPA entity with plain getters and setters and no links to
 * other entities. Its four columns are a required external id, a name, an optional user id and a
 * large text value.
 */
package com.tortara.fusioncloud.administration.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A named preference value. A null userId makes it a global preference.
 */
@Entity
@Table(name = "USER_PREFERENCE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class UserPreferenceEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // Required, and unique over the whole table by the table constraint, so it identifies a
    // preference whatever its user.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // No constraint ties NAME and USER_ID together, so the schema itself accepts several rows with
    // the same pair.
    @Column(name = "USER_ID")
    private String userId;

    // @Lob maps the value to a large-object column, so it is not held to the default string column
    // length.
    @Lob
    @Column(name = "VALUE")
    private String value;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
