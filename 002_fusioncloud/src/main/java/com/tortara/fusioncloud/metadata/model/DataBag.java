/*
 * Holds a data bag as a plain stored bean: a name, a description, the latest revision number and a
 * set of properties, plus two fields that record how resolving the property values turned out.
 * Equality and hash come from the id through EntityBase, so two bags with the same id are equal
 * whatever their contents.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.model.EntityBase;

import java.util.Set;

/**
 * A named, revisioned set of properties. When its values are resolved, a failure is reported in
 * resolutionError and cyclicDependencyExists.
 */
public class DataBag extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Integer latestRevision;
	/**
	 * Properties are equal by name alone, so this set keeps at most one property per name, and
	 * adding a second property with an existing name leaves the first in place.
	 */
	private Set<Property> properties;
	private String resolutionError;
	private boolean cyclicDependencyExists;

	public DataBag() {
	}

	public DataBag(String name) {
		this.name = name;
	}

	/**
	 * Name and id stay null, so by EntityBase equality this bag equals only itself until an id is
	 * set.
	 */
	public DataBag(Set<Property> properties) {
		this.properties = properties;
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

	public Integer getLatestRevision() {
		return latestRevision;
	}

	public void setLatestRevision(Integer latestRevision) {
		this.latestRevision = latestRevision;
	}

	public Set<Property> getProperties() {
		return properties;
	}

	public void setProperties(Set<Property> properties) {
		this.properties = properties;
	}

	public String getResolutionError() {
		return resolutionError;
	}

	public void setResolutionError(String resolutionError) {
		this.resolutionError = resolutionError;
	}

	public boolean isCyclicDependencyExists() {
		return cyclicDependencyExists;
	}

	public void setCyclicDependencyExists(boolean cyclicDependencyExists) {
		this.cyclicDependencyExists = cyclicDependencyExists;
	}
}
