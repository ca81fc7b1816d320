/*
 * Mutable search criteria built by chaining: each with method sets one field and returns this same
 * instance, so new RoleSearchCriteria().withRoleType(RoleType.SYSTEM).withStatus(status) reads as
 * one expression.
 */
package com.tortara.fusioncloud.security.model;

import com.tortara.fusioncloud.model.enumr.EntityState;

/**
 * Criteria of a role search. Each criterion left null is not applied.
 */
public class RoleSearchCriteria {

	// -------------------------------------------------------------------------
	private RoleType roleType;
	private String resourceType;
	private String resourceId;
	private String actionType;
	private String environmentId;
	private EntityState status;
	// -------------------------------------------------------------------------

	public RoleType getRoleType() {
		return roleType;
	}

	/**
	 * Returns this rather than a copy, so a criteria object reused for a second search still
	 * carries every value set on it before.
	 */
	public RoleSearchCriteria withRoleType(RoleType roleType) {
		this.roleType = roleType;
		return this;
	}

	public String getResourceType() {
		return resourceType;
	}

	public RoleSearchCriteria withResourceType(String resourceType) {
		this.resourceType = resourceType;
		return this;
	}

	public String getResourceId() {
		return resourceId;
	}

	public RoleSearchCriteria withResourceId(String resourceId) {
		this.resourceId = resourceId;
		return this;
	}

	public String getActionType() {
		return actionType;
	}

	public RoleSearchCriteria withActionType(String actionType) {
		this.actionType = actionType;
		return this;
	}

	public String getEnvironmentId() {
		return environmentId;
	}

	public RoleSearchCriteria withEnvironmentId(String environmentId) {
		this.environmentId = environmentId;
		return this;
	}

	public EntityState getStatus() {
		return status;
	}

	public RoleSearchCriteria withStatus(EntityState status) {
		this.status = status;
		return this;
	}
}
