/*
 * Holds one audit record as a mutable entity: the caller's identity, the request's URL, method and
 * referer, the timing and outcome, and an ordered list of key/value properties. AuditEventBuilder
 * fills most fields and derives executionTimeMillis from start and end. conversationId, userName
 * and status are set only through their own setters.
 */
package com.tortara.fusioncloud.security.audit.model;

import com.tortara.fusioncloud.model.EntityBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One audited REST call: who made it, when, on which resource with which action, and its outcome.
 */
public class AuditEvent extends EntityBase {

	private static final long serialVersionUID = 1L;

	// -------------------------------------------------------------------------
	private String conversationId;
	/**
	 * Start and end are kept as given; nothing here checks that end comes after start.
	 */
	private Date start;
	private Date end;
	/**
	 * Boxed so it can stay null when either end of the timing is unknown. AuditEventBuilder.build
	 * sets it to end minus start in milliseconds.
	 */
	private Long executionTimeMillis;
	private String userId;
	private String userName;
	private String action;
	private String resourceType;
	private String resourceName;
	private String url;
	private String httpMethod;
	private String referer;
	/** HTTP status code and reason, e.g. "404 Not Found" **/
	private String status;
	/**
	 * Null until the first addProperty or setProperties call. It is a list rather than a map, so
	 * repeated keys are all kept, in insertion order.
	 */
	private List<AuditProperty> properties;
	// -------------------------------------------------------------------------

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Long getExecutionTimeMillis() {
		return executionTimeMillis;
	}

	public void setExecutionTimeMillis(Long executionTimeMillis) {
		this.executionTimeMillis = executionTimeMillis;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<AuditProperty> getProperties() {
		return properties;
	}

	/**
	 * Keeps the caller's list by reference, so a later addProperty appends to that same list and
	 * throws if the list is unmodifiable.
	 */
	public void setProperties(List<AuditProperty> properties) {
		this.properties = properties;
	}

	/**
	 * Appends a property; the list is created on first use.
	 */
	public void addProperty(String key, String value) {
		if (properties == null) {
			properties = new ArrayList<AuditProperty>();
		}
		properties.add(new AuditProperty(key, value));
	}
}
