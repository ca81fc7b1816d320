/*
 * Maps one entry in a stream's list of applications. It links an application blueprint version
 * entity, holds the revision number of that version, a sequence position and an enabled flag. Both
 * links use the default eager fetch, so reading an entry also loads its stream and blueprint
 * version.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * An application blueprint version (at a given revision) that a stream deploys.
 */
@Entity
@Table(name = "STREAM_APP")
public class StreamAppEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @ManyToOne
    @JoinColumn(name = "STREAM_ID", nullable = false)
    private StreamEntity stream;

    @ManyToOne
    @JoinColumn(name = "APP_BLUEPRINT_VERSION_ID")
    private ApplicationBlueprintVersionEntity abpVersion;

    /**
     * The revision is held as a bare number next to the version link, not as a link to a revision
     * row, so nothing in this mapping ties it to an existing revision.
     */
    @Column(name = "APP_BLUEPRINT_REVISION_NO")
    private Integer abpRevisionNumber;

    @Column(name = "SEQUENCE")
    private Integer sequence;

    /**
     * Boxed, so an unset column reads back as null; unboxing it directly would throw a
     * NullPointerException.
     */
    @Column(name = "ENABLED")
    private Boolean enabled;

    public StreamEntity getStream() {
        return stream;
    }

    public void setStream(StreamEntity stream) {
        this.stream = stream;
    }

    public ApplicationBlueprintVersionEntity getAbpVersion() {
        return abpVersion;
    }

    public void setAbpVersion(ApplicationBlueprintVersionEntity abpVersion) {
        this.abpVersion = abpVersion;
    }

    public Integer getAbpRevisionNumber() {
        return abpRevisionNumber;
    }

    public void setAbpRevisionNumber(Integer abpRevisionNumber) {
        this.abpRevisionNumber = abpRevisionNumber;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
