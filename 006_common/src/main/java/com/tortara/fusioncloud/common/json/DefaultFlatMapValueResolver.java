package com.tortara.fusioncloud.common.json;

import java.util.Collection;
import java.util.Map;

/**
 * Resolver for flat maps of plain values: every value that is neither a map nor a collection is a
 * leaf, and list items are indexed by their "id".
 */
public class DefaultFlatMapValueResolver implements FlatMapValueResolver {

	@Override
	public boolean isValueObject(Object value) {
		return !(value instanceof Map) && !(value instanceof Collection);
	}

	@Override
	public Object getValueObject(Object value) {
		return value;
	}

	@Override
	public String getValueObjectValue(Object valueObject) {
		return valueObject == null ? null : valueObject.toString();
	}

	@Override
	public String getIndexLocatorProperty() {
		return "id";
	}
}
