package com.tortara.fusioncloud.metadata.model;

import com.google.common.base.CaseFormat;
import com.tortara.fusioncloud.common.ReflectionUtility;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Catalog entry for one resource type: its actions, display order, category and access flags.
 */
public class ResourceType {

	private String name;
	private boolean environmentSpecific;
	private String category;
	private Integer order;
	private Map<String, ResourceAction> actions;
	private boolean rbacProtected;
	private boolean workspaceAgnostic;

	public boolean isWorkspaceAgnostic() {
		return workspaceAgnostic;
	}
	
	public void setWorkspaceAgnostic(boolean workspaceAgnostic) {
		this.workspaceAgnostic = workspaceAgnostic;
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, ResourceAction> getActions() {
		return actions;
	}

	public void setActions(Map<String, ResourceAction> actions) {
		this.actions = actions;
	}

	public boolean isEnvironmentSpecific() {
		return environmentSpecific;
	}

	public void setEnvironmentSpecific(boolean environmentSpecific) {
		this.environmentSpecific = environmentSpecific;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public boolean isRbacProtected() {
		return rbacProtected;
	}

	public void setRbacProtected(boolean rbacProtected) {
		this.rbacProtected = rbacProtected;
	}

	/**
	 * Returns the action for a given action id
	 * @param actionId An action id
	 * @return The action or NULL if action not found
	 */
	public ResourceAction getAction(String actionId) {
		// Returns null when the action map was never set or has no such id.
		if (actions != null) {
			return actions.get(actionId);
		}
		return null;
	}

	/**
	 * For a supplied API resource class, gets the resource type
	 * 
	 * @param resourceClass
	 *            The API resource class
	 * @param resourceMethod
	 *            The API resource method
	 * @return The resource type
	 */
	public static String interpret(final Class<?> resourceClass, Method resourceMethod) {
		// The lookup order is the annotation on the method, then the annotation on the class, then
		// a name derived from the simple class name.
		String resourceType = null;

		// Check if the resource has been annotated
		com.tortara.fusioncloud.model.annotations.ResourceType explicitType = null;
		// Method takes precedence over class
		explicitType = ReflectionUtility
				.getAnnotation(resourceMethod, com.tortara.fusioncloud.model.annotations.ResourceType.class);
		if (explicitType == null) {
			explicitType = ReflectionUtility.getAnnotation(resourceClass,
					com.tortara.fusioncloud.model.annotations.ResourceType.class);
			if (explicitType == null) {
				// If not, use the class name itself
				String className = resourceClass.getSimpleName();

				// The class name becomes upper underscore case and loses its last segment. For
				// example, "DataBagResource" becomes "DATA_BAG_RESOURCE" and then "DATA_BAG".
				resourceType = CaseFormat.UPPER_CAMEL.converterTo(CaseFormat.UPPER_UNDERSCORE)
						.convert(className);
				// A single-word class name has no underscore, so it is kept whole.
				int lastSegment = resourceType.lastIndexOf("_");
				if (lastSegment >= 0) {
					resourceType = resourceType.substring(0, lastSegment);
				}
			} else {
				resourceType = explicitType.value();
			}
		} else {
			resourceType = explicitType.value();
		}
		
		return resourceType;
	}
}
