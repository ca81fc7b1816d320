/*
 * After the studio conversion, sets the display name of every node template. The rxr.def.Custom
 * node is called Global Variables, and a node with a name property uses that property. The rest
 * fall back to the dictionary: array types use their mystId, and other types use the dictionary
 * display name.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

public class ComponentEnricher extends AbstractMappingEnricher {
	@Override
	public void afterStudio(ServiceTemplate serviceTemplate) {
		for (NodeTemplate nodeTemplate : serviceTemplate.getNodeTemplates().values()) {
			if (nodeTemplate.getType().equals("rxr.def.Custom")) {
				nodeTemplate.setName("Global Variables");
			} else {
				// Use the name property if it exists
				if (nodeTemplate.containsProperty("name")) {
					nodeTemplate.setName(nodeTemplate.getPropertyValue("name"));
				} else {
					// Use the display name from the dictionary
					String nodeType = nodeTemplate.getType();
					// Managed servers are looked up under the rxr.wls.Server entry; other types
					// use their own type as the key.
					if (nodeType.equals("rxr.wls.ManagedServer")) {
						nodeType = "rxr.wls.Server";
					}
					Property property = dictionary.getNodeTypes().get(nodeType);
					if (property.getIsArray() != null && property.getIsArray()) {
						nodeTemplate.setName(nodeTemplate.getPropertyValue("mystId"));
					} else {
						nodeTemplate.setName(property.getDisplayName());
					}
				}
			}
		}
	}
}
