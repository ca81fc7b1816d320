/*
 * Gives each node template in the service template a mystId property before the CLI step, falling
 * back to the template's key in the node template map.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Map;

public class MystIdPopulator extends AbstractMappingEnricher {
	
	private static final String MYST_ID = "mystId";

	@Override
	public void beforeCli(ServiceTemplate serviceTemplate) {
		for (Map.Entry<String, NodeTemplate> nodeTemplateEntry : serviceTemplate.getNodeTemplates().entrySet()) {
			String nodeTemplateId = nodeTemplateEntry.getKey(); // ID of the node template
			NodeTemplate nodeTemplate = nodeTemplateEntry.getValue();
			
			// Admin server templates get admin.server before the check below, so that check finds
			// a mystId and does not replace it with the template id.
			if ("rxr.wls.AdminServer".equals(nodeTemplate.getType())) {
				nodeTemplate.addProperty(MYST_ID, "admin.server");								
			}


			if (!nodeTemplate.containsProperty(MYST_ID)) {
				nodeTemplate.addProperty(MYST_ID, nodeTemplateId);				
			}
		}
	}


}
