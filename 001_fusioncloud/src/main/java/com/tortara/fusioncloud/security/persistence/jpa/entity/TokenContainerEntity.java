/*
 * Maps a token record onto the `TOKEN_CONTAINER` table: a required, unique external identifier, an
 * optional token string and a flag recording whether the token has been used.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "TOKEN_CONTAINER", uniqueConstraints = {@UniqueConstraint(columnNames = {"EXTERNAL_ID"})})
public class TokenContainerEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "TOKEN", nullable = true)
    private String token;

    // Declared as a primitive, so a newly created entity starts out as not used (false) until
    // `setUsed` is called.
    @Column(name = "USED", nullable = true)
    private boolean used;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // Named `getUsed` rather than `isUsed`, so property-based tools that follow bean naming
    // resolve the property through this getter.
    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
