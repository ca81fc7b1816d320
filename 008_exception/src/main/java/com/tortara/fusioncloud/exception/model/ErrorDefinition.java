package com.tortara.fusioncloud.exception.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Catalog entry for one error code. The registry reads it from the error catalog and every
 * error raised with the code starts as a copy of it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ErrorDefinition {
	private String code;
	private String description;
	private String message;
	private ErrorSeverity severity;
	private ErrorCategory category;
	private String domain;
	private String subDomain;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setSubDomain(String subDomain) {
		this.subDomain = subDomain;
	}

	/**
	 * Each call gives a new instance, so arguments and root causes never leak between errors.
	 */
	public ErrorInstance createInstance() {
		ErrorInstance instance = new ErrorInstance(code);
		instance.description = description;
		instance.message = message;
		instance.severity = severity;
		instance.category = category;
		instance.domain = domain;
		instance.subDomain = subDomain;
		return instance;
	}

}
