/*
 * Fluent setters for a Property held by one builder: each with-method calls the matching setter on
 * the wrapped object and returns this cast to GeneratorT. Chains therefore keep the subclass type
 * and can end in subclass-only methods such as build. Setters write straight through, so a second
 * call for the same field replaces the earlier value.
 */
package com.tortara.fusioncloud.dictionary.model;

import java.util.List;

class PropertyBuilderBase<GeneratorT extends PropertyBuilderBase<GeneratorT>> {
	private Property property;

	protected PropertyBuilderBase(Property property) {
		this.property = property;
	}

	/**
	 * Returns the wrapped reference itself, so the caller and the builder share one object.
	 */
	protected Property getInstance() {
		return this.property;
	}

	/**
	 * The unchecked cast holds only when a subclass names itself as GeneratorT, as PropertyBuilder
	 * does.
	 */
	@SuppressWarnings("unchecked")
	public GeneratorT withKey(String key) {
		property.setKey(key);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withType(String type) {
		property.setType(type);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withDisplayName(String displayName) {
		property.setDisplayName(displayName);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withDescription(String description) {
		property.setDescription(description);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withOrder(Double order) {
		property.setOrder(order);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withIsArray(Boolean isArray) {
		property.setIsArray(isArray);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withAllowedValues(List<Object> allowedValues) {
		property.setAllowedValues(allowedValues);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withReadonly(List<String> readonly) {
		property.setReadonly(readonly);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withHidden(List<String> hidden) {
		property.setHidden(hidden);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withAdvancedMode(List<String> advancedMode) {
		property.setAdvancedMode(advancedMode);
		return (GeneratorT) this;
	}

	@SuppressWarnings("unchecked")
	public GeneratorT withMappingOverride(String mappingOverride) {
		property.setMappingOverride(mappingOverride);
		return (GeneratorT) this;
	}
}
