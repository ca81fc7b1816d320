/*
 * Adds no behaviour to PlatformRuntimeException; the type itself lets handlers tell this failure
 * apart, and all three constructors delegate straight to the matching super constructor.
 */
package com.tortara.fusioncloud.exception.json;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class JsonException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public JsonException() {
		super();
	}

	public JsonException(PlatformException ex) {
		super(ex);
	}

	public JsonException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
