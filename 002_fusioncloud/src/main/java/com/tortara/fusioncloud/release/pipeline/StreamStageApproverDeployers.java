/*
 * Records, for one stage of one stream, who approved it and who deployed it, and which stream and
 * stage revision numbers each of them acted on.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.tortara.fusioncloud.model.EntityBase;

public class StreamStageApproverDeployers extends EntityBase {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The stream and stage are referenced by id strings rather than by object, unlike
	 * StreamStageDeployment.
	 */
	private String streamId;
	private String stageId;
	private String approvedUser;
	private String deployedUser;
	
	/**
	 * The approved pair and the deployed pair are set independently, so one record can show an
	 * approval of one revision and a deployment of another. All four are boxed and are null until
	 * set.
	 */
	private Integer approvedStreamRevision;
	private Integer approvedStageRevision;
	
	private Integer deployedStreamRevision;
	private Integer deployedStageRevision;
	
	
	public String getStreamId() {
		return streamId;
	}
	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
	public String getStageId() {
		return stageId;
	}
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
	public String getApprovedUser() {
		return approvedUser;
	}
	public void setApprovedUser(String approvedUser) {
		this.approvedUser = approvedUser;
	}
	public String getDeployedUser() {
		return deployedUser;
	}
	public void setDeployedUser(String deployedUser) {
		this.deployedUser = deployedUser;
	}

	public Integer getApprovedStreamRevision() {
		return approvedStreamRevision;
	}
	public void setApprovedStreamRevision(Integer approvedStreamRevision) {
		this.approvedStreamRevision = approvedStreamRevision;
	}
	public Integer getApprovedStageRevision() {
		return approvedStageRevision;
	}
	public void setApprovedStageRevision(Integer approvedStageRevision) {
		this.approvedStageRevision = approvedStageRevision;
	}
	public Integer getDeployedStreamRevision() {
		return deployedStreamRevision;
	}
	public void setDeployedStreamRevision(Integer deployedStreamRevision) {
		this.deployedStreamRevision = deployedStreamRevision;
	}
	public Integer getDeployedStageRevision() {
		return deployedStageRevision;
	}
	public void setDeployedStageRevision(Integer deployedStageRevision) {
		this.deployedStageRevision = deployedStageRevision;
	}	
}
