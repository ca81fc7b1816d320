/*
 * Deep-copies an object by serializing it with the binary mapper and reading it back as the same
 * runtime class.
 */
package com.tortara.fusioncloud.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.common.UtilityException;

public final class ObjectUtility
{

	private ObjectUtility() {

	}
	
	@SuppressWarnings("unchecked")
	public static <T> T deepClone(T object) {
		try {
			if (object == null) {
				return null;
			}
			ObjectMapper mapper = ObjectMapperFactory.getBinaryMapperInstance();
			// Reading back as object.getClass() requires that class to be deserializable by the
			// mapper; any failure becomes a UtilityException.
			return (T) mapper.readValue(mapper.writeValueAsBytes(object), object.getClass());
		} catch (Exception e) {
			throw new UtilityException("MYST3012", e, "Failed to convert object to map");
		}
	}
}
