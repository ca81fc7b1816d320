/*
 * Maps one row of VERSION_CONTROL_SYSTEM: a required unique external id, a system type stored by
 * enum name, and version and URL strings. It also holds the credentials: an authentication type, a
 * username and password, and private key content kept as LOB text.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The version control system of a continuous delivery profile.
 */
@Entity
@Table(name = "VERSION_CONTROL_SYSTEM", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class VersionControlSystemEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // Stored by constant name, so renaming a VersionControlSystemType constant makes old rows fail
    // to load.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private VersionControlSystemType type;

    @Column(name = "VERSION")
    private String version;

    @Column(name = "URL")
    private String url;

    // A plain String, unlike the enum type field, so any value is stored as given and nothing at
    // this level limits it to known kinds.
    @Column(name = "AUTHENTICATION_TYPE")
    private String authenticationType;

    @Column(name = "USERNAME")
    private String username;

    // Stored encrypted; the EncryptorTask migration reads and rewrites this column.
    @Column(name = "PASSWORD")
    private String password;

    // A LOB, because key text can run past a normal column length. Like the other credential
    // fields it is nullable, so an entry may hold a password, a key, both or neither.
    @Lob
    @Column(name = "PRIVATE_KEY_CONTENT")
    private String privateKeyContent;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public VersionControlSystemType getType() {
        return type;
    }

    public void setType(VersionControlSystemType type) {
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

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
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

    public String getPrivateKeyContent() {
        return privateKeyContent;
    }

    public void setPrivateKeyContent(String privateKeyContent) {
        this.privateKeyContent = privateKeyContent;
    }
}
