package com.tortara.fusioncloud.security.audit.model;

import com.tortara.fusioncloud.model.Model;

/**
 * A named detail of an audit event, such as the id of the resource or the error returned.
 */
public class AuditProperty implements Model {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String key;
	private String value;
	// -------------------------------------------------------------------------

	public AuditProperty() {
	}

	public AuditProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}
	// -------------------------------------------------------------------------

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
