/*
 * Maps a release pipeline group row, which holds an external id that is unique across the table
 * plus an optional name and description. It has getters and setters and no behaviour of its own.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A group that release pipelines belong to.
 */
@Entity
@Table(name = "RELEASE_PIPELINE_GROUP", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class ReleasePipelineGroupEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // Non-null and unique, so this is the column that identifies a group, while name and
    // description may be null or repeated.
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
