package com.tortara.fusioncloud.security.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * A one-time token sent in an approval e-mail, and whether it has been used (false until then).
 */
public class TokenContainer extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String token;
	private boolean used;
	// -------------------------------------------------------------------------

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean getUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
