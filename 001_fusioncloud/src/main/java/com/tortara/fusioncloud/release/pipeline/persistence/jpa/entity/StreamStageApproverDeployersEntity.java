package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Records who approved and who deployed for a stream stage, with the stream and stage revision
 * numbers for each action. Every column is nullable, so an approval can be stored before any
 * deployment, and the reverse. No equals or hashCode is defined here, so identity comes from
 * EntityBase.
 */
@Entity
@Table(name = "STREAM_STAGE_APPROVER_DEPLOYER")
public class StreamStageApproverDeployersEntity extends EntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Stream and stage are kept as plain string columns, not entity relations. The database does
     * not check them against existing streams or stages.
     */
    @Column(name = "STREAM_ID", nullable = true)
    private String streamId;

    @Column(name = "STAGE_ID", nullable = true)
    private String stageId;

    @Column(name = "APPROVED_USER", nullable = true)
    private String approvedUser;

    @Column(name = "DEPLOYED_USER", nullable = true)
    private String deployedUser;

    /**
     * Revision numbers are stored as values, not links, so they still read back after the revision
     * rows change.
     */
    @Column(name = "APPROVED_STREAM_REVISION", nullable = true)
    private Integer approvedStreamRevision;

    @Column(name = "APPROVED_STAGE_REVISION", nullable = true)
    private Integer approvedStageRevision;

    @Column(name = "DEPLOYED_STREAM_REVISION", nullable = true)
    private Integer deployedStreamRevision;

    @Column(name = "DEPLOYED_STAGE_REVISION", nullable = true)
    private Integer deployedStageRevision;

    /**
     * @return the streamId
     */
    public String getStreamId() {
        return streamId;
    }

    /**
     * @param streamId the streamId to set
     */
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * @return the stageId
     */
    public String getStageId() {
        return stageId;
    }

    /**
     * @param stageId the stageId to set
     */
    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    /**
     * @return the approvedUser
     */
    public String getApprovedUser() {
        return approvedUser;
    }

    /**
     * @param approvedUser the approvedUser to set
     */
    public void setApprovedUser(String approvedUser) {
        this.approvedUser = approvedUser;
    }

    /**
     * @return the deployedUser
     */
    public String getDeployedUser() {
        return deployedUser;
    }

    /**
     * @param deployedUser the deployedUser to set
     */
    public void setDeployedUser(String deployedUser) {
        this.deployedUser = deployedUser;
    }

    /**
     * @return the approvedStreamRevision
     */
    public Integer getApprovedStreamRevision() {
        return approvedStreamRevision;
    }

    /**
     * @param approvedStreamRevision the approvedStreamRevision to set
     */
    public void setApprovedStreamRevision(Integer approvedStreamRevision) {
        this.approvedStreamRevision = approvedStreamRevision;
    }

    /**
     * @return the approvedStageRevision
     */
    public Integer getApprovedStageRevision() {
        return approvedStageRevision;
    }

    /**
     * @param approvedStageRevision the approvedStageRevision to set
     */
    public void setApprovedStageRevision(Integer approvedStageRevision) {
        this.approvedStageRevision = approvedStageRevision;
    }

    /**
     * @return the deployedStreamRevision
     */
    public Integer getDeployedStreamRevision() {
        return deployedStreamRevision;
    }

    /**
     * @param deployedStreamRevision the deployedStreamRevision to set
     */
    public void setDeployedStreamRevision(Integer deployedStreamRevision) {
        this.deployedStreamRevision = deployedStreamRevision;
    }

    /**
     * @return the deployedStageRevision
     */
    public Integer getDeployedStageRevision() {
        return deployedStageRevision;
    }

    /**
     * @param deployedStageRevision the deployedStageRevision to set
     */
    public void setDeployedStageRevision(Integer deployedStageRevision) {
        this.deployedStageRevision = deployedStageRevision;
    }

}
