/*
 * Builds Dozer mapping ids by joining an entity key and a suffix with a dot; for example,
 * getDozerMapId("blueprint", true) yields blueprint.patch.
 */
package com.tortara.fusioncloud.persistence.jpa;

public class MappingUtility {
	
	private MappingUtility() {
		
	}

	public static String getDozerMapId(String entity, boolean patch) {
		return entity + "." + (patch ? PersistenceConstants.MAPPING.SUFFIX_PATCH : PersistenceConstants.MAPPING.SUFFIX_FULL);
	}
	
	public static String getDozerMapId(String entity, String mapping) {
		return entity + "." + mapping;
	}
}
