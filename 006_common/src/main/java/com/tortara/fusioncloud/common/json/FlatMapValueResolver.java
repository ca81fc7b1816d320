/*
 * Declares hooks that test whether a value is a value object, extract it, render it as a string
 * and name an index-locator property.
 */
package com.tortara.fusioncloud.common.json;

public interface FlatMapValueResolver {
	
	boolean isValueObject(Object value);
	
	Object getValueObject(Object value);
	
	String getValueObjectValue(Object valueObject);
	
	String getIndexLocatorProperty();
}
