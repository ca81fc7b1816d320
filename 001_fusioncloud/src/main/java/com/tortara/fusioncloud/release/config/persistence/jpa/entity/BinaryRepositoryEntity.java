/*
 * Maps one row of BINARY_REPOSITORY: a unique, required external id, a repository type stored by
 * enum name, and version, URL, username, password and server id strings. It also holds a settings
 * file kept as LOB text, with a Boolean flag beside it.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The binary repository of a continuous delivery profile.
 */
@Entity
@Table(name = "BINARY_REPOSITORY", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class BinaryRepositoryEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // Stored by name, so renaming a BinaryRepositoryType constant makes rows carrying the old name
    // fail to load.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private BinaryRepositoryType type;

    // Free text; nothing in this mapping checks it against the type.
    @Column(name = "VERSION")
    private String version;

    @Column(name = "URL")
    private String url;

    @Column(name = "USERNAME")
    private String username;

    // Stored encrypted; the EncryptorTask migration reads and rewrites this column.
    @Column(name = "PASSWORD")
    private String password;

    @Column(name = "SERVER_ID")
    private String serverId;

    // A Boolean wrapper, so it can be true, false, or null for rows where it was never set. The
    // flag and settingsFile are separate columns, so a settings file may be stored while the flag
    // is false or null.
    @Column(name = "USE_CUSTOM_SETTINGS_FILE")
    private Boolean useCustomSettingsFile;

    // The LOB mapping lets a whole settings file be kept without a short column length limit.
    @Lob
    @Column(name = "SETTINGS_FILE")
    private String settingsFile;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public BinaryRepositoryType getType() {
        return type;
    }

    public void setType(BinaryRepositoryType type) {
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Boolean getUseCustomSettingsFile() {
        return useCustomSettingsFile;
    }

    public void setUseCustomSettingsFile(Boolean useCustomSettingsFile) {
        this.useCustomSettingsFile = useCustomSettingsFile;
    }

    public String getSettingsFile() {
        return settingsFile;
    }

    public void setSettingsFile(String settingsFile) {
        this.settingsFile = settingsFile;
    }
}
