package com.tortara.fusioncloud.oauth.authentication;

import com.tortara.fusioncloud.security.model.Realm;

/**
 * Wrapper class that wraps the JSON response of the realm REST endpoint
 */
public class RealmResponseWrapper {
	private Realm[] data;

	public Realm[] getData() {
		return data;
	}

	public void setData(Realm[] data) {
		this.data = data;
	}
}
