/*
 * A distinct subtype of PlatformRuntimeException that callers can catch on its own; it adds no
 * state, and each constructor only forwards its arguments to super.
 */
package com.tortara.fusioncloud.exception.introspection;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class IntrospectionException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public IntrospectionException() {
		super();
	}

	public IntrospectionException(PlatformException ex) {
		super(ex);
	}

	public IntrospectionException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
