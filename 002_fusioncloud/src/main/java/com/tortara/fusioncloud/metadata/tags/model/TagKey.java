/*
 * Holds a tag key as a stored bean with a name, description, status, a flag for user values and
 * two lists: the contexts the key applies to and its values. addContext and addValue append to
 * whichever list is current.
 */
package com.tortara.fusioncloud.metadata.tags.model;

import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag key: the contexts it applies to and its values. Both lists start empty.
 */
public class TagKey extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private EntityState status;
	/** Whether users may give values other than the listed ones **/
	private Boolean userValuesAllowed;
	/**
	 * Starts as an empty ArrayList so addContext works on a new key; after setContexts, adds go to
	 * the given list, which must be non-null and modifiable.
	 */
	private List<TagContext> contexts = new ArrayList<TagContext>();
	private List<TagValue> values = new ArrayList<TagValue>();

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

	public EntityState getStatus() {
		return status;
	}

	public void setStatus(EntityState status) {
		this.status = status;
	}

	public Boolean getUserValuesAllowed() {
		return userValuesAllowed;
	}

	public void setUserValuesAllowed(Boolean userValuesAllowed) {
		this.userValuesAllowed = userValuesAllowed;
	}

	public List<TagContext> getContexts() {
		return contexts;
	}

	/**
	 * Stores the given list itself rather than a copy, so later addContext calls change the
	 * caller's list.
	 */
	public void setContexts(List<TagContext> contexts) {
		this.contexts = contexts;
	}

	public void addContext(TagContext context) {
		contexts.add(context);
	}

	public List<TagValue> getValues() {
		return values;
	}

	public void setValues(List<TagValue> values) {
		this.values = values;
	}

	/**
	 * Appends without checking for duplicates, and TagValue equality is by identity, so the same
	 * value text can appear twice.
	 */
	public void addValue(TagValue value) {
		values.add(value);
	}
}
