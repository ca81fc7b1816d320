/*
 * Serializable bean that Jackson fills from, or writes as, an OAuth2 token body; every field
 * carries a JsonProperty with its snake_case key, so the getters keep camelCase names while the
 * JSON keeps the standard ones.
 */
package com.tortara.fusioncloud.security.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Token response of an OAuth2 authorization server, with its standard field names.
 */
public class OAuth2TokenResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("token_type")
	private String tokenType;
	@JsonProperty("refresh_token")
	private String refreshToken;
	/**
	 * A Long rather than a long, so a body without expires_in leaves it null instead of zero;
	 * OAuth2 gives this lifetime in seconds.
	 */
	@JsonProperty("expires_in")
	private Long expiresIn;
	@JsonProperty("scope")
	private String scope;
	/**
	 * The token's jti value as the server sent it, kept as an opaque string.
	 */
	@JsonProperty("jti")
	private String jti;
	// -------------------------------------------------------------------------

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(Long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getJti() {
		return jti;
	}

	public void setJti(String jti) {
		this.jti = jti;
	}
}
