/*
 * Holds one tag value with its type, status and association count as a serializable Model with no
 * id, so its equality is by identity.
 */
package com.tortara.fusioncloud.metadata.tags.model;

import com.tortara.fusioncloud.model.Model;
import com.tortara.fusioncloud.model.enumr.EntityState;

/**
 * A value of a tag key, and how many resources carry it.
 */
public class TagValue implements Model {

	private static final long serialVersionUID = 1L;

	private String value;
	private TagType type;
	private EntityState status;
	/**
	 * A primitive long, so an unset count reads as 0 rather than null.
	 */
	private long associationCount;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public TagType getType() {
		return type;
	}

	public void setType(TagType type) {
		this.type = type;
	}

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public long getAssociationCount() {
		return associationCount;
	}

	public void setAssociationCount(long associationCount) {
		this.associationCount = associationCount;
	}
}
