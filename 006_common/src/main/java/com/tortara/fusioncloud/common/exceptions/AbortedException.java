package com.tortara.fusioncloud.common.exceptions;

/**
 * Raised when a running action is aborted on request. Workflow steps let it through unwrapped so
 * the action ends as aborted rather than failed.
 */
public class AbortedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbortedException() {
		super();
	}
}
