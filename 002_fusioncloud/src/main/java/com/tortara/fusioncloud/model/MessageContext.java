/*
 * Request-scoped attribute map extending commons-chain ContextBase, with typed accessors for
 * subject, resource, action, environment, authorization decision and user detail stored under the
 * KEYS names. The conversation id and the start and end times live in fields, not in the map.
 * auditBuilder reads the subject, resource and action attributes back out to prefill an
 * AuditEventBuilder, so those entries must be set first.
 */
package com.tortara.fusioncloud.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.security.audit.model.AuditEventBuilder;
import com.tortara.fusioncloud.security.model.AttributeCategory;
import com.tortara.fusioncloud.security.model.User;

import java.util.Date;

import org.apache.commons.chain.impl.ContextBase;

public class MessageContext extends ContextBase {

	private static final long serialVersionUID = 1L;
	private String conversationId;
	private Date startTime;
	private Date endTime;

	public MessageContext set(String key, Object value) {
		this.put(key, value);
		return this;
	}

	public boolean has(String key) {
		return this.containsKey(key);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) super.get(key);
	}
	
	public String getString(String key) {
		// The Object cast selects String.valueOf(Object), so a missing key yields "null" instead
		// of an exception.
		return String.valueOf((Object) this.get(key));
	}

	public String conversationId() {
		// Generated once on first request and stable afterwards.
		if (this.conversationId == null) {
			this.conversationId = UuidUtility.generate();
		}
		return conversationId;
	}

	public Date startTime() {
		return startTime;
	}

	public Date endTime() {
		return endTime;
	}

	public MessageContext withStartTime(Date startTime) {
		this.startTime = startTime;
		return this;
	}

	public MessageContext withEndTime(Date endTime) {
		this.endTime = endTime;
		return this;
	}

	public MessageContext withSubject(AttributeCategory.Subject subject) {
		return set(KEYS.SUBJECT, subject);
	}

	public MessageContext withSubject(String subjectId) {
		return withSubject(new AttributeCategory.Subject(subjectId));
	}

	public AttributeCategory.Subject subject() {
		return get(KEYS.SUBJECT);
	}

	public MessageContext withResource(AttributeCategory.Resource resource) {
		return set(KEYS.RESOURCE, resource);
	}

	/**
	 * Type comes first and id second; the type becomes the resource_type attribute that
	 * auditBuilder reads.
	 */
	public MessageContext withResource(String resourceType, String resourceId) {
		AttributeCategory.Resource resource = new AttributeCategory.Resource(resourceId);
		resource.setAttribute("resource_type", resourceType);
		return withResource(resource);
	}

	public AttributeCategory.Resource resource() {
		return get(KEYS.RESOURCE);
	}

	public MessageContext withAction(AttributeCategory.Action action) {
		return set(KEYS.ACTION, action);
	}

	public MessageContext withAction(String actionId) {
		return withAction(new AttributeCategory.Action(actionId));
	}

	public AttributeCategory.Action action() {
		return get(KEYS.ACTION);
	}

	/**
	 * Each call stores a new, empty Environment, replacing any earlier one.
	 */
	public MessageContext withEnvironment() {
		return set(KEYS.ENVIRONMENT, new AttributeCategory.Environment());
	}

	public AttributeCategory.Environment environment() {
		return get(KEYS.ENVIRONMENT);
	}

	@JsonIgnore
	public Boolean isAccessAuthorized() {
		// An absent entry means false; a stored non-Boolean value would throw ClassCastException.
		// @JsonIgnore keeps this out of JSON output.
		return (get(KEYS.ACCESS_AUTHORIZED) == null ? false : (Boolean) get(KEYS.ACCESS_AUTHORIZED));
	}

	public void setAccessAuthorized(Boolean decision) {
		this.set(KEYS.ACCESS_AUTHORIZED, decision);
	}

	/**
	 * There is no dedicated setter; the value must be put under USER_DETAIL with set.
	 */
	public User userDetail() {
		return get(KEYS.USER_DETAIL);
	}

	public AuditEventBuilder auditBuilder() {
		AuditEventBuilder builder = new AuditEventBuilder();
		// Throws NullPointerException if subject, resource or action is absent; start and end
		// times are passed on as stored, possibly null.
		builder.started(this.startTime())
				.ended(this.endTime())
				.by(this.subject().getId())
				.fromReferer(this.subject().getStringValue("host_name"))
				.on(this.resource().getStringValue("resource_type"))
				.withAction(this.action().getStringValue("action_type")).requestedUrl(this.resource().getStringValue("resource_url"))
				.usingHttpMethod(this.action().getStringValue("http_method"))
				.withResourceName(this.resource().getStringValue("resource_name"));

				if (this.resource().getId() != null) {
					builder.withAuditProperty("RESOURCE_ID", this.resource().getId());
				}

		return builder;
	}

	/**
	 * Map key names through which the accessors above read and write their entries.
	 */
	public interface KEYS {
		public static final String SUBJECT = "subject";
		public static final String RESOURCE = "resource";
		public static final String ACTION = "action";
		public static final String ENVIRONMENT = "environment";
		public static final String ACCESS_AUTHORIZED = "access_authorized";
		public static final String USER_DETAIL = "user_detail";
		public static final String SKIP_SUCCESS_AUDIT = "skip_success_audit";
        public static final String SKIP_ERROR_AUDIT = "skip_error_audit";
	}

}
