package com.tortara.fusioncloud.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A model that keeps the raw JSON text it was read from. The REST layer sends that text, not the
 * parsed fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RawJsonModel implements Model {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	@JsonIgnore
	private String content;
	// -------------------------------------------------------------------------

	@JsonIgnore
	public String getContent() {
		return content;
	}

	@JsonIgnore
	public void setContent(String content) {
		this.content = content;
	}
}
