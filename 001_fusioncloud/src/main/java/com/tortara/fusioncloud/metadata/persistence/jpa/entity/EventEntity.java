/*
 * Maps one row of the EVENT table. The row has a required external id that must be unique, a
 * free-text event type, and the model reference, version and revision the event concerns, all held
 * as strings. It also has a lifecycle status stored by enum name. The id and audit columns come
 * from EntityBase.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A recorded event with its lifecycle status and the model, version and revision it refers to.
 */
@Entity
@Table(name = "EVENT", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class EventEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This value is required and unique across the table, so a second event with the same external
    // id fails at insert or flush, not in setExternalId.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "EVENT_TYPE")
    private String eventType;

    @Column(name = "MODEL_REFERENCE")
    private String modelReference;

    // Version and revision are kept as text, so they sort as strings in queries: "10" orders
    // before "9".
    @Column(name = "VERSION_NUMBER")
    private String versionNumber;

    @Column(name = "REVISION_NUMBER")
    private String revisionNumber;

    // The status is stored as the constant's name, so renaming a LifecycleStatus constant stops
    // existing rows from mapping, while reordering constants does not.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private LifecycleStatus status;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getModelReference() {
        return modelReference;
    }

    public void setModelReference(String modelReference) {
        this.modelReference = modelReference;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(String revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public LifecycleStatus getStatus() {
        return status;
    }

    public void setStatus(LifecycleStatus status) {
        this.status = status;
    }
}
