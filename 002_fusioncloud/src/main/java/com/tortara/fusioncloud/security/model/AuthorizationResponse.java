/*
 * Immutable, serializable holder of one yes-or-no access decision, set once in the constructor and
 * read through isAuthorized.
 */
package com.tortara.fusioncloud.security.model;

import java.io.Serializable;

/**
 * The access decision for an authorization request.
 */
public class AuthorizationResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private final boolean authorized;
	// -------------------------------------------------------------------------

	public AuthorizationResponse(boolean authorized) {
		// The field is final, so a decision cannot change after construction.
		this.authorized = authorized;
	}
	// -------------------------------------------------------------------------

	public boolean isAuthorized() {
		return authorized;
	}
}
