/*
 * Applies Exalogic defaults when the weblogic product has exalogic-enabled set to true, ignoring
 * case. Before the CLI step, beforeCli adds an oracle.base parameter of /u01/oracle to the Custom
 * node template, creating that template if needed. Before the Studio step, beforeStudio fills in
 * four directory defaults in the CLI properties.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Properties;

public class ExalogicEnricher extends AbstractMappingEnricher {

	@Override
	public void beforeCli(ServiceTemplate serviceTemplate) {
		NodeTemplate weblogicProduct = serviceTemplate.getNodeTemplate("rxr.def.Product" + "-" + "weblogic");
		if (weblogicProduct != null) {
			// A missing parameter leaves everything untouched, and so does any text other than
			// true.
			String exalogicEnabled = weblogicProduct.getPropertyValue("param[].value", new String[] { "exalogic-enabled" });
			if (exalogicEnabled != null && exalogicEnabled.equalsIgnoreCase("true")) {
				NodeTemplate customNodeTemplate = serviceTemplate.getNodeTemplate("rxr.def.Custom");
				// Reuses the existing Custom template, or creates one named Global Variables, so
				// oracle.base has a node to live on.
				if (customNodeTemplate == null) {
					customNodeTemplate = serviceTemplate.addNodeTemplate(null, "Global Variables", "rxr.def.Custom", true);
				}
				String oracleBase = customNodeTemplate.getPropertyValue("param[].value", new String[] { "oracle.base" });
				if (oracleBase == null) {
					// The parameter is added as two entries keyed by oracle.base, its id and its
					// value. An oracle.base that is already set is kept.
					customNodeTemplate.addProperty("param[].mystId", new NodeTemplateProperty(true, "oracle.base"), "oracle.base");
					customNodeTemplate.addProperty("param[].value", new NodeTemplateProperty(true, "/u01/oracle"), "oracle.base");
				}
			}
		}
	}

	@Override
	public void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
		String exalogicEnabled = cliProperties.getProperty("core.product[weblogic].param[exalogic-enabled]");
		if (exalogicEnabled != null) {
			if (exalogicEnabled.equalsIgnoreCase("true")) {
				// Only userCliProperties decides whether a default is needed. When the user gave
				// none, put replaces whatever cliProperties already held for that key.
				if (userCliProperties.getProperty("core.fmw.private-oracle-base") == null) {
					cliProperties.put("core.fmw.private-oracle-base", "/u02/private/oracle");
				}
				if (userCliProperties.getProperty("core.fmw.home") == null) {
					// These defaults are written as ${...} references to other keys, not as
					// literal paths.
					cliProperties.put("core.fmw.home", "${core.fmw.private-oracle-base}/products/fmw");
				}
				if (userCliProperties.getProperty("oui.inventory.directory") == null) {
					cliProperties.put("oui.inventory.directory", "${core.fmw.private-oracle-base}/oraInventory");
				}
				if (userCliProperties.getProperty("soa.shared.directory") == null) {
					cliProperties.put("soa.shared.directory", "${oracle.base}/config");
				}
			}
		}
	}

}
