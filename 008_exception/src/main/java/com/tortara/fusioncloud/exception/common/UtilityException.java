/*
 * Runtime exception type for utility-layer failures. Its constructors only forward to
 * PlatformRuntimeException, so coded messages work as in its other subclasses.
 */
package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * All runtime exceptions at the utility layer comes here
 * 
 */
public class UtilityException extends PlatformRuntimeException {
	
	private static final long serialVersionUID = 1L;

	public UtilityException() {
	}

	public UtilityException(PlatformException ex) {
		super(ex);
	}

	/**
	 * Starts a new ErrorMessage with one coded entry.
	 */
	public UtilityException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
