/*
 * Stand-in for the agent runtime's ComputeNodeResolver (com.tortara.fusioncloud.myst.runtime),
 * which finds the master node of a platform. The agent runtime is not part of this build; picking
 * the node is plain local work and is written here for real.
 */
package com.tortara.fusioncloud.myst.runtime;

import com.tortara.fusioncloud.infrastructure.model.ComputeNode;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Map;

/**
 * Finds the master node among the compute nodes of a service template: the node of the machine
 * that hosts the WebLogic admin server.
 */
public class ComputeNodeResolver {

    private final ServiceTemplate serviceTemplate;
    /**
     * Keyed by the id of the compute node's node template.
     */
    private final Map<String, ComputeNode> computeNodes;

    public ComputeNodeResolver(ServiceTemplate serviceTemplate, Map<String, ComputeNode> computeNodes) {
        this.serviceTemplate = serviceTemplate;
        this.computeNodes = computeNodes;
    }

    /**
     * Follows the admin server's "machineId" to its rxr.wls.Machine and the machine's "nodeId" to
     * its rxr.infra.Compute node (each matched on mystId, then on template id). Only the first of
     * comma-separated ids is followed. Returns null when the template has no admin server or a
     * link is missing.
     */
    public ComputeNode getMasterNode() {
        NodeTemplate adminServer = serviceTemplate.getNodeTemplateByType("rxr.wls.AdminServer");
        if (adminServer == null) {
            return null;
        }
        NodeTemplate machine = findByReference("rxr.wls.Machine", adminServer.getPropertyValue("machineId"));
        if (machine == null) {
            return null;
        }
        NodeTemplate computeNodeTemplate = findByReference("rxr.infra.Compute", machine.getPropertyValue("nodeId"));
        if (computeNodeTemplate == null) {
            return null;
        }
        return computeNodes.get(computeNodeTemplate.getId());
    }

    private NodeTemplate findByReference(String nodeType, String reference) {
        if (reference == null) {
            return null;
        }
        return serviceTemplate.getNodeTemplate(nodeType, reference.split(",")[0], null);
    }
}
