package com.tortara.fusioncloud.model.enumr;

/**
 * Status of a stream stage deployment. The priority ranks the states that show a release pipeline's
 * execution progress: a deployment that is running or waiting ranks above one that is finished,
 * and a finished one has priority 0.
 */
public enum DeploymentStatus {

	INITIAL("INITIAL", 0),
	PENDING("PENDING", 1),
	READY("READY", 2),
	WAITING_APPROVAL("WAITING_APPROVAL", 3),
	VERIFICATION_IN_PROGRESS("VERIFICATION_IN_PROGRESS", 4),
	IN_PROGRESS("IN_PROGRESS", 5),
	COMPLETED("COMPLETED", 0),
	FAILED("FAILED", 0),
	CANCELLED("CANCELLED", 0),
	VALIDATION_FAILED("VALIDATION_FAILED", 0),
	VERIFICATION_FAILED("VERIFICATION_FAILED", 0);

	private final String status;
	private final int priority;

	private DeploymentStatus(String status, int priority) {
		this.status = status;
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public int getPriority() {
		return priority;
	}
}
