package com.tortara.fusioncloud.model.enumr;

/**
 * Lifecycle state of a platform instance or one of its nodes.
 */
public enum NodeState {

	INITIAL, CREATE_IN_PROGRESS, CREATE_COMPLETED, CREATE_FAILED, UPDATE_IN_PROGRESS, UPDATE_FAILED, RESTART_REQUIRED, DELETE_IN_PROGRESS, DELETE_COMPLETED, DELETE_FAILED, INDETERMINATE

}
