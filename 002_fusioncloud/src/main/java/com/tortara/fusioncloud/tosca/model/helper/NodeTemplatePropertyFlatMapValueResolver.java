/*
 * Lets a flat-map conversion recognize node template property objects: a map holding a _value or
 * _meta key counts as a value object, is rebuilt as a NodeTemplateProperty through JSON, and is
 * reduced to its plain string value.
 */
package com.tortara.fusioncloud.tosca.model.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.json.FlatMapValueResolver;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.json.JsonException;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;

import java.util.Map;

public class NodeTemplatePropertyFlatMapValueResolver implements FlatMapValueResolver{
	
	private static ObjectMapper mapper = ObjectMapperFactory.getVanillaMapperInstance();

	@Override
	public boolean isValueObject(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) value;
			return map.containsKey("_value") || map.containsKey("_meta");
		}
		return false;
	}

	@Override
	public Object getValueObject(Object value) {
		Map<String, Object> map = (Map<String, Object>) value;
		try {
			// Writing the map to JSON and reading it back lets the mapper build the typed
			// property; any failure is rethrown as a JsonException.
			String jsonValue = mapper.writeValueAsString(map);
			return mapper.readValue(jsonValue, NodeTemplateProperty.class);
		} catch (Exception e){
			throw new JsonException("MYST3004", e, "Could not deserialize node template property value");
		}
	}

	@Override
	public String getValueObjectValue(Object value) {
		NodeTemplateProperty nodeTemplateProperty = (NodeTemplateProperty)getValueObject(value);
		String valueObjectValue = nodeTemplateProperty.getValue();
		// Uses the metadata value only when the direct value is null and the metadata is marked
		// computed; otherwise the result may be null.
		if (valueObjectValue == null && nodeTemplateProperty.getMeta() != null && nodeTemplateProperty.getMeta().isComputed()){
			valueObjectValue = nodeTemplateProperty.getMeta().getValue();
		}
		return valueObjectValue;
	}

	@Override
	public String getIndexLocatorProperty() {
		return "mystId";
	}

}
