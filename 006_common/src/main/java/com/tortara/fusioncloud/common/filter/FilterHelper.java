package com.tortara.fusioncloud.common.filter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data filters name the parts of a model to include, as dotted paths: "versions" maps the
 * versions, "versions.configuration" maps the versions and, inside each one, its configuration.
 * "*" includes every part of the current level and "!*" switches that wildcard off. A leading "+"
 * ("+model.blueprint") names the same path. No filters (null or empty) include nothing beyond the
 * plain fields.
 */
public final class FilterHelper {

	private static final String WILDCARD = "*";
	private static final String NO_WILDCARD = "!*";

	private FilterHelper() {

	}

	/**
	 * True when a filter names the part itself or a path below it, or when the wildcard is given
	 * and not switched off.
	 */
	public static boolean hasFilter(String[] filters, String name) {
		if (filters == null) {
			return false;
		}
		for (String filter : filters) {
			filter = filter.startsWith("+") ? filter.substring(1) : filter;
			if (filter.equals(name) || filter.startsWith(name + ".")) {
				return true;
			}
		}
		return contains(filters, WILDCARD) && !contains(filters, NO_WILDCARD);
	}

	/**
	 * The filters that apply inside the named part: "name.x.y" gives "x.y". A wildcard is not
	 * handed down.
	 */
	public static String[] subFilter(String[] filters, String name) {
		return subFilter(filters, name, false);
	}

	/**
	 * As {@link #subFilter(String[], String)}; with inheritWildcard a "*" of this level is handed
	 * down too (unless "!*" is given).
	 */
	public static String[] subFilter(String[] filters, String name, boolean inheritWildcard) {
		List<String> subFilters = new ArrayList<String>();
		if (filters == null) {
			return new String[0];
		}
		String prefix = name + ".";
		for (String filter : filters) {
			filter = filter.startsWith("+") ? filter.substring(1) : filter;
			if (filter.startsWith(prefix) && filter.length() > prefix.length()) {
				subFilters.add(filter.substring(prefix.length()));
			}
		}
		if (inheritWildcard && contains(filters, WILDCARD) && !contains(filters, NO_WILDCARD)) {
			subFilters.add(WILDCARD);
		}
		return subFilters.toArray(new String[subFilters.size()]);
	}

	private static boolean contains(String[] filters, String value) {
		for (String filter : filters) {
			if (filter.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Joins the filters and the extra ones into one array, in order and without repeats.
	 */
	public static String[] flatten(String[] filters, String... additionalFilters) {
		Set<String> flattened = new LinkedHashSet<String>();
		if (filters != null) {
			for (String filter : filters) {
				flattened.add(filter);
			}
		}
		if (additionalFilters != null) {
			for (String filter : additionalFilters) {
				flattened.add(filter);
			}
		}
		return flattened.toArray(new String[flattened.size()]);
	}
}
