/*
 * Maps a fixed set of CLI keys between the core.domain and core.fmw namespaces. afterCli hands the
 * domain-to-fmw table to setCliKeys, and beforeStudio hands over the inverse of the same table, so
 * the two hooks use the mapping in opposite directions.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Properties;

public class FmwToDomainEnricher extends AbstractMappingEnricher {
	
	/**
	 * A BiMap lets one table serve both directions. Each fmw key must be unique, because
	 * HashBiMap.put throws IllegalArgumentException for a value already bound to another key, and
	 * here that would happen during class loading.
	 */
	private static BiMap<String, String> KEY_REPLACEMENTS = HashBiMap.create();
	
	static {
		KEY_REPLACEMENTS.put("core.domain.admin", "core.fmw.admin");
		KEY_REPLACEMENTS.put("core.domain.admin.password", "core.fmw.admin.password");
		KEY_REPLACEMENTS.put("core.domain.admin.username", "core.fmw.admin.username");
		KEY_REPLACEMENTS.put("core.domain.applications-home", "core.fmw.applications-home");
		KEY_REPLACEMENTS.put("core.domain.domain-aserver-home", "core.fmw.domain-aserver-home");
		KEY_REPLACEMENTS.put("core.domain.domain-home", "core.fmw.domain-home");
		KEY_REPLACEMENTS.put("core.domain.domain-mserver-home", "core.fmw.domain-mserver-home");
		KEY_REPLACEMENTS.put("core.domain.share-dp-home", "core.fmw.share-dp-home");
		KEY_REPLACEMENTS.put("core.domain.share-home", "core.fmw.share-home");
		KEY_REPLACEMENTS.put("core.domain.share-jms-home", "core.fmw.share-jms-home");
		KEY_REPLACEMENTS.put("core.domain.share-tlogs-home", "core.fmw.share-tlogs-home");
		KEY_REPLACEMENTS.put("core.domain.wls-templates", "core.fmw.wls-templates");
	}
	
	@Override
	public void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties) {
		setCliKeys(cliProperties, KEY_REPLACEMENTS, true);
	}

	@Override
	public void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
		// inverse() is a view of the same map that runs from fmw keys back to domain keys.
		setCliKeys(cliProperties, KEY_REPLACEMENTS.inverse(), true);
	}

}
