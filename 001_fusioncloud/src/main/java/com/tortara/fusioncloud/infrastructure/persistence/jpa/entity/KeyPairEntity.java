/*
 * Maps one KEY_PAIR row as a JPA entity owned by a region. The required lazy link to RegionEntity
 * fills REGION_ID, which with EXTERNAL_ID forms the unique key, so the region must be set before
 * the key pair is inserted, or the not-null join column rejects the row.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.infrastructure.model.KeyPairType;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A key pair of a region. Its externalId is unique only within the region, and it is the key of
 * RegionEntity.keyPairs.
 */
@Entity
@Table(name = "KEY_PAIR", uniqueConstraints = @UniqueConstraint(columnNames = {"REGION_ID", "EXTERNAL_ID"}))
public class KeyPairEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // Stored as the KeyPairType constant's name, so renaming a constant leaves old rows
    // unreadable.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private KeyPairType type;

    // Plain text column; nothing here derives it from the key content or checks it against it.
    @Column(name = "FINGERPRINT")
    private String fingerprint;

    // Stored encrypted; the EncryptorTask migration reads and rewrites this column.
    @Lob
    @Column(name = "PRIVATE_CONTENT")
    private String privateKeyContent;

    // LAZY fetch means getRegion may return a proxy whose fields load on first access, which needs
    // an open persistence context.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "REGION_ID", nullable = false)
    private RegionEntity region;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public KeyPairType getType() {
        return type;
    }

    public void setType(KeyPairType type) {
        this.type = type;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getPrivateKeyContent() {
        return privateKeyContent;
    }

    public void setPrivateKeyContent(String privateKeyContent) {
        this.privateKeyContent = privateKeyContent;
    }

    public RegionEntity getRegion() {
        return region;
    }

    public void setRegion(RegionEntity region) {
        this.region = region;
    }
}
