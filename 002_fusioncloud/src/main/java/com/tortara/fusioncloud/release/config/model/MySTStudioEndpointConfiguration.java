/*
 * Holds the name, URL, user name and API key of a studio endpoint as an EntityBase with
 * value-style equality. The values are set only through the four-argument constructor and exposed
 * through getters. equals and hashCode combine the superclass result with all four fields.
 */
package com.tortara.fusioncloud.release.config.model;

import com.tortara.fusioncloud.model.EntityBase;

public class MySTStudioEndpointConfiguration extends EntityBase {

	private static final long serialVersionUID = -8587878878755665556L;
	
	private String mystStudioConfigName;
	private String mystStudioUrl;
	private String mystStudioUserName;
	private String mystStudioApiKey;
	
	/**
	 * Leaves every field null. It is protected, so only subclasses and same-package code can call
	 * it.
	 */
	protected MySTStudioEndpointConfiguration(){}

	/**
	 * Static accessor for the serialization version constant, so it returns the same value
	 * regardless of instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMystStudioConfigName() {
		return mystStudioConfigName;
	}

	public String getMystStudioUrl() {
		return mystStudioUrl;
	}

	public String getMystStudioUserName() {
		return mystStudioUserName;
	}

	public String getMystStudioApiKey() {
		return mystStudioApiKey;
	}

	public MySTStudioEndpointConfiguration(String mystStudioConfigName, String mystStudioUrl, String mystStudioUserName,
			String mystStudioApiKey){
		
		this.mystStudioConfigName = mystStudioConfigName;
		this.mystStudioUrl = mystStudioUrl;
		this.mystStudioUserName = mystStudioUserName;
		this.mystStudioApiKey = mystStudioApiKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from super.hashCode() and folds in each field with multiplier 31, with a null
		// field adding 0. These are the same fields that equals compares, so equal objects hash
		// alike.
		int result = super.hashCode();
		result = prime * result + ((mystStudioApiKey == null) ? 0 : mystStudioApiKey.hashCode());
		result = prime * result + ((mystStudioConfigName == null) ? 0 : mystStudioConfigName.hashCode());
		result = prime * result + ((mystStudioUrl == null) ? 0 : mystStudioUrl.hashCode());
		result = prime * result + ((mystStudioUserName == null) ? 0 : mystStudioUserName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check runs before the class check, so an object the superclass rejects is
		// unequal even when the fields match. The getClass() comparison then makes subclass
		// instances unequal.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		MySTStudioEndpointConfiguration other = (MySTStudioEndpointConfiguration) obj;
		if (mystStudioApiKey == null) {
			if (other.mystStudioApiKey != null)
				return false;
		} else if (!mystStudioApiKey.equals(other.mystStudioApiKey))
			return false;
		if (mystStudioConfigName == null) {
			if (other.mystStudioConfigName != null)
				return false;
		} else if (!mystStudioConfigName.equals(other.mystStudioConfigName))
			return false;
		if (mystStudioUrl == null) {
			if (other.mystStudioUrl != null)
				return false;
		} else if (!mystStudioUrl.equals(other.mystStudioUrl))
			return false;
		if (mystStudioUserName == null) {
			if (other.mystStudioUserName != null)
				return false;
		} else if (!mystStudioUserName.equals(other.mystStudioUserName))
			return false;
		return true;
	}

}
