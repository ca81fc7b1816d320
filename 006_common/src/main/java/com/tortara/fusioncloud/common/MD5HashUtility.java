/*
 * Hashes one or more strings to a long by joining them with a separator and taking MD5 over the
 * UTF-8 bytes.
 */
package com.tortara.fusioncloud.common;

import com.google.common.hash.Hashing;

import org.apache.commons.io.Charsets;
import org.apache.commons.lang3.StringUtils;

public class MD5HashUtility
{

	public static final String DEFAULT_SEPARATOR = ":";

	private MD5HashUtility() {

	}

	public static final long computeHash(final String separator, final String... args) {
		// asLong takes the first eight bytes of the 16-byte digest in little-endian order.
		return Hashing.md5().hashString(getSeed(separator, args), Charsets.UTF_8).asLong();
	}

	public static final long computeHashWithDefaultSeparator(final String... args) {
		// The args are joined here and the single result is passed on, so getSeed returns it
		// unchanged; with args a and b the hashed text is "a:b".
		return computeHash(DEFAULT_SEPARATOR, getSeed(DEFAULT_SEPARATOR, args));
	}

	private static final String getSeed(final String separator, final String... args) {
		if (args.length == 1) {
			return args[0];
		}

		return StringUtils.join(args, separator);
	}
}
