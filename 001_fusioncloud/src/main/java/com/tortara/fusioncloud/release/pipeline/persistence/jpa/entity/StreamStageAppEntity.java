/*
 * Maps STREAM_STAGE_APP, which attaches an application model to a StreamStageEntity and records
 * which revision of that model the stage uses. The stage link is required, while the model and
 * revision number columns accept null. The stage and model pair is unique in the table and also
 * drives equals and hashCode.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationModelEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Keeps track of all the applications linked to the stage. 
 * Mainly define which application revision should be linked for this stage.
 *
 */
@Entity
@Table(name = "STREAM_STAGE_APP", uniqueConstraints = 
    @UniqueConstraint(columnNames = { "STREAM_STAGE_ID", "APP_MODEL_ID" }))
public class StreamStageAppEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    @ManyToOne
    @JoinColumn(name = "STREAM_STAGE_ID", nullable = false)
    private StreamStageEntity streamStage;
    
    // The join column has no nullable attribute, so it defaults to allowing null, and an entry
    // with no model still belongs to a stage.
    @ManyToOne
    @JoinColumn(name = "APP_MODEL_ID")
    private ApplicationModelEntity appModel;
    
    // Left out of equality, so changing the revision a stage uses keeps this entry equal to itself
    // within a set.
    @Column(name="APP_MODEL_REVISION_NO")
    private Integer appModelRevisionNumber;

    public StreamStageEntity getStreamStage() {
        return streamStage;
    }

    public void setStreamStage(StreamStageEntity streamStage) {
        this.streamStage = streamStage;
    }

    public ApplicationModelEntity getAppModel() {
        return appModel;
    }

    public void setAppModel(ApplicationModelEntity appModel) {
        this.appModel = appModel;
    }

    public Integer getAppModelRevisionNumber() {
        return appModelRevisionNumber;
    }

    public void setAppModelRevisionNumber(Integer appModelRevisionNumber) {
        this.appModelRevisionNumber = appModelRevisionNumber;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A model hash m and stage hash s give 31 * (31 + m) + s. Two entries of one stage that
        // both lack a model get the same hash and compare as equal.
        result = prime * result + ((appModel == null) ? 0 : appModel.hashCode());
        result = prime * result + ((streamStage == null) ? 0 : streamStage.hashCode());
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
        StreamStageAppEntity other = (StreamStageAppEntity) obj;
        if (appModel == null) {
            if (other.appModel != null) {
                return false;
            }
        } else if (!appModel.equals(other.appModel)) {
            return false;
        }
        if (streamStage == null) {
            if (other.streamStage != null) {
                return false;
            }
        } else if (!streamStage.equals(other.streamStage)) {
            return false;
        }
        return true;
    }
}
