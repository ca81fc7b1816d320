package com.tortara.fusioncloud.exception.dictionary;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * 
 * Any issues relating to caching and invocation of methods in the dictionaries
 * 
 */
public class DictionaryException extends PlatformRuntimeException {
		
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the error message null, so getMessage returns the plain Throwable message.
	 */
	public DictionaryException() {
	}

	/**
	 * Wraps a checked PlatformException as unchecked and shares its error message.
	 */
	public DictionaryException(PlatformException ex) {
		super(ex);
	}

	public DictionaryException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
