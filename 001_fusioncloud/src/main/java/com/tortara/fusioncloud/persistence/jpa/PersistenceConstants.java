/*
 * Suffixes that MappingUtility appends to entity keys to form Dozer mapping ids.
 */
package com.tortara.fusioncloud.persistence.jpa;

public interface PersistenceConstants {

	public interface MAPPING {
		public static final String SUFFIX_FULL = "full";
		public static final String SUFFIX_TRANSFORM = "transform";
		public static final String SUFFIX_PATCH = "patch";
	}
}
