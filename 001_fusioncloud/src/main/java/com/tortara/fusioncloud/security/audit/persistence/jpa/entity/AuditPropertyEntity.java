/*
 * Maps AUDIT_PROPERTY rows, each holding a key and a large text value that belong to one audit
 * event. The event owns the list and cascades saves and deletes to these rows.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A key and value recorded with an audit event.
 */
@Entity
@Table(name = "AUDIT_PROPERTY")
public class AuditPropertyEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // KEY is a reserved word, hence the trailing underscore (as in NODE_TEMPLATE_PROPERTY).
    @Column(name = "KEY_")
    private String key;

    @Lob
    @Column(name = "VALUE_")
    private String value;

    /**
     * The event is loaded lazily, so it is fetched only when getAuditEvent is used. The column is
     * required, so a property needs its event set before it is written.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AUDIT_EVENT_ID", nullable = false)
    private AuditEventEntity auditEvent;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AuditEventEntity getAuditEvent() {
        return auditEvent;
    }

    public void setAuditEvent(AuditEventEntity auditEvent) {
        this.auditEvent = auditEvent;
    }
}
