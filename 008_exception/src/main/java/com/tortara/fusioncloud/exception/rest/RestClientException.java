/*
 * Own exception type over PlatformRuntimeException with no added state; each constructor delegates
 * to the super constructor of the same shape.
 */
package com.tortara.fusioncloud.exception.rest;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class RestClientException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public RestClientException() {
		super();
	}

	public RestClientException(PlatformException ex) {
		super(ex);
	}

	/**
	 * Arguments after additionalInfo are optional varargs.
	 */
	public RestClientException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
