/*
 * Maps AUDIT_EVENT as a JPA entity for one audited call. It records the caller, action, resource,
 * HTTP method, URL, referer and status, the start and end times, the duration in milliseconds, and
 * a list of key and value properties. The properties are separate rows that point back to the
 * event, and the event's mapping cascades every operation, including orphan removal, to them.
 */
package com.tortara.fusioncloud.security.audit.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

/**
 * One audited request: who called what, when, how long it took and how it ended, with extra
 * properties.
 */
@Entity
@Table(name = "AUDIT_EVENT", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class AuditEventEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This column is required and is the table's unique key, so writing a second event with the
    // same value fails.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    // This column is not unique, so many events can share one conversation id.
    @Column(name = "CONVERSATION_ID")
    private String conversationId;

    @Column(name = "USER_ID")
    private String userId;

    @Column(name = "ACTION")
    private String action;

    @Column(name = "RESOURCE_TYPE")
    private String resourceType;

    @Column(name = "RESOURCE_NAME")
    private String resourceName;

    @Column(name = "HTTP_METHOD")
    private String httpMethod;

    // This column allows 1024 characters instead of the JPA default of 255 that the other string
    // columns use. The referer below has the same length.
    @Column(name = "URL", length = 1024)
    private String url;

    @Column(name = "REFERER", length = 1024)
    private String referer;

    @Column(name = "STATUS")
    private String status;

    // The entity does not derive executionTimeMillis from start and end. For a call from
    // 10:00:00.000 to 10:00:01.250, the value 1250 is present only if whoever fills the entity
    // sets it.
    @Column(name = "START_TIME")
    @Temporal(TemporalType.TIMESTAMP)
    private Date start;

    @Column(name = "END_TIME")
    @Temporal(TemporalType.TIMESTAMP)
    private Date end;

    // This is a nullable Long, so an event with no measured duration stores null rather than 0.
    @Column(name = "EXECUTION_TIME_MILLIS")
    private Long executionTimeMillis;

    // Saved with the event; the transformer sets each property's back reference.
    @OneToMany(mappedBy = "auditEvent", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<AuditPropertyEntity> properties;

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Long getExecutionTimeMillis() {
        return executionTimeMillis;
    }

    public void setExecutionTimeMillis(Long executionTimeMillis) {
        this.executionTimeMillis = executionTimeMillis;
    }

    public List<AuditPropertyEntity> getProperties() {
        return properties;
    }

    // This replaces the list without setting each property's auditEvent. AUDIT_EVENT_ID is not
    // nullable, so a property left without its back reference fails when the event is saved.
    public void setProperties(List<AuditPropertyEntity> properties) {
        this.properties = properties;
    }
}
