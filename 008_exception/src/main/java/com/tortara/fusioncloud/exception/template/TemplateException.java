/*
 * Exception type for the template package that only forwards its constructor arguments to
 * PlatformRuntimeException and adds no fields or behaviour.
 */
package com.tortara.fusioncloud.exception.template;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class TemplateException extends PlatformRuntimeException {
	
	private static final long serialVersionUID = 1L;

	public TemplateException() {
		super();
	}

	/**
	 * Wraps an existing PlatformException by handing it straight to the superclass constructor.
	 */
	public TemplateException(PlatformException ex) {
		super(ex);
	}

	public TemplateException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}
	
}
