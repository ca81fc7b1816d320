/*
 * Maps STREAM_REVISION_APP, the link between one StreamRevisionEntity and one application
 * blueprint version, with that blueprint's revision number and an optional sequence.
 * StreamRevisionEntity owns a cascading set of these rows, and its addAppications method sets the
 * streamRevision back-reference on each one. Identity in equals and hashCode combines the
 * base-class check with the revision and blueprint version, the same pair the unique constraint
 * covers.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Keeps track of all the applications linked to the revision. This will also keep revision number  
 */
@Entity
@Table(name = "STREAM_REVISION_APP", uniqueConstraints = 
    @UniqueConstraint(columnNames = { "STREAM_REVISION_ID", "APP_BLUEPRINT_VERSION_ID" }))
public class StreamRevisionAppEntity extends EntityBase {

    private static final long serialVersionUID = 1L;
    
    @ManyToOne
    @JoinColumn(name = "STREAM_REVISION_ID", nullable = false)
    private StreamRevisionEntity streamRevision;
    
    @ManyToOne
    @JoinColumn(name = "APP_BLUEPRINT_VERSION_ID", nullable = false)
    private ApplicationBlueprintVersionEntity abpVersion;
    
    // Required, but kept outside equals and hashCode, so changing it does not move an entry to
    // another hash bucket in a set.
    @Column(name="APP_BLUEPRINT_REVISION_NO", nullable = false)
    private Integer abpRevisionNumber;
    
    // Optional, and also left out of equality.
    @Column(name="SEQUENCE", nullable = true)
    private Integer sequence;
    
   
    public StreamRevisionEntity getStreamRevision() {
        return streamRevision;
    }

    public void setStreamRevision(StreamRevisionEntity streamRevision) {
        this.streamRevision = streamRevision;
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

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the base-class hash and folds in both keys with the usual 31 multiplier.
        // With base b, version hash v and revision hash r, the result is 31 * (31 * b + v) + r,
        // and a null key counts as 0. Because both keys feed the hash, set them before putting the
        // entity in a HashSet.
        int result = super.hashCode();
        result = prime * result + ((abpVersion == null) ? 0 : abpVersion.hashCode());
        result = prime * result + ((streamRevision == null) ? 0 : streamRevision.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The base-class check runs first, so two entries that agree on revision and version still
        // differ if EntityBase.equals says they do.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StreamRevisionAppEntity other = (StreamRevisionAppEntity) obj;
        if (abpVersion == null) {
            if (other.abpVersion != null) {
                return false;
            }
        } else if (!abpVersion.equals(other.abpVersion)) {
            return false;
        }
        if (streamRevision == null) {
            if (other.streamRevision != null) {
                return false;
            }
        } else if (!streamRevision.equals(other.streamRevision)) {
            return false;
        }
        return true;
    }

}
