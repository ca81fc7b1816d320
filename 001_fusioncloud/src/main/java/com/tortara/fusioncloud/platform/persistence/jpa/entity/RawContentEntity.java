/*
 * Maps one row of RAW_CONTENT: a unique external id, a name, a free-form type string and the bytes
 * in a LOB column. It has an optional lazy link to the PlatformInstanceActionEntity the content
 * belongs to.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Binary content (a support artifact or a configuration) attached to a platform instance action.
 */
@Entity
@Table(name = "RAW_CONTENT", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class RawContentEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    // A plain String rather than an enum, so this mapping accepts any value.
    @Column(name = "TYPE")
    private String type;

    @Lob
    @Column(name = "CONTENT")
    private byte[] content;

    // The join column keeps the JPA default of nullable, so content can be saved with no action.
    // Being many-to-one, it lets one action own several contents.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PLATFORM_INSTANCE_ACTION_ID")
    private PlatformInstanceActionEntity platformInstanceAction;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Returns the stored array itself, not a copy, so writing into it changes this entity's
    // content.
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public PlatformInstanceActionEntity getPlatformInstanceAction() {
        return platformInstanceAction;
    }

    public void setPlatformInstanceAction(PlatformInstanceActionEntity platformInstanceAction) {
        this.platformInstanceAction = platformInstanceAction;
    }
}
