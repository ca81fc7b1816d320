/*
 * Immutable pair of a resource id and an action id that works as a map or set key: equality and
 * hash both use both fields, and either field may be null.
 */
package com.tortara.fusioncloud.security.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * The resource type and action type of a request, keys of the resource catalog.
 */
public class ResourceActionIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private final String resourceId;
	private final String actionId;
	// -------------------------------------------------------------------------

	public ResourceActionIdentifier(String resourceId, String actionId) {
		this.resourceId = resourceId;
		this.actionId = actionId;
	}
	// -------------------------------------------------------------------------

	public String getResourceId() {
		return resourceId;
	}

	public String getActionId() {
		return actionId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass rather than instanceof, so an instance of a subclass never equals a plain one,
		// which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ResourceActionIdentifier other = (ResourceActionIdentifier) o;
		return Objects.equals(resourceId, other.resourceId) && Objects.equals(actionId, other.actionId);
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts nulls, so an identifier with a null part still hashes consistently
		// with equals.
		return Objects.hash(resourceId, actionId);
	}
}
