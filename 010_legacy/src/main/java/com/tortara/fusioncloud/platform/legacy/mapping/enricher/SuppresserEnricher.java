/*
 * Prunes properties and node templates at three mapping stages. afterCli drops cluster
 * compute-group and deployment-name keys from the CLI properties, and collapses a lone indexed
 * install source-file key into its unindexed form. beforeStudio reverses that indexing and strips
 * internal keys, listed keys and non-admin server product-id keys. afterStudio runs only on
 * platform templates: it removes computes, then the machines tied to them, then the managed
 * servers whose machine is gone, and finally their entries in cluster addresses. That order
 * matters because each pass reads the ids removed by the pass before.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Enricher that manages properties/nodes that should be suppressed In the mapping
 */

public class SuppresserEnricher extends AbstractMappingEnricher {

    /**
     * Exact keys that beforeStudio deletes, shared by all instances; contains() compares whole
     * strings, so indexed or prefixed variants of these keys are not caught.
     */
    private static List<String> PROPERTIES_TO_REMOVE = new ArrayList<>();

    static {
        PROPERTIES_TO_REMOVE.add("admin.port");
        PROPERTIES_TO_REMOVE.add("admin.host");
        PROPERTIES_TO_REMOVE.add("clusters");
        PROPERTIES_TO_REMOVE.add("servers");
        PROPERTIES_TO_REMOVE.add("system-components");
        PROPERTIES_TO_REMOVE.add("admin.url");
        PROPERTIES_TO_REMOVE.add("admin.server.name");
        PROPERTIES_TO_REMOVE.add("machines");
        PROPERTIES_TO_REMOVE.add("nodes");
        PROPERTIES_TO_REMOVE.add("core.metadata.is-template");
    }


