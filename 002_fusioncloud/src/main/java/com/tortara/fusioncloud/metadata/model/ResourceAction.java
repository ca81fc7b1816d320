package com.tortara.fusioncloud.metadata.model;

import com.google.common.base.CaseFormat;
import com.tortara.fusioncloud.common.ReflectionUtility;
import com.tortara.fusioncloud.model.annotations.ActionType;

import java.lang.reflect.Method;

/**
 * Catalog entry for one action of a resource type: its display name and its access and caching
 * flags. An action requires authentication unless the catalog says otherwise.
 */
public class ResourceAction {

	private String name;
	private boolean cacheable;
	private boolean environmentSpecific;
	private boolean rbacProtected;
	private boolean authenticationRequired = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public boolean isEnvironmentSpecific() {
		return environmentSpecific;
	}

	public void setEnvironmentSpecific(boolean environmentSpecific) {
		this.environmentSpecific = environmentSpecific;
	}

	public boolean isRbacProtected() {
		return rbacProtected;
	}

	public void setRbacProtected(boolean rbacProtected) {
		this.rbacProtected = rbacProtected;
	}

	public boolean isAuthenticationRequired() {
		return authenticationRequired;
	}

	public void setAuthenticationRequired(boolean authenticationRequired) {
		this.authenticationRequired = authenticationRequired;
	}

	/**
	 * For a supplied API resource method, gets the action type: the value of its ActionType
	 * annotation, else the method name in upper underscore case (for example "scheduleDeployment"
	 * becomes "SCHEDULE_DEPLOYMENT").
	 * 
	 * @param resourceMethod
	 *            The API resource method
	 * @return The action type
	 */
	public static String interpret(Method resourceMethod) {
		ActionType explicitType = ReflectionUtility.getAnnotation(resourceMethod, ActionType.class);
		if (explicitType != null) {
			return explicitType.value();
		}
		return CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, resourceMethod.getName());
	}
}
