/*
 * Maps a security session onto the `SECURITY_SESSION` table, adding a required external identifier
 * and a required timeout value to the fields inherited from the entity base.
 */
package com.tortara.fusioncloud.security.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "SECURITY_SESSION", uniqueConstraints = {@UniqueConstraint(columnNames = {"EXTERNAL_ID"})})
public class SecuritySessionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // The external identifier is unique per row and must be non-null, so callers can look a
    // session up by it and get at most one result.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // Stored as `SESSION_TIMEOUT_VALUE` and may not be null when persisted, so it must be set
    // before saving.
    @Column(name = "SESSION_TIMEOUT_VALUE", nullable = false)
    private Integer sessionTimeout;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Integer getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(Integer sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }
}
