/*
 * Helpers that refill a collection or map in place, keeping the caller's instance, and join
 * strings with a delimiter.
 */
package com.tortara.fusioncloud.common;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class CollectionUtility
{

	private CollectionUtility() {

	}

	/**
	 * Keeps the identity of oldCollection by clearing and refilling it; a null old collection
	 * returns newItems itself, and a null or empty newItems leaves the old one empty.
	 */
	public static <T extends Collection<I>, I> T clearAndFill(T oldCollection, T newItems) {
		if (oldCollection == null) {
			return newItems;
		} else {
			oldCollection.clear();

			if (CollectionUtils.isNotEmpty(newItems)) {
				oldCollection.addAll(newItems);
			}
		}

		return oldCollection;
	}

	public static <T extends Map<I, J>, I, J> T clearAndFill(T oldCollection, T newItems) {
		if (oldCollection == null) {
			return newItems;
		} else {
			oldCollection.clear();

			if (MapUtils.isNotEmpty(newItems)) {
				oldCollection.putAll(newItems);
			}
		}

		return oldCollection;
	}
	
	public static String toDelimitedString(Collection<String> items, String delimiter) {
		StringBuffer delimitedString = new StringBuffer();
		for (String item : items) {
			delimitedString.append(item);
			delimitedString.append(delimiter);
		}
		// strip the trailing delimiter, if any item was appended
		if (!items.isEmpty()) {
			// Example: items a and b with delimiter ", " build "a, b, ", and dropping two
			// characters gives "a, b".
			delimitedString.setLength(delimitedString.length() - delimiter.length());
		}
		return delimitedString.toString();
	}
}
