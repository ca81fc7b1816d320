/*
 * Returns random version 4 UUIDs as 36-character hyphenated strings.
 */
package com.tortara.fusioncloud.common;

import java.util.UUID;

public class UuidUtility
{

	private UuidUtility() {

	}

	public static final String generate() {
		return UUID.randomUUID().toString();
	}
}