    @Override
    public void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties) {
        Property clusterNameProperty =
                dictionary.getNodeTypeProperty("rxr.wls.Cluster", null);
        // Each "[]" becomes a lazy group matching any bracketed index, so a key "a[].name" yields
        // a pattern that matches "a[c1].name.compute-group"; its dots stay unescaped and match any
        // character.
        String clusterNamePropertySyntax =
                clusterNameProperty.getKey().replace("[]", "\\[(.*?)\\]") +".compute-group";
        // Looping over a copied list of names lets the body remove and set entries in
        // cliProperties without affecting the iteration.
        List<String> workerProperties = new ArrayList<>(cliProperties.stringPropertyNames());
        ListIterator<String> listIterator = workerProperties.listIterator();
        while (listIterator.hasNext()) {
            String key = listIterator.next();
            String value = cliProperties.getProperty(key);
            if (key.matches(clusterNamePropertySyntax)){
                cliProperties.remove(key);
            }else if(key.matches("core\\.deployment\\[.*\\]\\.name")){
                cliProperties.remove(key);
            }else if (key.startsWith("core.product[") && key.endsWith("].install.source-file[1]")) {
                // Cutting the last three characters turns
                // "core.product[wls].install.source-file[1]" into
                // "core.product[wls].install.source-file"; the value moves there only when no
                // "[2]" entry exists, so multi-file products keep their indexes.
                String genericKey = key.substring(0, key.length() - 3);
                if (!cliProperties.containsKey(genericKey + "[2]")) {
                    cliProperties.setProperty(genericKey, value);
                    cliProperties.remove(key);
                }
            }
        }

    }



    @Override
    public void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
        // stringPropertyNames gives a separate set of names, so the loop can put and remove
        // entries in cliProperties.
        for (String key : cliProperties.stringPropertyNames()) {
            String value = cliProperties.getProperty(key);
            // Product-id keys are removed for every server except the one indexed "admin.server";
            // the unescaped dots in the regex match any character.
            if (key.startsWith("internal.") || PROPERTIES_TO_REMOVE.contains(key) || (!key.startsWith("core.domain.server[admin.server]") && key.matches("^core.domain.server\\[(.*)\\]\\.product-id$"))) {
                cliProperties.remove(key);
            } else if (key.startsWith("core.product[") && key.endsWith("].install.source-file")) {
                cliProperties.put(key + "[1]", value);
                cliProperties.remove(key);
            }
        }

    }



    @Override
    public void afterStudio(ServiceTemplate serviceTemplate) {
        // Templates of any other type pass through unchanged.
        if (serviceTemplate.getType() == ServiceTemplateType.PLATFORM_MODEL || serviceTemplate.getType() == ServiceTemplateType.PLATFORM_INSTANCE) {
            List<String> extraNodes = new ArrayList<>();
            List<String> extraServers = new ArrayList<>();

            //Rules to remove a compute
            //- Remove computes having 127.0.0.1
            //- Remove computes whose host name is not scoped to PLATFORM_MODEL

            List<NodeTemplate> allComputeNodes = serviceTemplate.getNodeTemplatesByType("rxr.infra.Compute");
            allComputeNodes.forEach(computeNode -> {
                // A compute with no hostName property, no metadata or no scope counts as in scope
                // and is removed only if its host is 127.0.0.1.
                boolean platformModelScope = true;
                NodeTemplateProperty computeNodeProperty =
                        computeNode.getProperty("host.hostName");
                if (null != computeNodeProperty) {
                    NodeTemplateProperty.MetaData meta = computeNodeProperty.getMeta();
                    if (null != meta && null != meta.getScope()) {
                        platformModelScope = meta.getScope().contains(ServiceTemplateType.PLATFORM_MODEL.name());
                    }
                }
                if (computeNode.containsPropertyHavingValue("host.hostName", "127.0.0.1")
                        || !platformModelScope) {
                    // Recorded ids let the machine pass find the machines that pointed at removed
                    // computes.
                    extraNodes.add(computeNode.getId());
                    serviceTemplate.getNodeTemplates().remove(computeNode.getId());
                }

            });

            //Removing WLS machines that are related to missing nodes
            List<NodeTemplate> machines = serviceTemplate.getNodeTemplatesByType("rxr.wls.Machine");
            machines.forEach(machine -> {
                // A machine whose nodeId names a removed compute is dropped; any other machine
                // survives only if it has nodeManager.listenAddress.
                if (extraNodes.contains(machine.getPropertyValue("nodeId"))) {
                    //If node is invalid, we remove the machine too
                    serviceTemplate.getNodeTemplates().remove(machine.getId());
                } else {
                    //Invalid IP Address Machine for WorkerNodes
                    if (!machine.containsProperty("nodeManager.listenAddress")) {
                        serviceTemplate.getNodeTemplates().remove(machine.getId());
                    }
                }
            });

            //If Machine has been removed, the related managed server is removed too
            List<NodeTemplate> managedServers = serviceTemplate.getNodeTemplatesByType("rxr.wls.ManagedServer");
            managedServers.forEach(server -> {
                // A server goes when it has no machineId or its machine no longer exists, which
                // includes machines removed just above; its id then feeds the cluster pass.
                if(server.getPropertyValue("machineId")==null || serviceTemplate.getNodeTemplate(server.getPropertyValue("machineId")) == null) {
                    extraServers.add(server.getId());
                    serviceTemplate.getNodeTemplates().remove(server.getId());
                }
            });

            List<NodeTemplate> clusters = serviceTemplate.getNodeTemplatesByType("rxr.wls.Cluster");
            clusters.forEach(cluster -> {
                if (cluster.containsProperty("clusterAddress")){
                    String servers = cluster.getPropertyValue("clusterAddress");
                    //If we remove a node from Tosca, we need to remove it as well from the ClusterAddress property
                    List<String> serverList = Arrays.asList(servers.split(","));
                    LinkedList<String> dataToRemove = new LinkedList<>();
                    for (String each : serverList){
                        dataToRemove.add(each);
                    }
                    //If a server in a cluster has been removed, we need to update the property ClusterAddress
                    for (String server: extraServers){
                        for (String data : serverList){
                            // Matching is by whole id, so an entry is dropped only when it holds
                            // a removed server id not joined to other id characters.
                            if(Pattern.compile("(?<![A-Za-z0-9_-])" + Pattern.quote(server) + "(?![A-Za-z0-9_-])").matcher(data).find()){
                                dataToRemove.remove(data);
                            }
                        }
                    }
                    // If every entry is removed, clusterAddress becomes an empty string rather
                    // than being deleted.
                    String val = StringUtils.join(dataToRemove,",");
                    cluster.getProperty("clusterAddress").setValue(val);

                }
            });

        }

    }


}
