package com.tortara.fusioncloud.common;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Properties whose entries are iterated, and therefore stored, in key order.
 */
public class SortedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public SortedProperties() {
		super();
	}

	/**
	 * Copies the entries (not as defaults), so they are part of the stored text.
	 */
	public SortedProperties(Properties properties) {
		super();
		putAll(properties);
	}

	/**
	 * A sorted view over the live entries: setValue on an entry writes through.
	 */
	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		Set<Map.Entry<Object, Object>> sortedEntries = new TreeSet<Map.Entry<Object, Object>>(
				Comparator.comparing(entry -> String.valueOf(entry.getKey())));
		sortedEntries.addAll(super.entrySet());
		return sortedEntries;
	}

	/**
	 * The properties file text, keys in order, after a date comment line.
	 */
	public String storeAsString(String comments) {
		StringWriter writer = new StringWriter();
		try {
			store(writer, comments);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return writer.toString();
	}
}
