/*
 * Distinct exception type over PlatformRuntimeException that keeps no state of its own.
 */
package com.tortara.fusioncloud.exception.provisioning;

import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;

public class NodeConnectivityException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public NodeConnectivityException() {
		super();
	}

	public NodeConnectivityException(PlatformException ex) {
		super(ex);
	}

	/**
	 * All four parameters go straight to super; omitted trailing arguments arrive there as an
	 * empty array.
	 */
	public NodeConnectivityException(String code, Throwable cause, String additionalInfo, Object... arguments) {
		super(code, cause, additionalInfo, arguments);
	}

}
