/*
 * After the Studio step, gives each Product node template a display name and a name property, both
 * looked up from the final value of its mystId.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.metadata.model.ProductCatalog;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductEnricher extends AbstractMappingEnricher {
	
	/**
	 * These ids are checked before ProductCatalog, so for these products the catalog is never
	 * consulted.
	 */
	private static Map<String, String> ID_NAME_MAPPING = new HashMap<>();
	
	static {
		ID_NAME_MAPPING.put("wls-admin", "Admin Server");
		ID_NAME_MAPPING.put("ant", "Apache ANT");
		ID_NAME_MAPPING.put("maven", "Apache Maven");
		ID_NAME_MAPPING.put("rcu", "Oracle Repository Creation Utility");
		ID_NAME_MAPPING.put("fmw-common", "Oracle Common");
	}
	
	@Override
	public void afterStudio(ServiceTemplate serviceTemplate) {
		List<NodeTemplate> productNodes = serviceTemplate.getNodeTemplatesByType("rxr.def.Product");
		for (NodeTemplate productNode:productNodes) {
			String productId = productNode.getProperty("mystId").getFinalValue();
			String productName = ID_NAME_MAPPING.get(productId);
			if (productName == null) {
				productName = ProductCatalog.instance().getProductName(productId);
			}
			// The node name falls back to the raw id, so an unknown id foo is named foo. The name
			// property still receives productName, which is null in that case.
			productNode.setName(productName != null ? productName:productId);
			productNode.addProperty("name", new NodeTemplateProperty(true, productName));
		}
	}

}
