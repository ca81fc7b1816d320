/*
 * Serializable bean that Jackson reads from and writes as an OAuth2 error body; the JsonProperty
 * names bind the snake_case keys to camelCase fields.
 */
package com.tortara.fusioncloud.security.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Error response of an OAuth2 authorization server, with its standard field names.
 */
public class OAuth2ErrorResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	@JsonProperty("error")
	private String error;
	/**
	 * Without this annotation Jackson would look for the key errorDescription instead of the
	 * standard error_description.
	 */
	@JsonProperty("error_description")
	private String errorDescription;
	// -------------------------------------------------------------------------

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
