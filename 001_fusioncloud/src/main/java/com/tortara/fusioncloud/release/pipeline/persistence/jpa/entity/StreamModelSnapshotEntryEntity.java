/*
 * Maps one row of STREAM_MODEL_SNAPSHOT_ENTRY, which holds a property name and an optional large
 * text value belonging to one StreamModelSnapshotEntity. The table allows each property name only
 * once per snapshot. Instances sort by property name through compareTo, so a sorted collection of
 * entries lists them by name.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A single named property value of a stream model snapshot. Entries are ordered by property name.
 */
@Entity
@Table(name = "STREAM_MODEL_SNAPSHOT_ENTRY", uniqueConstraints = @UniqueConstraint(columnNames = {
        "STREAM_MODEL_SNAPSHOT_ID", "PROPERTY_NAME" }))
public class StreamModelSnapshotEntryEntity extends EntityBase implements Comparable<StreamModelSnapshotEntryEntity> {

    private static final long serialVersionUID = 1L;

    @Column(name = "PROPERTY_NAME", nullable = false)
    private String propertyName;

    @Lob
    @Column(name = "VALUE", nullable = true)
    private String value;

    @ManyToOne
    @JoinColumn(name = "STREAM_MODEL_SNAPSHOT_ID")
    private StreamModelSnapshotEntity streamModelSnapshot;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public StreamModelSnapshotEntity getStreamModelSnapshot() {
        return streamModelSnapshot;
    }

    public void setStreamModelSnapshot(StreamModelSnapshotEntity streamModelSnapshot) {
        this.streamModelSnapshot = streamModelSnapshot;
    }

    @Override
    public int compareTo(StreamModelSnapshotEntryEntity o) {
        // Plain String.compareTo, so the order is case-sensitive by character code: "Zone" sorts
        // before "alpha" because 'Z' (90) is below 'a' (97). A null property name on either side
        // throws a NullPointerException, which the non-null column normally rules out.
        return this.getPropertyName().compareTo(o.getPropertyName());
    }

}
