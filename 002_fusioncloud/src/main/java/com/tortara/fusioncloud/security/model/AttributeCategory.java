package com.tortara.fusioncloud.security.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of one side of an access decision: the subject asking, the resource, the action and
 * the environment. Each has an optional id and named attributes of any type.
 */
public abstract class AttributeCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String id;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	// -------------------------------------------------------------------------

	protected AttributeCategory() {
	}

	protected AttributeCategory(String id) {
		this.id = id;
	}
	// -------------------------------------------------------------------------

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets or replaces an attribute. A null value is stored too, so the attribute then exists.
	 */
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Returns the attribute's value, or null when it is not set.
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}

	/**
	 * Returns the attribute's value as text, or null when it is not set.
	 */
	public String getStringValue(String name) {
		Object value = attributes.get(name);
		return (value == null) ? null : value.toString();
	}

	// -------------------------------------------------------------------------

	/**
	 * The one who asks: the user, with the host and port the request came to.
	 */
	public static class Subject extends AttributeCategory {

		private static final long serialVersionUID = 1L;

		public Subject() {
		}

		public Subject(String id) {
			super(id);
		}
	}

	/**
	 * The resource asked for, by resource type and, when there is one, id.
	 */
	public static class Resource extends AttributeCategory {

		private static final long serialVersionUID = 1L;

		public Resource() {
		}

		public Resource(String id) {
			super(id);
		}
	}

	/**
	 * The action asked for, by action type and HTTP method.
	 */
	public static class Action extends AttributeCategory {

		private static final long serialVersionUID = 1L;

		public Action() {
		}

		public Action(String id) {
			super(id);
		}
	}

	/**
	 * Conditions of the request that belong to none of the others.
	 */
	public static class Environment extends AttributeCategory {

		private static final long serialVersionUID = 1L;

		public Environment() {
		}
	}
}
