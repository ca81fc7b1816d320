/*
 * Loads test fixtures by deserializing a classpath JSON file into the requested type with the
 * shared mapper from ObjectMapperFactory. The file is looked up as mock-data/<CLASS_TO_ENTITY_MAP
 * entry for the class>/<payloadFile>.json, and getObject simply delegates to generateTestData.
 */
package com.tortara.fusioncloud.mock.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Generate test data fixture from JSON file
 *
 */
@Component
public class MockDataProvider {

	private static Map<Class<?>, String> CLASS_TO_ENTITY_MAP = new HashMap<Class<?>, String>();
	private static ObjectMapper MAPPER = ObjectMapperFactory.getMapperInstance();

	public <T> T getObject(Class<T> entityClass, String payloadFile) {
		return generateTestData(entityClass,payloadFile);
	}

	@SuppressWarnings("unchecked")
	protected <T> T  generateTestData(Class<T> testEntityClass, String payloadFile) {
		String resourcePath = "mock-data/" + CLASS_TO_ENTITY_MAP.get(testEntityClass);
		resourcePath = resourcePath + "/" + payloadFile + ".json";
		try {
			return MAPPER.readValue(IOUtility.getResourceAsStream(resourcePath), testEntityClass);

		} catch (Exception e) {
			// Any failure, such as a missing file or JSON that does not fit the class, is rethrown
			// unchecked with the original as cause.
			throw new RuntimeException(e);
		}
	}
}
