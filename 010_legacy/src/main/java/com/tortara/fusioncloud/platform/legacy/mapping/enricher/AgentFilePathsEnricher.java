/*
 * After the studio conversion, fills default agent paths into the rxr.def.Custom parameters node.
 * Two parameters are added with fixed default values when no parameter with that mystId exists,
 * and install.dir gets a default value when it is absent or computed. A template without such a
 * node is left unchanged.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

public class AgentFilePathsEnricher extends AbstractMappingEnricher {
	@Override
	public void afterStudio(ServiceTemplate serviceTemplate) {
		NodeTemplate customPropertiesNode = serviceTemplate.getNodeTemplateByType("rxr.def.Custom");
		if (customPropertiesNode != null) {
			// The check keys on the mystId, so a parameter already present keeps its value and a
			// rerun adds no duplicate.
			if (!customPropertiesNode.containsProperty("param[].mystId", "myst.agent.home")) {
				NodeTemplateProperty ntpMystId = new NodeTemplateProperty(true, "myst.agent.home");
				NodeTemplateProperty ntpValue = new NodeTemplateProperty(true, "/opt/myst");
				customPropertiesNode.addProperty("param[].mystId", ntpMystId, "myst.agent.home");
				customPropertiesNode.addProperty("param[].value", ntpValue, "myst.agent.home");
			}
			if (!customPropertiesNode.containsProperty("param[].mystId", "myst.agent.workspace.base")) {
				NodeTemplateProperty ntpMystId = new NodeTemplateProperty(true, "myst.agent.workspace.base");
				NodeTemplateProperty ntpValue = new NodeTemplateProperty(true, "/tmp/mystWorkspace");
				customPropertiesNode.addProperty("param[].mystId", ntpMystId, "myst.agent.workspace.base");
				customPropertiesNode.addProperty("param[].value", ntpValue, "myst.agent.workspace.base");
			}
			// Add default value if the property does not exist or is computed
			NodeTemplateProperty ntpInstallDir = customPropertiesNode.getProperty("param[].mystId", "install.dir");
			// Only the value entry is added for install.dir; its mystId entry is left as found.
			if (ntpInstallDir == null || ntpInstallDir.isComputed()) {
				ntpInstallDir = new NodeTemplateProperty(true, "/u01/app/software");
				customPropertiesNode.addProperty("param[].value", ntpInstallDir, "install.dir");
			}
		}
	}
}
