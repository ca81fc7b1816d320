/*
 * Turns a TOSCA service template into infrastructure objects keyed by node template id: templates
 * of type rxr.infra.ComputeGroup become ComputeGroup values and those of type rxr.infra.Compute
 * become ComputeNode values. extractComputeNodes takes the map built by extractComputeGroups so
 * that nodes naming a known group link to that same group object, and each linked node is also
 * added to its group's own node list.
 */
package com.tortara.fusioncloud.infrastructure.model.helper;

import com.tortara.fusioncloud.infrastructure.model.ComputeGroup;
import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.helper.NodeTemplateUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InfrastructureProviderHelper {

	public static Map<String, ComputeGroup> extractComputeGroups(final ServiceTemplate serviceTemplate) {
		Map<String, ComputeGroup> computeGroups = new HashMap<>();
        Set<NodeTemplate> computeGroupNodes = NodeTemplateUtility.getNodeTemplatesByType(serviceTemplate, "rxr.infra.ComputeGroup");
        for (NodeTemplate computeGroupNode : computeGroupNodes) {
        	computeGroups.put(computeGroupNode.getId(),  ComputeGroup.fromNodeTemplate(computeGroupNode));
        }
        return computeGroups;
	}
	
	public static Map<String, ComputeNode> extractComputeNodes(
			final ServiceTemplate serviceTemplate, final Map<String, ComputeGroup> computeGroups) {
		Map<String, ComputeNode> computeNodes = new HashMap<>();
        Set<NodeTemplate> computeNodeNodes = NodeTemplateUtility.getNodeTemplatesByType(serviceTemplate, "rxr.infra.Compute");
        for (NodeTemplate computeNodeNode : computeNodeNodes) {
        	ComputeNode computeNode = ComputeNode.fromNodeTemplate(computeNodeNode);
        	// Only the first comma-separated entry of the group property names the group, so
        	// "web,db" links the node to "web"; a node without a group property is left out of the
        	// returned map.
        	if (null != computeNodeNode.getPropertyValue("group") 
        			&& null != computeNodeNode.getPropertyValue("group").split(",")[0]) {
        		String computeGroupId = computeNodeNode.getPropertyValue("group").split(",")[0];
    			// A null group map is allowed and sends every node down the fallback branch.
    			if (computeGroups != null && computeGroups.containsKey(computeGroupId)) {
    				computeNode.setComputeGroup(computeGroups.get(computeGroupId));    				
    			} else {
    				// The fallback builds a new group from the template's node of that id, once
    				// per compute node, so two nodes naming the same unmapped id get separate
    				// group objects.
    				computeNode.setComputeGroup(ComputeGroup.fromNodeTemplate(serviceTemplate.getNodeTemplate(computeGroupId)));	
    			}
    			
    			computeNode.getComputeGroup().addComputeNode(computeNode); // Add compute node to the group's container
    			computeNodes.put(computeNodeNode.getId(), computeNode); 
        	} //else skip the node
        }
		return computeNodes;
	}
	
}
