package com.tortara.fusioncloud.oauth.authentication;

import com.tortara.fusioncloud.security.model.User;

/**
 * Wrapper class that wraps the JSON response of the users REST endpoint
 */
public class UsersResponseWrapper {
	private User[] data;

	public User[] getData() {
		return data;
	}

	public void setData(User[] data) {
		this.data = data;
	}
}
