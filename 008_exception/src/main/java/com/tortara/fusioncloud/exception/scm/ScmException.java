/*
 * Exception type for the scm package; each constructor passes its arguments unchanged to
 * PlatformRuntimeException and adds no state of its own.
 */
package com.tortara.fusioncloud.exception.scm;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class ScmException extends PlatformRuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ScmException() {
		super();
	}

	public ScmException(PlatformException ex) {
		super(ex);
	}

	/**
	 * Omitting the varargs passes an empty array, not null, to the superclass.
	 */
	public ScmException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}
	
}
