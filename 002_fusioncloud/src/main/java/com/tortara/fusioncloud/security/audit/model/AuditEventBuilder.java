/*
 * Fills one AuditEvent through chained setters, each returning the builder; build then derives the
 * execution time and hands out the event. The builder keeps that same event instance, so calls
 * made after build still change the event already returned, and build can be called repeatedly.
 */
package com.tortara.fusioncloud.security.audit.model;

import java.util.Date;

/**
 * Builds an audit event from a request's context. build() computes the execution time when both
 * start and end are known.
 */
public class AuditEventBuilder {

	// -------------------------------------------------------------------------
	private final AuditEvent event = new AuditEvent();
	// -------------------------------------------------------------------------

	public AuditEventBuilder started(Date start) {
		event.setStart(start);
		return this;
	}

	public AuditEventBuilder ended(Date end) {
		event.setEnd(end);
		return this;
	}

	public AuditEventBuilder by(String userId) {
		event.setUserId(userId);
		return this;
	}

	public AuditEventBuilder fromReferer(String referer) {
		event.setReferer(referer);
		return this;
	}

	public AuditEventBuilder on(String resourceType) {
		event.setResourceType(resourceType);
		return this;
	}

	public AuditEventBuilder withAction(String action) {
		event.setAction(action);
		return this;
	}

	public AuditEventBuilder requestedUrl(String url) {
		event.setUrl(url);
		return this;
	}

	public AuditEventBuilder usingHttpMethod(String httpMethod) {
		event.setHttpMethod(httpMethod);
		return this;
	}

	public AuditEventBuilder withResourceName(String resourceName) {
		event.setResourceName(resourceName);
		return this;
	}

	public AuditEventBuilder withAuditProperty(String key, String value) {
		event.addProperty(key, value);
		return this;
	}

	public AuditEvent build() {
		if (event.getStart() != null && event.getEnd() != null) {
			// For example, start at 1000 ms and end at 1250 ms gives 250. An end before start
			// gives a negative value, and if either date is missing the field is left as it was.
			event.setExecutionTimeMillis(event.getEnd().getTime() - event.getStart().getTime());
		}
		return event;
	}
}
