/*
 * Subtype of PlatformRuntimeException that gives this failure its own catchable type and adds no
 * fields or methods.
 */
package com.tortara.fusioncloud.exception.provisioning;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class ProvisioningException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public ProvisioningException() {
		super();
	}

	/**
	 * Forwards an already built PlatformException to super.
	 */
	public ProvisioningException(PlatformException ex) {
		super(ex);
	}

	public ProvisioningException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
