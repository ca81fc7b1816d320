/*
 * Separate catchable subtype of PlatformRuntimeException with no extra state.
 */
package com.tortara.fusioncloud.exception.jwt;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class JwtSecurityException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public JwtSecurityException() {
		super();
	}

	public JwtSecurityException(PlatformException ex) {
		super(ex);
	}

	/**
	 * The code, cause, additionalInfo and arguments pass through untouched, so the superclass
	 * alone decides how they are used.
	 */
	public JwtSecurityException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
