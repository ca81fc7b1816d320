package com.tortara.fusioncloud.exception.common;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

/**
 * This is thrown for any misconfiguration of resources and capacities in the data center
 * 
 */
public class ResourceConfigurationException extends PlatformRuntimeException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves the error message null, so getMessage returns the plain Throwable message.
	 */
	public ResourceConfigurationException() {
	}

	/**
	 * Wraps a checked PlatformException as unchecked, sharing its error message.
	 */
	public ResourceConfigurationException(PlatformException ex) {
		super(ex);
	}

	public ResourceConfigurationException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
