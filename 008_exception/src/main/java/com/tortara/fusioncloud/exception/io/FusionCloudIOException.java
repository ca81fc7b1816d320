/*
 * Narrows PlatformRuntimeException to one catchable type with no fields or logic of its own.
 */
package com.tortara.fusioncloud.exception.io;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class FusionCloudIOException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public FusionCloudIOException() {
		super();
	}

	public FusionCloudIOException(PlatformException ex) {
		super(ex);
	}

	/**
	 * Passing no trailing arguments is allowed; super then receives an empty array.
	 */
	public FusionCloudIOException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
