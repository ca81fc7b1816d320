/*
 * Orders map values by their version-string keys, newest first, by sorting a copy of the entry set
 * with a part-by-part comparator; the input map is not changed.
 */
package com.tortara.fusioncloud.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VersionUtility
{

	private VersionUtility() {

	}

	/**
	 * Sorts the values by their version keys, highest version first. Keys are
	 * split on ".", "-" and "_"; numeric parts compare as numbers, others as
	 * strings.
	 */
	public static <T> List<T> sortVersionDesc(Map<String, T> versions) {
		List<Map.Entry<String, T>> unsortedList = new ArrayList<Map.Entry<String, T>>(versions.entrySet());
		Collections.sort(unsortedList, new Comparator<Map.Entry<String, T>>()
		{
			public int compare(Map.Entry<String, T> version1, Map.Entry<String, T> version2) {
				// Example: "1.10-beta" splits into 1, 10 and beta.
				String[] compareFrom = version1.getKey().split("(\\.|-|_)");
				String[] compareTo = version2.getKey().split("(\\.|-|_)");
				int loopLength = Math.min(compareFrom.length, compareTo.length);
				for (int index = 0; index < loopLength; index++) {
					String compareFromPart = compareFrom[index];
					String compareToPart = compareTo[index];
					int compareFromPartInt;
					int compareToPartInt;
					// Both parts must parse; if either is not a number, both are compared as
					// strings, so "10" against "rc" is compared by text.
					try {
						compareFromPartInt = Integer.parseInt(compareFromPart);
						compareToPartInt = Integer.parseInt(compareToPart);
						if (compareFromPartInt == compareToPartInt) {
							continue;
						}
					} catch (Exception e) {
						if (!compareFromPart.equals(compareToPart)) {
							// Arguments are reversed for descending order; the comparison is
							// lexicographic, so "b" sorts before "a".
							return compareToPart.compareTo(compareFromPart);
						}
						continue;
					}
					// Reversed subtraction gives descending order: 2.10 against 2.9 yields 9 - 10,
					// which is negative, so 2.10 comes first.
					return compareToPartInt - compareFromPartInt;
				}
				// When all shared parts match, the key with more parts comes first, so 1.2.1
				// precedes 1.2.
				return compareTo.length - compareFrom.length;
			}
		});
		List<T> sortedList = new LinkedList<T>();
		for (Map.Entry<String, T> entry : unsortedList) {
			sortedList.add(entry.getValue());
		}
		return sortedList;
	}
}
