/*
 * Lets callers catch this failure by type; it adds nothing to PlatformRuntimeException, and each
 * constructor calls the super constructor with the same signature.
 */
package com.tortara.fusioncloud.exception.persistence;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class PersistenceException extends PlatformRuntimeException {
	/**
	 * Throwable is Serializable, so the version ID is pinned explicitly.
	 */
	private static final long serialVersionUID = 1L;

	public PersistenceException() {
		super();
	}

	public PersistenceException(PlatformException ex) {
		super(ex);
	}

	public PersistenceException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
