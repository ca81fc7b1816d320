package com.tortara.fusioncloud.metadata.tags.model;

import com.tortara.fusioncloud.model.EntityBase;

/**
 * A context a tag key applies to. Read through a tag key, it tells whether the key is mandatory
 * there.
 */
public class TagContext extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	private Boolean mandatory;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}
}
