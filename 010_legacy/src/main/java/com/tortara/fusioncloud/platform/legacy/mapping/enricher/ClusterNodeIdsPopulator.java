/*
 * After CLI properties are built, adds a node-ids property for each rxr.wls.Cluster node that is
 * tied to a compute group but has no productId. The property lists the ids of the compute nodes
 * whose group property equals that compute group, and its key pattern comes from the dictionary
 * entry for rxr.wls.Cluster.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class ClusterNodeIdsPopulator extends AbstractMappingEnricher {
	@Override
	public void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties) {
		if (serviceTemplate != null) {
			serviceTemplate.getType();
			List<NodeTemplate> wlsClusters = serviceTemplate.getNodeTemplatesByType("rxr.wls.Cluster");
			List<NodeTemplate> computeNodes = serviceTemplate.getNodeTemplatesByType("rxr.infra.Compute");
			Property propCluster = dictionary.getNodeTypeProperty("rxr.wls.Cluster", null);
			for (NodeTemplate wlsCluster : wlsClusters) {
				// Create node-ids from the compute nodes belonging to the cluster's compute group
				if (wlsCluster.containsProperty("computeGroup") && !wlsCluster.containsProperty("productId")) {
					// The TreeSet keeps compute node ids sorted and free of duplicates, e.g. c2
					// and c1 are written as c1,c2.
					Collection<String> applicableNodes = new TreeSet<String>();
					String computeGroupId = wlsCluster.getPropertyValue("computeGroup");
					for (NodeTemplate computeNode : computeNodes) {
						// Arrays.asList on a single String gives a one-element list, so this tests
						// equality with the group value.
						List<String> computeGroupIds = Arrays.asList(computeNode.getPropertyValue("group"));
						if (computeGroupIds.contains(computeGroupId)) {
							applicableNodes.add(computeNode.getId());
						}
					}
					String nodeIds = CollectionUtility.toDelimitedString(applicableNodes, ",");
					// The [] in the cluster key is filled with the cluster's node template id
					// before .node-ids is appended.
					String propertyPrefix = String.format(propCluster.getKey().replace("[]", "[%s]"), wlsCluster.getId());
					cliProperties.put(propertyPrefix + ".node-ids", nodeIds);
				}
			}
		}
	}
}
