/*
 * Maps STREAM_STAGE_DEPLOYMENT_APP, the record of one application deployed in one
 * StreamStageDeploymentEntity. Each row points at the StreamRevisionAppEntity that supplies the
 * blueprint version and revision number, optionally at a StageRevisionAppEntity, and at the
 * platform instance action behind the deployment. It also stores the deployment status. Rows are
 * identified by an external id that is unique within their deployment, and equals and hashCode use
 * that same pair.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.model.enumr.DeploymentStatus;
import com.tortara.fusioncloud.persistence.jpa.EntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Contains application deployed during this stage deployment. 
 *
 */
@Entity
@Table(name = "STREAM_STAGE_DEPLOYMENT_APP", uniqueConstraints = 
    @UniqueConstraint(columnNames = { "STREAM_STAGE_DEPLOYMENT_ID", "EXTERNAL_ID" }))
public class StreamStageDeploymentAppEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    // Required, and the external id must be unique within its deployment. The field is not
    // private, so code in this package can read it without the getter.
    @Column(name="EXTERNAL_ID", nullable = false)
    String externalId;
    
    @ManyToOne
    @JoinColumn(name = "STREAM_STAGE_DEPLOYMENT_ID", nullable = false)
    private StreamStageDeploymentEntity streamStageDeployment;
    
    // Required, so every deployed app must link back to a stream revision entry. The stage
    // revision link below is optional.
    @ManyToOne
    @JoinColumn(name = "STREAM_REVISION_APP_ID", nullable = false)
    private StreamRevisionAppEntity streamRevisionApp;
    
    @ManyToOne
    @JoinColumn(name = "STAGE_REVISION_APP_ID", nullable = true)
    private StageRevisionAppEntity stageRevisionApp;

    // Must be set before flush because the column is non-null. It is stored as the enum constant's
    // name, so renaming a DeploymentStatus constant stops older rows from mapping back to it.
    @Column(name = "DEPLOYMENT_STATUS", nullable = false)
    @Enumerated(EnumType.STRING)
    private DeploymentStatus deploymentStatus;
    
    // A one-to-one link with no nullable setting, so the column accepts null until an action is
    // attached.
    @OneToOne
    @JoinColumn(name = "DEPLOYMENT_ACTION_ID")
    private PlatformInstanceActionEntity deploymentAction;
    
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

    public StreamRevisionAppEntity getStreamRevisionApp() {
        return streamRevisionApp;
    }

    public void setStreamRevisionApp(StreamRevisionAppEntity streamRevisionApp) {
        this.streamRevisionApp = streamRevisionApp;
    }

    public StageRevisionAppEntity getStageRevisionApp() {
        return stageRevisionApp;
    }

    public void setStageRevisionApp(StageRevisionAppEntity stageRevisionApp) {
        this.stageRevisionApp = stageRevisionApp;
    }

    public DeploymentStatus getDeploymentStatus() {
        return deploymentStatus;
    }

    public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

    public PlatformInstanceActionEntity getDeploymentAction() {
        return deploymentAction;
    }

    public void setDeploymentAction(PlatformInstanceActionEntity deploymentAction) {
        this.deploymentAction = deploymentAction;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the external id and deployment with 31, starting from 1: hashes e and d give 31 *
        // (31 + e) + d, and null counts as 0. Status, revision links and action are left out, so
        // they can change while the entity sits in a hash-based set.
        result = prime * result + ((externalId == null) ? 0 : externalId.hashCode());
        result = prime * result + ((streamStageDeployment == null) ? 0 : streamStageDeployment.hashCode());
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
        StreamStageDeploymentAppEntity other = (StreamStageDeploymentAppEntity) obj;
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
