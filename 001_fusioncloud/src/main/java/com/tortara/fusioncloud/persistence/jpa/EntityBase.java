/*
 * Gives every mapped entity a database-generated Long id and four audit columns. Subclasses
 * inherit the mapping through @MappedSuperclass, so each table carries these columns itself. The
 * auditing listener fills the audit fields when entities are inserted and updated.
 */
package com.tortara.fusioncloud.persistence.jpa;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * Base of the entities: the database id and the audit columns of every table. The id is generated
 * by the database; the audit fields are filled by Spring Data auditing, with the auditor from
 * AuditorAwareImpl.
 */
@MappedSuperclass
@EntityListeners(AuditingEntityListener.class)
public abstract class EntityBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY means the database assigns the id on insert, so the field stays null until the row
     * is written. Hibernate cannot batch inserts with this strategy.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * createdBy and createdDate are filled only when the entity is first saved and are left
     * untouched on later updates.
     */
    @CreatedBy
    @Column(name = "CREATED_BY")
    private String createdBy;

    /**
     * Stored as a full timestamp with date and time, not as a date alone.
     */
    @CreatedDate
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED_DATE")
    private Date createdDate;

    /**
     * lastModifiedBy and lastModifiedDate are set on insert and again on every update.
     */
    @LastModifiedBy
    @Column(name = "LAST_MODIFIED_BY")
    private String lastModifiedBy;

    @LastModifiedDate
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_MODIFIED_DATE")
    private Date lastModifiedDate;

    public Long getId() {
        return id;
    }

    /**
     * Spring Data treats an entity with a null id as new. Setting an id by hand makes a save merge
     * into an existing row instead of inserting.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
