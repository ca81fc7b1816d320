/*
 * Bundles the four attribute categories of an access decision, set by chaining the with-methods.
 * Each with-method stores its argument and returns this same request. Any category never set stays
 * null, so consumers must check it before reading attributes.
 */
package com.tortara.fusioncloud.security.model;

import java.io.Serializable;

/**
 * An access question: may this subject take this action on this resource in this environment.
 */
public class AuthorizationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private AttributeCategory.Subject subject;
	private AttributeCategory.Resource resource;
	private AttributeCategory.Action action;
	private AttributeCategory.Environment environment;
	// -------------------------------------------------------------------------

	public AttributeCategory.Subject getSubject() {
		return subject;
	}

	/**
	 * The with-prefix does not follow setter naming, so java.beans introspection reports these
	 * properties as read-only.
	 */
	public AuthorizationRequest withAccessSubject(AttributeCategory.Subject subject) {
		this.subject = subject;
		return this;
	}

	public AttributeCategory.Resource getResource() {
		return resource;
	}

	public AuthorizationRequest withResource(AttributeCategory.Resource resource) {
		this.resource = resource;
		return this;
	}

	public AttributeCategory.Action getAction() {
		return action;
	}

	public AuthorizationRequest withAction(AttributeCategory.Action action) {
		this.action = action;
		return this;
	}

	public AttributeCategory.Environment getEnvironment() {
		return environment;
	}

	public AuthorizationRequest withEnvironment(AttributeCategory.Environment environment) {
		this.environment = environment;
		return this;
	}
}
