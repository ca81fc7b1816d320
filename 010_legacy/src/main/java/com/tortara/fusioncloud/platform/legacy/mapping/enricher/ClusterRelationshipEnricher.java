package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Arrays;
import java.util.List;

/**
 * Create WLS Cluster to ComputeGroup relationship information that isn't available from a legacy template.
 */
public class ClusterRelationshipEnricher extends AbstractMappingEnricher {
	@Override
	public void afterStudio(ServiceTemplate serviceTemplate) {
		if (serviceTemplate != null) {
			List<NodeTemplate> wlsClusters = serviceTemplate.getNodeTemplatesByType("rxr.wls.Cluster");
			List<NodeTemplate> computeGroups = serviceTemplate.getNodeTemplatesByType("rxr.infra.ComputeGroup");
			for (NodeTemplate wlsCluster : wlsClusters) {
				// If the computeGroup information is missing, this is from legacy, so derive it from the cluster's first productId
				if (!wlsCluster.containsProperty("computeGroup") && wlsCluster.containsProperty("productId")) {
					// Matching is exact with no trimming, so "a, b" yields "a" but " b" would not
					// match "b".
					String firstProduct = wlsCluster.getPropertyValue("productId").split(",")[0];
					for (NodeTemplate computeGroup : computeGroups) {
						if (computeGroup.containsProperty("products")) {
							// The first compute group in list order that lists the product wins.
							// Groups without products are skipped.
							if (Arrays.asList(computeGroup.getPropertyValue("products").split(",")).contains(firstProduct)) {
								wlsCluster.addProperty("computeGroup", new NodeTemplateProperty(true, computeGroup.getId()));
								break;
							}
						}
					}
				}
			}
		}
	}
}
