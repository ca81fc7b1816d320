package com.tortara.fusioncloud.model.enumr;

/**
 * Status of an event or of a platform instance action.
 */
public enum LifecycleStatus {

	PENDING, IN_PROGRESS, SUCCESS, FAILURE, SKIPPED, ABORTED, INDETERMINATE

}
