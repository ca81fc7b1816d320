/*
 * Maps one row of CI_SERVER: a unique, required external id, a server type stored by enum name,
 * and version, URL, username and password strings. Every field but the external id is nullable,
 * and the entity holds no link to other entities.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The CI server of a continuous delivery profile, stored in CI_SERVER.
 */
@Entity
@Table(name = "CI_SERVER", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ContinuousIntegrationServerEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // nullable = false together with the table's unique constraint means each row needs an
    // external id and no two rows may share one.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // EnumType.STRING keeps the constant name in the row, so reordering
    // ContinuousIntegrationServerType leaves stored data readable, but renaming a constant makes
    // old rows fail to load.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private ContinuousIntegrationServerType type;

    @Column(name = "VERSION")
    private String version;

    @Column(name = "URL")
    private String url;

    @Column(name = "USERNAME")
    private String username;

    // Stored encrypted; the EncryptorTask migration reads and rewrites this column.
    @Column(name = "PASSWORD")
    private String password;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public ContinuousIntegrationServerType getType() {
        return type;
    }

    public void setType(ContinuousIntegrationServerType type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
