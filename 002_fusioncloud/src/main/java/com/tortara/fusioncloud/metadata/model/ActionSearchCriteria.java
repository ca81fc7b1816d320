/*
 * Carries an action name and a custom action type as search filters; both start null and are set
 * independently through plain setters, with no check on either value.
 */
package com.tortara.fusioncloud.metadata.model;

import com.tortara.fusioncloud.model.enumr.CustomActionType;

/**
 * Used to find action based on action name
 *
 */
public class ActionSearchCriteria {
	private String actionName;
	private CustomActionType actionType;
	
	public String getActionName() {
		return actionName;
	}
	
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	public CustomActionType getActionType() {
		return actionType;
	}
	
	public void setActionType(CustomActionType actionType) {
		this.actionType = actionType;
	}
}
