/*
 * Maps one SSH_CONNECTION_CREDENTIAL row as a JPA entity tied to a region through the required
 * REGION_ID join, which with EXTERNAL_ID forms the unique key. It holds a login user name, a
 * password and a key pair reference, plus a run-as user with its own password, all as plain
 * columns with direct getters and setters.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.infrastructure.model.CredentialType;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * An SSH credential of a region. Its externalId is unique only within the region, and it is the
 * key of RegionEntity.sshConnectionCredentials.
 */
@Entity
@Table(name = "SSH_CONNECTION_CREDENTIAL", uniqueConstraints = @UniqueConstraint(columnNames = {"REGION_ID", "EXTERNAL_ID"}))
public class SSHConnectionCredentialEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // EnumType.STRING keeps the CredentialType constant's name in the column, so renaming a
    // constant leaves old rows unreadable.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private CredentialType type;

    @Column(name = "USER_NAME")
    private String userName;

    // Both passwords are stored encrypted; the EncryptorTask migration reads and rewrites these
    // columns.
    @Column(name = "PASSWORD")
    private String password;

    // Plain text column, not a foreign key, so the schema does not check that it names an existing
    // KeyPairEntity, and deleting that key pair leaves this value as it was.
    @Column(name = "KEY_PAIR_REF")
    private String keyPairRef;

    @Column(name = "RUN_AS_USER_NAME")
    private String runAsUserName;

    // The field is named runAsUserPassword while the column is RUN_AS_PASSWORD; JPQL queries must
    // use the field name.
    @Column(name = "RUN_AS_PASSWORD")
    private String runAsUserPassword;

    // Required and lazily loaded; because the pair of REGION_ID and EXTERNAL_ID must be unique,
    // moving a credential to another region fails if that region already has the same external id.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "REGION_ID", nullable = false)
    private RegionEntity region;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public CredentialType getType() {
        return type;
    }

    public void setType(CredentialType type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyPairRef() {
        return keyPairRef;
    }

    public void setKeyPairRef(String keyPairRef) {
        this.keyPairRef = keyPairRef;
    }

    public String getRunAsUserName() {
        return runAsUserName;
    }

    public void setRunAsUserName(String runAsUserName) {
        this.runAsUserName = runAsUserName;
    }

    public String getRunAsUserPassword() {
        return runAsUserPassword;
    }

    public void setRunAsUserPassword(String runAsUserPassword) {
        this.runAsUserPassword = runAsUserPassword;
    }

    public RegionEntity getRegion() {
        return region;
    }

    public void setRegion(RegionEntity region) {
        this.region = region;
    }
}
