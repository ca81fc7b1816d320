package com.tortara.fusioncloud.metadata.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.model.Model;

/**
 * A named property of a data bag or of the property registry: its raw value, the value with its
 * references resolved, and its definition (default value, description, whether it is encrypted or
 * may stay empty). Properties are equal, and ordered, by name.
 */
public class Property implements Model, Comparable<Property> {

	private static final long serialVersionUID = 1L;

	/** Id of the property registry entry **/
	private String id;
	private String name;
	private String value;
	private String resolvedValue;
	/** Hash of an encrypted value, so that it can be compared without being decrypted **/
	private String hashValue;
	private String defaultValue;
	private String description;
	private Boolean isEncrypted;
	private boolean nullable;
	private Boolean isDraft;
	private Boolean isModified;

	public Property() {
	}

	public Property(String name) {
		this.name = name;
	}

	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getResolvedValue() {
		return resolvedValue;
	}

	public void setResolvedValue(String resolvedValue) {
		this.resolvedValue = resolvedValue;
	}

	public String getHashValue() {
		return hashValue;
	}

	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}

	/**
	 * The value as shown to users: the hash of an encrypted value, else the value itself.
	 */
	@JsonIgnore
	public String getInterpretedValue() {
		return (hashValue != null) ? hashValue : value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsEncrypted() {
		return isEncrypted;
	}

	public void setIsEncrypted(Boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public Boolean getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(Boolean isDraft) {
		this.isDraft = isDraft;
	}

	public Boolean getIsModified() {
		return isModified;
	}

	public void setIsModified(Boolean isModified) {
		this.isModified = isModified;
	}

	@Override
	public int compareTo(Property other) {
		return name.compareTo(other.name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Property)) {
			return false;
		}
		Property other = (Property) obj;
		return (name == null) ? other.name == null : name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return (name == null) ? 0 : name.hashCode();
	}
}
