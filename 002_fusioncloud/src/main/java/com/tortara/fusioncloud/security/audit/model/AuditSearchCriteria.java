/*
 * Carries optional filters for searching audit events: a date range, a user, a resource type, an
 * action type and a status. All are mutable and null by default, and unlike the release pipeline
 * search criteria this class does not implement Serializable.
 */
package com.tortara.fusioncloud.security.audit.model;

import java.util.Date;

/**
 * Criteria of an audit trail search. Each criterion left null is not applied.
 */
public class AuditSearchCriteria {

	// -------------------------------------------------------------------------
	private Date dateRangeStart;
	/**
	 * Start and end are independent, so a search may bound only one side, and no check keeps start
	 * before end.
	 */
	private Date dateRangeEnd;
	private String user;
	private String resourceType;
	private String actionType;
	private String status;
	// -------------------------------------------------------------------------

	public Date getDateRangeStart() {
		return dateRangeStart;
	}

	public void setDateRangeStart(Date dateRangeStart) {
		this.dateRangeStart = dateRangeStart;
	}

	public Date getDateRangeEnd() {
		return dateRangeEnd;
	}

	public void setDateRangeEnd(Date dateRangeEnd) {
		this.dateRangeEnd = dateRangeEnd;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
