package com.tortara.fusioncloud.exception.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonMapperFactory {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JacksonMapperFactory() {
	}

	/**
	 * One shared mapper, used for the error catalog and for error messages.
	 */
	public static ObjectMapper getMapperInstance() {
		return MAPPER;
	}

}
