/*
 * Maps STREAM_STAGE_ACTION_EXECUTION, one run of an ActionEntity within a
 * StreamStageDeploymentEntity. Each run is identified by an external id that must be unique per
 * deployment. The row records the resulting build status and an optional execution log kept in a
 * large-object column.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.release.artifact.model.BuildStatus;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "STREAM_STAGE_ACTION_EXECUTION", uniqueConstraints = 
    @UniqueConstraint(columnNames = { "STREAM_STAGE_DEPLOYMENT_ID", "EXTERNAL_ID" }))
public class StreamStageActionExecutionEntity extends EntityBase {

    private static final long serialVersionUID = 6476521815619696232L;

    // Required, and the external id plus deployment pair must be unique, so inserting a second row
    // with the same pair fails at flush.
    @Column(name="EXTERNAL_ID", nullable = false)
    String externalId;
    
    @ManyToOne
    @JoinColumn(name = "STREAM_STAGE_DEPLOYMENT_ID", nullable = false)
    private StreamStageDeploymentEntity streamStageDeployment;  
    
    @ManyToOne
    @JoinColumn(name = "ACTION_ID", nullable = false)
    private ActionEntity action;
    
    // Stored as the enum constant's name, so renaming a BuildStatus constant stops existing rows
    // from mapping back to it. The column accepts null, which leaves the status unset.
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private BuildStatus status;

    // The length only affects schema generation from the mapping. The log may be null when no
    // output was stored.
    @Lob
    @Column(name = "EXECUTION_LOG", length = 999999, nullable = true)
    private String executionLog;
    
    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public StreamStageDeploymentEntity getStreamStageDeployment() {
        return streamStageDeployment;
    }

    public void setStreamStageDeployment(StreamStageDeploymentEntity streamStageDeployment) {
        this.streamStageDeployment = streamStageDeployment;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public BuildStatus getStatus() {
        return status;
    }

    public void setStatus(BuildStatus status) {
        this.status = status;
    }

    public String getExecutionLog() {
        return executionLog;
    }

    public void setExecutionLog(String executionLog) {
        this.executionLog = executionLog;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based fold as the sibling entities, starting from 1: an external id
        // hash e and deployment hash d give 31 * (31 + e) + d, and null counts as 0. Set both
        // fields before the entity goes into a hash-based set.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
        result = prime * result + ((streamStageDeployment == null) ? 0 : streamStageDeployment.hashCode());
        return result;
    }

    // Equality uses the external id and deployment, the same fields as the unique constraint.
    // Two runs of the same action in one deployment therefore stay distinct in a HashSet.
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
        StreamStageActionExecutionEntity other = (StreamStageActionExecutionEntity) obj;
        if (externalId == null) {
            if (other.externalId != null) {
                return false;
            }
        } else if (!externalId.equals(other.externalId)) {
            return false;
        }
        if (streamStageDeployment == null) {
            if (other.streamStageDeployment != null) {
                return false;
            }
        } else if (!streamStageDeployment.equals(other.streamStageDeployment)) {
            return false;
        }
        return true;
    }
    
}
