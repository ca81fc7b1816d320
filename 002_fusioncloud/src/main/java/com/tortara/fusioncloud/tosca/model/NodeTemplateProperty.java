/*
 * Holds one node template property as a user-supplied value plus optional metadata that carries a
 * computed value, a scope set and diff details. getFinalValue and setFinalValue choose which of
 * the two value slots to read or write: the user value wins when it is present, and otherwise the
 * metadata value is used. The scope and diff helpers create the metadata lazily on first use, so
 * meta stays null for a plain user-set property. Under Jackson the user value is written as
 * "_value" and the metadata as "_meta", whose own computed value also appears as "_value".
 */
package com.tortara.fusioncloud.tosca.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.tortara.fusioncloud.model.enumr.DiffState;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class NodeTemplateProperty {
	@JsonProperty("_value")
	private String value;
	@JsonProperty("_meta")
	private MetaData meta;

	/**
	 * Meta is created only when computed is true, so a non-computed property drops computedValue
	 * entirely; for example ("a", false, "b") keeps only "a".
	 */
	public NodeTemplateProperty(String userProvidedValue, boolean computed, String computedValue) {
		setValue(userProvidedValue);
		if (computed) {
			meta = new MetaData();
			meta.setComputed(computed);
			meta.setValue(computedValue);
		}
	}
	public NodeTemplateProperty() {
	}
	/**
	 * creates a TOSCA default property having
	 * value = value
	 * isComputed = false
	 * computedValue = null;
	 * @param value
	 */
	public NodeTemplateProperty(String value) {
		this(value, false, null);
	}
	/**
	 * creates a TOSCA default property
	 * with User Value being null
	 * @param computed
	 * @param computedValue
	 */
	public NodeTemplateProperty(boolean computed, String computedValue) {
		this(null, computed, computedValue);
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the meta
	 */
	public MetaData getMeta() {
		return meta;
	}
	/**
	 * @param meta the meta to set
	 */
	public void setMeta(MetaData meta) {
		this.meta = meta;
	}

	/**
	 * A null user value means the property falls back to its metadata value, if it has one.
	 */
	public boolean hasUserValue() {
		return this.value != null;
	}

	public void addScope(String scope) {
		if (getMeta() == null) {
			setMeta(new MetaData());
		}
		if (getMeta().getScope() == null) {
			getMeta().setScope(new HashSet<String>());
		}
		getMeta().getScope().add(scope);
	}

	public void setDiffState(DiffState diffState, String diffMessage) {
		setDiffState(diffState, diffMessage, null);
	}

	/**
	 * Passing a null otherValue clears any earlier one, because it is overwritten on every call.
	 */
	public void setDiffState(DiffState diffState, String diffMessage, String otherValue) {
		if (getMeta() == null) {
			setMeta(new MetaData());
		}
		getMeta().setDiffState(diffState);
		getMeta().setDiffMessage(diffMessage);
		getMeta().setOtherValue(otherValue);
	}

	@JsonIgnore
	public String getFinalValue() {
		// For example, a null value with meta value "x" gives "x", while value "y" gives "y"
		// whatever meta holds.
		if (hasUserValue()) {
			return getValue();
		}
		else if (getMeta()!=null) {
			return getMeta().getValue();
		}
		return null;
	}

	@JsonIgnore
	public void setFinalValue(String propertyValue) {
		// Writes to the same slot getFinalValue reads. Without a user value or meta, the value
		// becomes the user value.
		if (hasUserValue() || getMeta() == null) {
			 setValue(propertyValue);
		}
		else {
			getMeta().setValue(propertyValue);
		}
	}

	@JsonIgnore
	public boolean hasDiff() {
		// A meta created only by addScope has a null diff state, which also counts as a diff here.
		return getMeta() != null && getMeta().getDiffState() != DiffState.NO_CHANGE;
	}
	@JsonIgnore
	public boolean isComputed() {
		return getMeta() != null ? getMeta().isComputed() : false;
	}
	
	public boolean valueEquals(String valueToMatch) {
		if (valueToMatch == null) {
			return false;
		}
		// Unlike getFinalValue, a computed property compares against the metadata value even when
		// a user value is set, and a meta that exists but is not computed falls back to the user
		// value.
		if (isComputed()) {
			return valueToMatch.equals(meta.value);
		}
		else {
			return valueToMatch.equals(value);
		}
	}

	@Override
	public String toString() {
		return "NodeTemplateProperty [value=" + value + ", meta=" + meta + "]";
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NodeTemplateProperty other = (NodeTemplateProperty) obj;
		// The metadata comparison covers scope, diff state, diff message and the other value, not
		// only the computed value.
		if (meta == null) {
			if (other.meta != null)
				return false;
		} else if (!meta.equals(other.meta))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}


	public static class MetaData {
		private boolean computed;
		/**
		 * Also serialized as "_value", so the computed value nests as _meta._value beside the
		 * outer _value.
		 */
		@JsonProperty("_value")
		private String value;

		private Set<String> scope;
		private DiffState diffState;
		private String diffMessage;
		private String otherValue;
		/**
		 * @return the computed
		 */
		public boolean isComputed() {
			return computed;
		}
		/**
		 * @param computed the computed to set
		 */
		public void setComputed(boolean computed) {
			this.computed = computed;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public Set<String> getScope() {
			return scope;
		}
		public void setScope(Set<String> scope) {
			this.scope = scope;
		}
		public DiffState getDiffState() {
			return diffState;
		}
		public void setDiffState(DiffState diffState) {
			this.diffState = diffState;
		}
		public String getDiffMessage() {
			return diffMessage;
		}
		public void setDiffMessage(String diffMessage) {
			this.diffMessage = diffMessage;
		}
		public String getOtherValue() {
			return otherValue;
		}
		public void setOtherValue(String otherValue) {
			this.otherValue = otherValue;
		}
		@Override
		public String toString() {
			return "MetaData [computed=" + computed + ", value=" + value + ", scope=" + scope +  "]";
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			MetaData other = (MetaData) obj;
			return computed == other.computed && Objects.equals(value, other.value)
					&& Objects.equals(scope, other.scope) && diffState == other.diffState
					&& Objects.equals(diffMessage, other.diffMessage)
					&& Objects.equals(otherValue, other.otherValue);
		}
		@Override
		public int hashCode() {
			// Hashes the same six fields that equals compares, which keeps the two consistent for
			// hashed collections.
			return Objects.hash(computed, value, scope, diffState, diffMessage, otherValue);
		}

	}

}
