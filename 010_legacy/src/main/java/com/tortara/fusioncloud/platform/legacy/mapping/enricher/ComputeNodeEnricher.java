/*
 * Before the CLI conversion of a platform blueprint or template, creates rxr.infra.Compute node
 * templates for each compute group, one per allowed instance. Each node is named from the group
 * name plus a two-digit count and is linked back to its group through a group property. Only the
 * first node created for a group keeps the wls-admin product; later ones get the list without it.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.metadata.model.FCMetadata;
import com.tortara.fusioncloud.platform.legacy.helper.FCMetadataUtility;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Create compute nodes for each Compute Group
 */
public class ComputeNodeEnricher extends AbstractMappingEnricher {
	/**
	 * Loaded once with the class; a null result leaves the node limit as configured.
	 */
	private static FCMetadata FC_METADATA = FCMetadataUtility.loadFCMetadata();

	@Override
	public void beforeCli(ServiceTemplate serviceTemplate) {
		if (serviceTemplate.getType() == ServiceTemplateType.PLATFORM_BLUEPRINT || serviceTemplate.getType() == ServiceTemplateType.PLATFORM_TEMPLATE) {
			DecimalFormat decimalFormatter = new DecimalFormat("00");
			List<NodeTemplate> computeGroups = serviceTemplate.getNodeTemplatesByType("rxr.infra.ComputeGroup");
			computeGroups.forEach(computeGroup -> {
				String computeGroupName = computeGroup.getPropertyValue("name");
				String computeGroupProducts = computeGroup.getPropertyValue("products");
				List<String> computeGroupProductList = null;
				if (computeGroupProducts != null) {
					computeGroupProductList = new ArrayList<String>(Arrays.asList(computeGroupProducts.split(",")));
				}
				// Create a compute node for each instance of the compute group (based on limit)
				int maxNodes = Integer.valueOf(computeGroup.getPropertyValue("computeCountLimits.max"));
				// The flavour checked here caps each group at a single compute node.
				if (null != FC_METADATA && FC_METADATA.getFlavour().equals("myst_for_oracle_cloud")) {
					maxNodes = 1;
				}
				
				int count = 1;
				boolean first = true;
				while (count <= maxNodes) {
					// The 00 format pads counts below 10, so group Web yields Web - 01, Web - 02
					// and so on.
					String computeNodeName = computeGroupName + " - " + decimalFormatter.format(count);
					// Create the compute node
					if (serviceTemplate.getNodeTemplate("rxr.infra.Compute", null, computeNodeName) == null) {
						NodeTemplate computeNode = serviceTemplate.addNodeTemplate(null, computeNodeName, "rxr.infra.Compute", true);
						computeNode.addProperty("name", new NodeTemplateProperty(true, computeNodeName));
						computeNode.addProperty("products", new NodeTemplateProperty(true, computeGroupProducts));
						computeNode.addProperty("group", new NodeTemplateProperty(true, computeGroup.getId()));
						// e.g. products wls-admin,wls with a limit of 2 give Web - 01 with
						// wls-admin,wls and Web - 02 with wls.
						if (first && computeGroupProductList != null && computeGroupProductList.contains("wls-admin")) {
							computeGroupProductList.remove("wls-admin");
							computeGroupProducts = StringUtils.join(computeGroupProductList, ",");
							first = false;
						}
					}
					count++;
				}
			});
		}
	}
}
