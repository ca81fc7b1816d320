/*
 * Maps STREAM_REVISION, one numbered revision of a StreamEntity, with a unique revision number per
 * stream and an optional platform blueprint version and revision number. The revision owns its
 * StreamRevisionAppEntity links. addAppications creates the set on first use and wires the
 * back-reference, findApplication scans the set by blueprint version, and cascading with orphan
 * removal makes the links' rows follow the set. Equality and hashing use only the stream and
 * revision number, so they never touch the lazily loaded set.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.persistence.jpa.EntityLoggingListener;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Stream revision is used to keep stream change history. Every time a change is made a new revision is recorded.
 * Change could be as a result of new application being linked or application revision changed.
 */
@Entity
@Table(name = "STREAM_REVISION", uniqueConstraints = @UniqueConstraint(columnNames = { "STREAM_ID", "REVISION_NUMBER" }))
@EntityListeners(EntityLoggingListener.class)
public class StreamRevisionEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @ManyToOne
    @JoinColumn(name = "STREAM_ID", nullable = false)
    private StreamEntity stream;
    
    @Column(name = "REVISION_NUMBER", nullable = false)
    private Integer revisionNumber;
    
    @ManyToOne
    @JoinColumn(name = "PLATFORM_BLUEPRINT_VERSION_ID", nullable = true)
    private PlatformBlueprintVersionEntity pbVersion;
    
    @Column(name="PLATFORM_BLUEPRINT_REVISION_NO", nullable = true)
    private Integer pbRevisionNumber;
    
    // This is the inverse side of the link: the STREAM_REVISION_ID column is written from each
    // entry's streamRevision field, not from this set. With orphanRemoval, dropping an entry from
    // the set deletes its row at flush, and persisting or removing the revision cascades to its
    // entries.
    @OneToMany(mappedBy = "streamRevision", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<StreamRevisionAppEntity> applications;

    public StreamEntity getStream() {
        return stream;
    }

    public void setStream(StreamEntity stream) {
        this.stream = stream;
    }

    public Integer getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(Integer revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public PlatformBlueprintVersionEntity getPbVersion() {
        return pbVersion;
    }

    public void setPbVersion(PlatformBlueprintVersionEntity pbVersion) {
        this.pbVersion = pbVersion;
    }

    public Integer getPbRevisionNumber() {
        return pbRevisionNumber;
    }

    public void setPbRevisionNumber(Integer pbRevisionNumber) {
        this.pbRevisionNumber = pbRevisionNumber;
    }

    public Set<StreamRevisionAppEntity> getApplications() {
        return applications;
    }

    public void setApplications(Set<StreamRevisionAppEntity> applications) {
        this.applications = applications;
    }
    
    // The set stays null until the first add or setApplications call, so it is created on demand
    // here.
    public void addAppications(StreamRevisionAppEntity streamRevisionAppEntity) {
        if (applications == null) {
            applications = new HashSet<StreamRevisionAppEntity>();
        }
        // The back-reference is set before add because the entry's hashCode includes
        // streamRevision. Setting it after the add would leave the entry in a bucket that no
        // longer matches its hash, so contains and remove would miss it.
        streamRevisionAppEntity.setStreamRevision(this);
        applications.add(streamRevisionAppEntity);
    }
    
    // Scans the set in a linear pass and returns the first entry whose blueprint version equals
    // the argument. It returns null when no entry matches or the set was never created. Each entry
    // must carry a blueprint version, as its non-null column requires; an entry without one throws
    // here.
    public StreamRevisionAppEntity findApplication(ApplicationBlueprintVersionEntity abpvEntity) {
        Set<StreamRevisionAppEntity> applications = getApplications();
        if (applications != null) {
            for (StreamRevisionAppEntity revisionApp : applications) {
                if (revisionApp.getAbpVersion().equals(abpvEntity)) {
                    return revisionApp;
                }
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Unlike StreamRevisionAppEntity, this does not start from the base-class hash. Revision 3
        // of a stream with hash s gives 31 * (31 + 3) + s = 1054 + s.
        result = prime * result + ((revisionNumber == null) ? 0 : revisionNumber.hashCode());
        result = prime * result + ((stream == null) ? 0 : stream.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StreamRevisionEntity other = (StreamRevisionEntity) obj;
        if (revisionNumber == null) {
            if (other.revisionNumber != null) {
                return false;
            }
        } else if (!revisionNumber.equals(other.revisionNumber)) {
            return false;
        }
        if (stream == null) {
            if (other.stream != null) {
                return false;
            }
        } else if (!stream.equals(other.stream)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Reads only the stream name and revision number and leaves the applications set
        // untouched. It prints null for the stream when none is attached.
        String streamName = (stream != null) ? stream.getName() : null;
         return "Stream Revision [stream=" + streamName + ", revisionNumber=" + revisionNumber + "]";
    }

}
