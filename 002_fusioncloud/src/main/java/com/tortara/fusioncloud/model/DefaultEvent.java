/*
 * Mutable event entity that is built fluently through its nested builder. Equality and hash depend
 * only on model reference and version number. Events that differ only in revision, type, status or
 * args are therefore interchangeable in sets, in maps and in LockRegistry's striped locks.
 */
package com.tortara.fusioncloud.model;

import com.tortara.fusioncloud.model.enumr.LifecycleStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DefaultEvent extends EntityBase implements Event {

	private static final long serialVersionUID = 1L;
	private String eventType;
	private String modelReference;
	private String versionNumber;
	private String revisionNumber;
	private LifecycleStatus status;
	/**
	 * Null until setArgs or the builder's withArgs supplies a map.
	 */
	private Map<String, String> args;

	@Override
	public String getEventType() {
		return this.eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@Override
	public String getModelReference() {
		return modelReference;
	}

	public void setModelReference(String modelReference) {
		this.modelReference = modelReference;
	}

	@Override
	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	public String getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(String revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public LifecycleStatus getStatus() {
		return status;
	}

	@Override
	public void setStatus(LifecycleStatus status) {
		this.status = status;
	}

	@Override
	public Map<String, String> getArgs() {
		return args;
	}

	@Override
	public void setArgs(Map<String, String> args) {
		this.args = args;

	}

	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, keeping hashCode consistent with
		// equals.
		return checksum();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a
		// DefaultEvent.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DefaultEvent that = (DefaultEvent) obj;
		return Objects.equals(this.modelReference, that.modelReference)
				&& Objects.equals(this.versionNumber, that.versionNumber);
	}

	private int checksum() {
		// HashCodeBuilder accepts nulls, so events missing either field still hash.
		HashCodeBuilder builder = new HashCodeBuilder().append(modelReference).append(versionNumber);
		return builder.toHashCode();
	}

	public static class DefaultEventBuilder {

		private DefaultEvent event;

		/**
		 * Private; instance() is the only way to obtain a builder.
		 */
		private DefaultEventBuilder() {
			this.event = new DefaultEvent();
		}

		public static DefaultEventBuilder instance() {
			return new DefaultEventBuilder();
		}

		public DefaultEvent build() {
			// Returns the same instance on every call, so later with-calls keep changing an event
			// already handed out.
			return event;
		}

		public DefaultEventBuilder withModelReference(String modelRef) {
			this.event.setModelReference(modelRef);
			return this;
		}

		public DefaultEventBuilder withVersionNumber(String versionNumber) {
			this.event.setVersionNumber(versionNumber);
			return this;
		}

		public DefaultEventBuilder withRevisionNumber(String revisionNumber) {
			this.event.setRevisionNumber(revisionNumber);
			return this;
		}

		public DefaultEventBuilder withEventType(String eventType) {
			this.event.setEventType(eventType);
			return this;
		}

		public DefaultEventBuilder withStatus(LifecycleStatus status) {
			this.event.setStatus(status);
			return this;
		}

		public DefaultEventBuilder withArgs(String key, String value) {
			// The args map is created lazily; a repeated key overwrites the earlier value.
			if (this.event.args == null) {
				this.event.args = new HashMap<String, String>();
			}
			this.event.args.put(key, value);
			return this;
		}

	}

}
