/*
 * Gives PlatformRuntimeException a distinct type holding nothing itself; each constructor just
 * runs the superclass constructor with the same arguments.
 */
package com.tortara.fusioncloud.exception.metadata;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class DataBagException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public DataBagException() {
		super();
	}

	/**
	 * Hands an existing PlatformException on to super.
	 */
	public DataBagException(PlatformException ex) {
		super(ex);
	}

	public DataBagException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
