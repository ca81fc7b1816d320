/*
 * Maps one DATA_BAG row as a JPA entity that owns its entries: the properties list is the inverse
 * side of the entries' dataBag field, with every operation cascaded and orphan removal, so saving
 * or deleting a bag saves or deletes its entries. The list uses the default lazy loading of
 * one-to-many, so reading it outside an open persistence context can fail.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A named set of properties kept by revision. Each entry is a row of DATA_BAG_ENTRY.
 */
@Entity
@Table(name = "DATA_BAG", uniqueConstraints = @UniqueConstraint(columnNames = {"EXTERNAL_ID"}))
public class DataBagEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @Column(name = "EXTERNAL_ID", nullable = false)
    private String externalId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    // A nullable Integer with no default, so a new bag reads null until it is set; nothing in this
    // class updates it when entries change.
    @Column(name = "LATEST_REVISION")
    private Integer latestRevision;

    // Starts empty, because the transformer adds entries to this list on a new bag. Entries
    // dropped from it are deleted.
    @OneToMany(mappedBy = "dataBag", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<DataBagEntryEntity> properties = new ArrayList<>();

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

    public Integer getLatestRevision() {
        return latestRevision;
    }

    public void setLatestRevision(Integer latestRevision) {
        this.latestRevision = latestRevision;
    }

    public List<DataBagEntryEntity> getProperties() {
        return properties;
    }

    // Replaces the list as a whole and does not set each entry's dataBag back reference, which is
    // the side that writes the join column.
    public void setProperties(List<DataBagEntryEntity> properties) {
        this.properties = properties;
    }
}
