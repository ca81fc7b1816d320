/*
 * Declares four hooks, one before and one after each of a CLI step and a Studio step. beforeStudio
 * also receives the user's own CLI properties beside the full set.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Properties;

public interface MappingEnricher {
	
	void beforeCli(ServiceTemplate serviceTemplate);
	
	void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties);
	
	void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate);

	void afterStudio(ServiceTemplate serviceTemplate);

}
