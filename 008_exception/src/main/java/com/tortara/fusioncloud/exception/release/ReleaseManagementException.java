/*
 * Adds a separately catchable type on top of PlatformRuntimeException that holds no state; its
 * three constructors forward identical arguments to the superclass.
 */
package com.tortara.fusioncloud.exception.release;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class ReleaseManagementException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument form calls super() with nothing to forward.
	 */
	public ReleaseManagementException() {
		super();
	}

	public ReleaseManagementException(PlatformException ex) {
		super(ex);
	}

	public ReleaseManagementException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
