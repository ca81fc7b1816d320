package com.tortara.fusioncloud.common;

import java.io.InputStream;
import java.net.URL;

public final class IOUtility {

	private IOUtility() {

	}

	/**
	 * Classpath look-up; a leading slash is optional.
	 * 
	 * @return the resource URL, or null when there is no such resource
	 */
	public static URL getResource(String path) {
		return getClassLoader().getResource(toResourceName(path));
	}

	/**
	 * Classpath look-up; a leading slash is optional.
	 * 
	 * @return an open stream, or null when there is no such resource
	 */
	public static InputStream getResourceAsStream(String path) {
		return getClassLoader().getResourceAsStream(toResourceName(path));
	}

	private static String toResourceName(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private static ClassLoader getClassLoader() {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		return classLoader != null ? classLoader : IOUtility.class.getClassLoader();
	}
}
