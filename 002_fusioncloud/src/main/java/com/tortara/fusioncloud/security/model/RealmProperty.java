package com.tortara.fusioncloud.security.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.model.Model;

/**
 * One key and value of a realm's configuration.
 */
public class RealmProperty implements Model {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String key;
	private String value;
	/** The owning realm; not written to JSON, the realm already holds its properties **/
	private Realm realm;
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

	@JsonIgnore
	public Realm getRealm() {
		return realm;
	}

	@JsonIgnore
	public void setRealm(Realm realm) {
		this.realm = realm;
	}
}
