/*
 * Converts lists of EnvironmentType to and from delimiter-separated id strings, and builds
 * instances from an id and a name; only ids survive the round trip.
 */
package com.tortara.fusioncloud.metadata.model.helper;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EnvironmentTypeUtility {

	private EnvironmentTypeUtility() {
	}

	/**
	 * Example: ids dev and qa with "," build "dev,qa,", and trimming the last delimiter gives
	 * "dev,qa".
	 */
	public static String toDelimitedString(List<EnvironmentType> environments, String delimiter) {
		StringBuffer environmentString = new StringBuffer();
		for (EnvironmentType environment : environments) {
			environmentString.append(environment.getId());
			environmentString.append(delimiter);
		}
		// drop the trailing delimiter, if anything was appended
		if (!environments.isEmpty()) {
			environmentString.setLength(environmentString.length() - delimiter.length());
		}
		return environmentString.toString();
	}

	public static List<EnvironmentType> fromDelimitedString(String environmentString, String delimiter) {
		// Quoted so the delimiter matches literally; "|" would otherwise act as regex alternation.
		delimiter = Pattern.quote(delimiter);
		List<EnvironmentType> environments = new ArrayList<EnvironmentType>();
		// split drops trailing empty strings, so "a,b," gives two ids, while "" gives one element
		// with an empty id, so an empty list does not round-trip.
		String environmentIdArray[] = environmentString.split(delimiter);
		for (String environmentId : environmentIdArray) {
			EnvironmentType environmentType = new EnvironmentType();
			environmentType.setId(environmentId);
			environments.add(environmentType);
		}
		return environments;
	}
	
	public static EnvironmentType createEnvironmentType(String id, String name) {
		EnvironmentType environmentType = new EnvironmentType();
		environmentType.setId(id);
		environmentType.setName(name);
		return environmentType;
	}
}
