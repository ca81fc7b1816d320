/*
 * Exception type for the workflow package; its constructors forward to PlatformRuntimeException
 * and keep no fields beyond the serialization version.
 */
package com.tortara.fusioncloud.exception.workflow;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class WorkflowException extends PlatformRuntimeException {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as this value is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public WorkflowException() {
		super();
	}

	public WorkflowException(PlatformException ex) {
		super(ex);
	}

	public WorkflowException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}
	
}
