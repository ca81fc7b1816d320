package com.tortara.fusioncloud.security.model;

import java.io.Serializable;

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
}
