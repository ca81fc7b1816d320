package com.tortara.fusioncloud.exception.util;

import java.io.InputStream;

public class ResourceUtility {

	private ResourceUtility() {
	}

	/**
	 * Looks the path up on the classpath, with or without a leading slash.
	 * @return the stream, or null when there is no such resource
	 */
	public static InputStream getResourceAsStream(String path) {
		String resourcePath = path.startsWith("/") ? path.substring(1) : path;
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader == null) {
			classLoader = ResourceUtility.class.getClassLoader();
		}
		return classLoader.getResourceAsStream(resourcePath);
	}

}
