/*
 * Holds a named registry with a description and a list of property definitions, as a stored bean
 * whose equality comes from its id.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.model.EntityBase;

import java.util.List;

/**
 * The registry of property definitions that data bag properties are checked against.
 */
public class PropertyRegistry extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * A list, so unlike a data bag's set it can hold two properties with the same name.
	 */
	private List<Property> properties;

	public PropertyRegistry() {
	}

	/**
	 * Sets only the id, which is enough for this instance to equal any other registry with that
	 * id.
	 */
	public PropertyRegistry(String id) {
		setId(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}
}
