package com.tortara.fusioncloud.security.model;

import com.tortara.fusioncloud.model.EntityBase;

import java.util.List;

/**
 * A source of user identities, such as the internal user store or an Active Directory, with its
 * connection properties.
 */
public class Realm extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String type;
	private List<RealmProperty> properties;
	// -------------------------------------------------------------------------

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<RealmProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<RealmProperty> properties) {
		this.properties = properties;
	}
}
