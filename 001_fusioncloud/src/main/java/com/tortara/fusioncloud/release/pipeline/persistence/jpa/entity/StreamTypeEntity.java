/*
 * Maps the STREAM_TYPE table to a JPA entity that holds a stream type's external id, name and
 * description. It has only getters and setters, and anything else comes from the inherited base
 * class.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A type that streams are classified by.
 */
@Entity
@Table(name = "STREAM_TYPE", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class StreamTypeEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // This column is required and is the table's unique key, so a second row with the same value
    // fails when it is written. Name and description may be null.
    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
