package com.tortara.fusioncloud.platform.topology;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GraphGenerationServiceImpl implements GraphGenerationService {

	private static final Logger logger = LoggerFactory.getLogger(GraphGenerationServiceImpl.class);

	/**
	 * Produces unquoted dot identifiers, e.g. "ms-1.a_b" becomes "ms1ab". Ids differing only in
	 * such characters map to one graph node. A null name throws NullPointerException.
	 */
	private String removeBadChars(String name) {
		return name.replaceAll("[\\W]|_", ""); // remove non-word characters as well as underscores
	}

	/**
	 * Builds .dot content from the Service Template, and pipes it through the "dot" executable in order to convert
	 * it to .png
	 *
	 * @param serviceTemplate
	 * @return byte[] The generated image, or null if generation failed
	 */
	@Override
	public byte[] getGraphFromServiceTemplate(ServiceTemplate serviceTemplate) {
		String graphContent = generateGraphContentFromServiceTemplate(serviceTemplate);

		try {
			return generateGraphVizFromGraphContent(graphContent);
		} catch (IOException e) {
			logger.error("Error occurred during graph generation", e);
		}
		return null;
	}

	private byte[] generateGraphVizFromGraphContent(String graphContent) throws IOException {
		// For this code to work, GraphViz is required on your machine
		ProcessBuilder builder = new ProcessBuilder("dot", "-Tpng", "-q1");
		// stderr stays separate so the returned bytes hold only image data.
		builder.redirectErrorStream(false);
		Process process = builder.start();
		try {
			// Write the content of the to-be-tranformed .dot file to the process's stdin
			try (OutputStream stdout = process.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stdout, "ISO-8859-1"));) {
				// ISO-8859-1 encoding replaces characters it cannot map. Closing stdin at the end of
				// this block tells dot the input is complete, which must happen before reading stdout.
				writer.write(graphContent);
				writer.flush();
			}

			// Get the process' stdout, where a .png should've been generated
			try (InputStream stdin = process.getInputStream();
					InputStream reader = new BufferedInputStream(new DataInputStream(stdin));) {
				// Read the .png
				byte[] bucket = new byte[32 * 1024];
				// Reads stdout to end of stream in 32 KB chunks. The exit code is not checked, so no
				// output yields an empty array, not null.
				ByteArrayOutputStream result = null;

				result = new ByteArrayOutputStream(bucket.length);
				int bytesRead = 0;

				while (bytesRead != -1) {
					bytesRead = reader.read(bucket);
					if (bytesRead > 0) {
						result.write(bucket, 0, bytesRead);
					}
				}

				return result.toByteArray();
			}
		} finally {
			process.getErrorStream().close();
			process.destroy();
		}

	}

	/**
	 * .dot file format : digraph G { label="" fontname = "Verdana" fontsize = 8 node [ fontname = "Verdana" fontsize = 8
	 * shape=box ] ..nodes and transitions.. }
	 *
	 * @param serviceTemplate
	 * @return the .dot file representation of the service template
	 */
	private String generateGraphContentFromServiceTemplate(ServiceTemplate serviceTemplate) {
		// Without an rxr.wls.Domain node, only the compute and webtier sections are emitted and
		// the graph label is empty.
		StringBuilder dot = new StringBuilder();
		String mystId = ""; // generic and reused several times over the differing node types
		String domainName = "";

		// ---------- START : Weblogic Domain ------------- ///
		NodeTemplate weblogicDomain = serviceTemplate.getNodeTemplateByType("rxr.wls.Domain");
		if (null != weblogicDomain) {
			domainName = weblogicDomain.getName();

			// ---------- START : Managed Servers ------------- ///
			List<NodeTemplate> managedServers = serviceTemplate.getNodeTemplatesByType("rxr.wls.ManagedServer");
			if (managedServers.size() > 0) {
				// Each managed server needs a mystId. Its edge targets the sanitised machineId,
				// which matches a machine node below.
				for (NodeTemplate managedServer : managedServers) {
					mystId = managedServer.getPropertyValue("mystId");
					dot.append(removeBadChars(mystId) + " [shape=box shape=\"record\", label = \"{WebLogic Server| Name : "
							+ managedServer.getName() + "\\lPort: " + managedServer.getPropertyValue("listenPort") + "\\l}\"];\n");
					// transition from managed server to its containing machine
					if (null != managedServer.getPropertyValue("machineId"))
						dot.append(removeBadChars(mystId) + " -> " + removeBadChars(managedServer.getPropertyValue("machineId")) + " \n");
				}
			}
			// ---------- END : Managed Servers ------------- ///

			// ---------- START : Admin Server ------------- ///
			NodeTemplate adminServer = serviceTemplate.getNodeTemplateByType("rxr.wls.AdminServer");
			if (null != adminServer) {
				mystId = adminServer.getPropertyValue("mystId");
				dot.append(removeBadChars(mystId) + " [shape=box shape=\"record\", label = \"{WebLogic Server| Name : "
						+ adminServer.getName() + "\\lPort: " + adminServer.getPropertyValue("listenPort") + "\\l}\"];\n");
				// transition from admin server to its containing machine
				if (null != adminServer.getPropertyValue("machineId"))
					dot.append(removeBadChars(mystId) + " -> " + removeBadChars(adminServer.getPropertyValue("machineId")) + " \n");
			}
			// ---------- END : Admin Server ------------- ///

			// ---------- START : Weblogic Machine ------------- ///
			List<NodeTemplate> weblogicMachines = serviceTemplate.getNodeTemplatesByType("rxr.wls.Machine");
			String machineId = "";
			String machineName = "";
			String machineAddress = "";
			String nmPort = "";
			String nodeId = "";
			if (weblogicMachines.size() > 0) {
				for (NodeTemplate weblogicMachine : weblogicMachines) {
					mystId = weblogicMachine.getPropertyValue("mystId");
					// Node names derive from the sanitised mystId. With mystId "m-1" and no
					// nodeId, this emits nodes "m1" and "m1nm", plus an edge "m1 -> m1mach" to the
					// compute node.
					machineId = removeBadChars(mystId); // the machine name from an id in the graph
					machineName = weblogicMachine.getName();
					machineAddress = weblogicMachine.getPropertyValue("nodeManager.listenAddress");
					nmPort = weblogicMachine.getPropertyValue("nodeManager.listenPort");
					nodeId = machineId;
					if (null != weblogicMachine.getPropertyValue("nodeId"))
						nodeId = removeBadChars(weblogicMachine.getPropertyValue("nodeId"));
					dot.append(machineId + " [shape=\"record\", label = \"{WebLogic Machine| Name : " + machineName + "\\lListen Address: "
							+ machineAddress + "\\l}\"];\n");
					// transition between the 2 machines (WebLogic machine and Node)
					dot.append(machineId + " -> " + nodeId + "mach\n");
					// node manager
					dot.append(machineId + "nm [shape=\"record\", label = \"{Node Manager| Port : " + nmPort + "\\l\\l}\"];\n");
					// transition from the Node Manager to the WebLogic Machine
					dot.append(machineId + "nm -> " + machineId + "\n");
				}
			}
			// ---------- END : Weblogic
			// Machine ------------- ///

			// ---------- START : Clusters ------------- ///
			List<NodeTemplate> weblogicClusters = serviceTemplate.getNodeTemplatesByType("rxr.wls.Cluster");
			String clusterName = "";
			if (weblogicClusters.size() > 0) {
				// Group managed servers in a particular cluster
				Set<String> serversToPin = new HashSet<String>();
				// The alphabetically first server of each non-empty cluster is collected for
				// vertical stacking.
				for (NodeTemplate weblogicCluster : weblogicClusters) {
					mystId = weblogicCluster.getPropertyValue("mystId");
					// Dot draws only subgraphs named with the "cluster" prefix as boxes. Dashes
					// become underscores; other characters are kept.
					clusterName = weblogicCluster.getName().replace("-", "_");
					SortedSet<String> clusterServers = getServersForCluster(serviceTemplate, mystId);
					dot.append("subgraph cluster" + clusterName + " {label=\"" + clusterName + "\" " + displaySet(clusterServers) + " }\n");
					// to stack clusters vertically, we will pin the first server of each cluster to each pin, and
					// connect the servers with an invisible arc
					if (!clusterServers.isEmpty())
						serversToPin.add(clusterServers.first());
				}
				// stack the clusters vertically
				if (serversToPin.size() > 1)
					stackTheClustersVertically(serversToPin, dot);
			}
			// ---------- END : Clusters ------------- ///

		}
		// ---------- END : Weblogic
		// Domain ------------- ///
		// ---------- START : Compute ------------- ///
		List<NodeTemplate> computeNodes = serviceTemplate.getNodeTemplatesByType("rxr.infra.Compute");
		List<NodeTemplate> computeGroups = serviceTemplate.getNodeTemplatesByType("rxr.infra.ComputeGroup");
		// Compute nodes are drawn only when both compute nodes and compute groups exist.
		if (computeNodes.size() > 0 && computeGroups.size() > 0) {

			// os is reset per node, so each node shows the osType of its own group. It becomes
			// "Undefined" only when a matching group's osType is null.
			String nodeTemplateId = "";
			String host = "";
			String os = "";

			for (NodeTemplate nodeTemplate : computeNodes) {
				mystId = nodeTemplate.getPropertyValue("mystId");
				// The "mach" suffix matches the targets of machine and webtier edges.
				nodeTemplateId = removeBadChars(nodeTemplate.getId()) + "mach";
				host = nodeTemplate.getPropertyValue("host.hostName");
				os = "";

				for (NodeTemplate computeGroup : computeGroups) {
					if (computeGroup.getId().equals(nodeTemplate.getPropertyValue("group")))
						os = computeGroup.getPropertyValue("computeLogicalDefinition.osType");
				}

				if (null == os)
					os = "Undefined";
				dot.append(nodeTemplateId + " [shape=\"record\", label = \"{Node| Host : " + host + "\\lOperating System: " + os + "\\l}\"];\n");
			}

		}
		// ---------- END : Compute ------------- ///
		// ---------- START : Webtier ------------- ///
		List<NodeTemplate> products = serviceTemplate.getNodeTemplatesByType("rxr.def.Product");
		List<NodeTemplate> webtiers = serviceTemplate.getNodeTemplatesByType("rxr.infra.Webtier");
		String port = "";

		if (null != webtiers) {
			for (NodeTemplate webtier : webtiers) {
				// Query Webserver product's Child base port
				for (NodeTemplate product : products) {
					// The last matching product sets the port, which is shared by every webtier.
					// It stays "" if none matches.
					if (product.getId().equals("rxr.def.Product-webtier")) {
						port = product.getPropertyValue("param[base-port].value");
					}
				}
				Set<String> mystIds = webtier.getMystIds("node");
				Iterator<String> iterator = mystIds.iterator();
				String webtierId = "";
				String machineId = "";
				String componentName = "";
				while (iterator.hasNext()) {
					mystId = iterator.next();
					// Emits one "<id>web" node per webtier node mystId, linked to that compute
					// node's "<mystId>mach" id.
					webtierId = removeBadChars(webtier.getPropertyValue("node[" + mystId + "].mystId")) + "web";
					machineId = removeBadChars(mystId) + "mach";
					componentName = webtier.getPropertyValue("node[" + mystId + "].componentName");
					dot.append(webtierId + " [shape=\"record\", label = \"{Webtier Machine| Name : " + componentName + "\\lPort: " + port
							+ "\\l}\"];\n");
					// webtier machine to VM transition
					dot.append(webtierId + " -> " + machineId + "\n");
				}

			}
		}
		// ---------- END : Webtier ------------- ///

		String graphContent = "digraph G { label=\"" + domainName + "\" fontname = \"Verdana\" fontsize = 8 "
				+ "node [ fontname = \"Verdana\" fontsize = 8 shape=box ] \n" + dot + "}\n";

		return graphContent;
	}

	/***
	 * Links together the pinned servers of each cluster with invisible edges to stack the clusters vertically.
	 */
	private void stackTheClustersVertically(Set<String> serversToPin, StringBuilder dot) {
		// Emits one chain; for {"a","b","c"} this gives "a -> b -> c [style=invis]". HashSet order
		// makes the chain order unfixed.
		Iterator<String> i = serversToPin.iterator();
		int num = 0;
		while (i.hasNext()) {
			if (num != serversToPin.size() - 1)
				dot.append(i.next() + " -> ");
			else
				dot.append(i.next() + " [style=invis]\n");
			num++;
		}
	}

	/**
	 * Space-separated in sorted order with a trailing space; an empty set gives "".
	 */
	private String displaySet(SortedSet<String> set) {
		StringBuffer display = new StringBuffer();
		Iterator<String> i = set.iterator();
		while (i.hasNext()) {
			display.append(i.next() + " ");
		}
		return display.toString();
	}

	/***
	 * Returns the sorted list of servers that belong to a particular cluster.
	 */
	private SortedSet<String> getServersForCluster(ServiceTemplate serviceTemplate, String clusterId) {
		// A TreeSet sorts and deduplicates the sanitised ids, so first() is the smallest. Servers
		// without clusterId are skipped.
		SortedSet<String> servers = new TreeSet<String>();
		String mystId = ""; // used several times generically to store a node Id
		for (NodeTemplate managedServer : serviceTemplate.getNodeTemplatesByType("rxr.wls.ManagedServer")) {
			if (managedServer.containsProperty("clusterId") && managedServer.getPropertyValue("clusterId").equals(clusterId)) {
				// add the clusterized managed servers to a set, which will be sorted
				mystId = managedServer.getPropertyValue("mystId");
				// remove non-word characters and underscores
				servers.add(removeBadChars(mystId));
			}
		}
		return servers;
	}
}
