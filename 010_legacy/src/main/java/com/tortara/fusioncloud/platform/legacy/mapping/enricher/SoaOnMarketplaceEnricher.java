/*
 * When the soa product's soa-on-marketplace CLI parameter is true, ignoring case, fills in
 * defaults for the agent home, the agent workspace base and core.fmw.home before the Studio step.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Properties;

public class SoaOnMarketplaceEnricher extends AbstractMappingEnricher {

	@Override
	public void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
		String soaOnMarketplace = cliProperties.getProperty("core.product[soa].param[soa-on-marketplace]");
		if (soaOnMarketplace != null) {
			if (soaOnMarketplace.equalsIgnoreCase("true")) {
				// A default is written only when the user's own properties lack the key, and it
				// then replaces any value in cliProperties. core.fmw.home is left as a
				// ${core.fmw.oracle-base} reference.
				if (userCliProperties.getProperty("myst.agent.home") == null) {
					cliProperties.put("myst.agent.home", "/u01/app/myst");
				}
				if (userCliProperties.getProperty("myst.agent.workspace.base") == null) {
					cliProperties.put("myst.agent.workspace.base", "/u01/app/mystWorkspace");
				}
				if (userCliProperties.getProperty("core.fmw.home") == null) {
					cliProperties.put("core.fmw.home", "${core.fmw.oracle-base}/middleware");
				}				
			}
		}
	}

}
