/*
 * A marker subtype of PlatformRuntimeException with no fields or methods beyond forwarding
 * constructors.
 */
package com.tortara.fusioncloud.exception.metadata;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class MetadataException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public MetadataException() {
		super();
	}

	public MetadataException(PlatformException ex) {
		super(ex);
	}

	/**
	 * Any number of format arguments may follow additionalInfo; passing none gives super an empty
	 * array.
	 */
	public MetadataException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
