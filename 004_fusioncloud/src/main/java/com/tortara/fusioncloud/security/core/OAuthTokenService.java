/*
 * Declares two ways to exchange a user name and password for a token: one returning the full token
 * response, one returning only the access-token string as the API key.
 */
package com.tortara.fusioncloud.security.core;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.tortara.fusioncloud.security.model.OAuth2TokenResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public interface OAuthTokenService {
	OAuth2TokenResponse generateAccessToken(final String userName, final String password)
			throws UnsupportedEncodingException, JsonParseException, JsonMappingException, IOException;

	String generateApiKey(final String userName, final String password)
			throws UnsupportedEncodingException, JsonParseException, JsonMappingException, IOException;
}
