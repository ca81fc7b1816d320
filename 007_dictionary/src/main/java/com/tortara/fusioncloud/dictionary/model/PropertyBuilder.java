/*
 * Fluent builder that wraps one new Property; build returns that same object, so later with-calls
 * still change it.
 */
package com.tortara.fusioncloud.dictionary.model;

public class PropertyBuilder extends PropertyBuilderBase<PropertyBuilder> {
	public PropertyBuilder() {
		super(new Property());
	}

	public static PropertyBuilder instance() {
		return new PropertyBuilder();
	}

	public Property build() {
		return super.getInstance();
	}
}
