package com.tortara.fusioncloud.dictionary.model;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.dictionary.utility.DictionaryUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * One dictionary row. Every declared field is a dictionary column (CsvParser maps the column
 * "DISPLAY NAME" to the field displayName); columns without a field are kept in others under
 * their camelCase name.
 */
public class Property {

	// ----------------------------------------------------------------------
	// Columns
	// ----------------------------------------------------------------------

	private String key;
	private String type;
	private String displayName;
	private String description;
	private Double order;
	private Boolean isArray;
	/**
	 * Items are maps with "key" and "label".
	 */
	private List<Object> allowedValues;
	/**
	 * The scopes (PLATFORM_BLUEPRINT, PLATFORM_MODEL, PLATFORM_INSTANCE, PLATFORM_TEMPLATE) in
	 * which the property is read-only, hidden, advanced or mandatory.
	 */
	private List<String> readonly;
	private List<String> hidden;
	private List<String> advancedMode;
	private List<String> mandatory;
	private String mappingOverride;

	/**
	 * Columns without a field of their own, such as nodeType, ref or allowedRelationships.
	 */
	private Map<String, String> others = new LinkedHashMap<String, String>();

	// ----------------------------------------------------------------------
	// Accessors
	// ----------------------------------------------------------------------

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getOrder() {
		return order;
	}

	public void setOrder(Double order) {
		this.order = order;
	}

	public Boolean getIsArray() {
		return isArray;
	}

	public void setIsArray(Boolean isArray) {
		this.isArray = isArray;
	}

	public List<Object> getAllowedValues() {
		return allowedValues;
	}

	public void setAllowedValues(List<Object> allowedValues) {
		this.allowedValues = allowedValues;
	}

	public List<String> getReadonly() {
		return readonly;
	}

	public void setReadonly(List<String> readonly) {
		this.readonly = readonly;
	}

	public List<String> getHidden() {
		return hidden;
	}

	public void setHidden(List<String> hidden) {
		this.hidden = hidden;
	}

	public List<String> getAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(List<String> advancedMode) {
		this.advancedMode = advancedMode;
	}

	public List<String> getMandatory() {
		return mandatory;
	}

	public void setMandatory(List<String> mandatory) {
		this.mandatory = mandatory;
	}

	public String getMappingOverride() {
		return mappingOverride;
	}

	public void setMappingOverride(String mappingOverride) {
		this.mappingOverride = mappingOverride;
	}

	public Map<String, String> getOthers() {
		return others;
	}

	// ----------------------------------------------------------------------
	// Other columns
	// ----------------------------------------------------------------------

	public void add(String name, String value) {
		others.put(name, value);
	}

	/**
	 * @return the value of a column kept in others, e.g. get("nodeType"); null when absent
	 */
	public String get(String name) {
		return others.get(name);
	}

	// ----------------------------------------------------------------------
	// Merge
	// ----------------------------------------------------------------------

	/**
	 * Copies the other property's values over this one's, column by column, following
	 * DictionaryUtils.copyProperty: null, empty and false values are not copied, and a type
	 * already set is replaced only by "relationship" or "entity". Non-empty other columns are
	 * copied too.
	 */
	public void merge(Property other) {
		DictionaryUtils dictionaryUtils = DictionaryUtils.instance();
		try {
			for (Field field : Property.class.getDeclaredFields()) {
				if (!field.getName().equals("others")) {
					dictionaryUtils.copyProperty(this, field.getName(), PropertyUtils.getProperty(other, field.getName()));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		for (Map.Entry<String, String> entry : other.getOthers().entrySet()) {
			if (entry.getValue() != null && !entry.getValue().isEmpty()) {
				others.put(entry.getKey(), entry.getValue());
			}
		}
	}

	// ----------------------------------------------------------------------
	// Meta
	// ----------------------------------------------------------------------

	/**
	 * What the studio is told about a property: the property's own columns, plus for a
	 * relationship the node types it may point to, each with the name of the target property
	 * that identifies it (key) and the one that is shown (value).
	 */
	public static class Meta {

		@JsonUnwrapped
		private final Property property;

		private Map<String, Map<String, String>> relationships;

		public Meta(Property property) {
			this.property = property;
		}

		public Map<String, Map<String, String>> getRelationships() {
			return relationships;
		}

		public void addRelationshipMeta(String nodeType, String key, String value) {
			if (relationships == null) {
				relationships = new LinkedHashMap<String, Map<String, String>>();
			}
			Map<String, String> relationship = new LinkedHashMap<String, String>();
			relationship.put("key", key);
			relationship.put("value", value);
			relationships.put(nodeType, relationship);
		}
	}
}
