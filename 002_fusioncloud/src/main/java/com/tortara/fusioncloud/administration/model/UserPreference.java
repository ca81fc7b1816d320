/*
 * Plain data holder of a user id, a preference name and its value, each a string with a getter and
 * a setter; it extends the model's EntityBase and adds no behaviour.
 */
package com.tortara.fusioncloud.administration.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * A named preference value of one user, or a global one.
 */
public class UserPreference extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String value;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
