/*
 * Migrates a legacy service template in place: links between node templates become plain id
 * properties, and indexed parameter keys are given a new shape. migrate walks a fixed sequence of
 * node types. For each link it looks up the target's mystId, falling back to the link name, and
 * collects the results in a shared sorted set. The set is written as one comma-delimited property,
 * then the links are cleared. It then re-keys JDBC and JCA parameters, fills in default names and
 * ids, and moves "core.deployment" custom parameters onto SystemArtifact node templates through
 * enrichNodeTemplate, which records values holding references in propertyReferences. Those
 * recorded references are rewritten by toStudioPropertyValue only at the very end.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * A Spring component whose migrate call rewrites the template it is given and returns that same
 * object. The one piece of state it keeps between helper calls is propertyReferences, so migrate
 * is synchronized to stop two migrations on one instance from mixing their references.
 */
@Component
public class ServiceTemplateMigration {

    /**
     * Maps each reference string to the properties that carry it. Entries are added by
     * enrichNodeTemplate and resolved at the end of migrate; each migrate starts it empty.
     */
    private Map<String, List<NodeTemplateProperty>> propertyReferences = new HashMap<>();

    /**
     * Builds a fresh instance on every call instead of handing back a shared one, so each caller
     * gets its own propertyReferences map, separate from the Spring-managed bean.
     */
    public static ServiceTemplateMigration getInstance() {
        return new ServiceTemplateMigration();
    }

    /**
     * The order of the blocks below matters only for the custom-property step and the final
     * reference pass. SystemArtifact templates created in the custom step must exist before
     * references are resolved. The type blocks before that each touch only their own node type and
     * read other templates' mystId values.
     */
    public synchronized ServiceTemplate migrate(ServiceTemplate serviceTemplate) {
        // Any references left from an earlier run on this instance are dropped here; otherwise the
        // final loop would write their resolved values into properties of a template that is no
        // longer being migrated.
        propertyReferences.clear();
        // One set is reused by every block below, so each block must clear it after writing its
        // property, or ids from one node would leak into the next. As a TreeSet it sorts the
        // collected ids and drops duplicates, so two links that resolve to the same id give that
        // id once.
        Set<String> propertyValues = new TreeSet<>();
        // A null list means no template of this type exists, and the block is skipped. A type with
        // no templates therefore gets no properties added.
        List<NodeTemplate> computeGroups = serviceTemplate.getNodeTemplatesByType("rxr.infra.ComputeGroup");
        if(computeGroups != null) {
            for (NodeTemplate computeGroup : computeGroups) {
                // Product links are stored as capabilities under the "rxr.def.Product" key, as a
                // set of node template names that are looked up in the service template.
                if (computeGroup.getCapabilities() != null && computeGroup.getCapabilities().containsKey("rxr.def.Product")) {
                    Set<String> productRels = computeGroup.getCapabilities().get("rxr.def.Product");
                    for (String product : productRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(product);
                        String propertyValue = null;
                        // The target's mystId is read only when the template exists and has at
                        // least one property. If it is missing, has no properties or has no
                        // mystId, propertyValue stays null and the fallback on the next step
                        // applies.
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        // Fallback for products: the link name minus its "rxr.def.Product-"
                        // prefix, so "rxr.def.Product-abc" with no resolvable mystId yields "abc".
                        // A name without the prefix is used unchanged.
                        propertyValue = propertyValue == null ? product.replace("rxr.def.Product-", "") : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    // With links resolving to "b" and "a", the sorted set gives the value "a,b"
                    // for "products".
                    computeGroup.addProperty("products", CollectionUtility.toDelimitedString(propertyValues, ","));
                    // Clearing the capabilities after the ids are copied out means the links
                    // survive only as the new property.
                    computeGroup.getCapabilities().clear();
                    propertyValues.clear();
                }
                // A ComputeGroup without a "name" property gets the node template's own name,
                // whether or not it had product links.
                if(computeGroup.getProperty("name") == null) {
                    computeGroup.addProperty("name", computeGroup.getName());
                }
            }
        }
        // Compute nodes get the same product handling plus a "group" property built from their
        // ComputeGroup requirements.
        List<NodeTemplate> computes = serviceTemplate.getNodeTemplatesByType("rxr.infra.Compute");
        if(computes != null) {
            for (NodeTemplate compute : computes) {
                if (compute.getCapabilities() != null && compute.getCapabilities().containsKey("rxr.def.Product")) {
                    Set<String> productRels = compute.getCapabilities().get("rxr.def.Product");
                    for (String product : productRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(product);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? product.replace("rxr.def.Product-", "") : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    compute.addProperty("products", CollectionUtility.toDelimitedString(propertyValues, ","));
                    compute.getCapabilities().clear();
                    propertyValues.clear();
                }
                // For ComputeGroup links the fallback is the full link name, with no prefix
                // removed, unlike the product links above.
                if(compute.getRequirements() != null && compute.getRequirements().containsKey("rxr.infra.ComputeGroup")) {
                    Set<String> computeGroupRels = compute.getRequirements().get("rxr.infra.ComputeGroup");
                    for (String computeGroup : computeGroupRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(computeGroup);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        // A ComputeGroup that has no mystId is named by the link string itself,
                        // for example "cg1" stays "cg1".
                        propertyValue = propertyValue == null ? computeGroup : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    compute.addProperty("group", CollectionUtility.toDelimitedString(propertyValues, ","));
                    compute.getRequirements().clear();
                    propertyValues.clear();
                }
            }
        }
        // AdminServer nodes turn Machine requirements into "machineId" and Product capabilities
        // into "productId", following the same resolve, join and clear steps as above.
        List<NodeTemplate> adminServers = serviceTemplate.getNodeTemplatesByType("rxr.wls.AdminServer");
        if(adminServers != null) {
            for (NodeTemplate adminServer : adminServers) {
                // Requirements are cleared inside this branch, so an AdminServer without a Machine
                // link keeps whatever other requirements it had.
                if (adminServer.getRequirements() != null && adminServer.getRequirements().containsKey("rxr.wls.Machine")) {
                    Set<String> machineRels = adminServer.getRequirements().get("rxr.wls.Machine");
                    for (String machine : machineRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(machine);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? machine : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    adminServer.addProperty("machineId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    adminServer.getRequirements().clear();
                    propertyValues.clear();
                }

                // Capabilities are handled after requirements. The two use separate maps on the
                // node and do not depend on each other.
                if (adminServer.getCapabilities() != null && adminServer.getCapabilities().containsKey("rxr.def.Product")) {
                    Set<String> productRels = adminServer.getCapabilities().get("rxr.def.Product");
                    for (String product : productRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(product);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? product.replace("rxr.def.Product-", "") : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    adminServer.addProperty("productId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    adminServer.getCapabilities().clear();
                    propertyValues.clear();
                }
            }
        }
        // Cluster nodes record their ComputeGroup links as "computeGroup" and their products as
        // "productId".
        List<NodeTemplate> clusters = serviceTemplate.getNodeTemplatesByType("rxr.wls.Cluster");
        if(clusters != null) {
            for (NodeTemplate cluster : clusters) {
                if (cluster.getRequirements() != null && cluster.getRequirements().containsKey("rxr.infra.ComputeGroup")) {
                    Set<String> computeGroupRels = cluster.getRequirements().get("rxr.infra.ComputeGroup");
                    for (String computeGroup : computeGroupRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(computeGroup);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? computeGroup : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    cluster.addProperty("computeGroup", CollectionUtility.toDelimitedString(propertyValues, ","));
                    cluster.getRequirements().clear();
                    propertyValues.clear();
                }

                if (cluster.getCapabilities() != null && cluster.getCapabilities().containsKey("rxr.def.Product")) {
                    Set<String> productRels = cluster.getCapabilities().get("rxr.def.Product");
                    for (String product : productRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(product);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? product.replace("rxr.def.Product-", "") : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    cluster.addProperty("productId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    cluster.getCapabilities().clear();
                    propertyValues.clear();
                }
            }
        }
        // Distributed queues may link to a JmsModule and to a SubDeployment. Each link kind is
        // written to its own property: "jmsModuleId" and "subDeploymentId".
        List<NodeTemplate> distributedQueues = serviceTemplate.getNodeTemplatesByType("rxr.wls.DistributedQueue");
        if(distributedQueues != null) {
            for (NodeTemplate distributedQueue : distributedQueues) {
                // Both link kinds are read from the same requirements map before anything is
                // cleared. The JmsModule branch does not clear the map, so the SubDeployment
                // lookup still finds its entry.
                if (distributedQueue.getRequirements() != null) {
                    if (distributedQueue.getRequirements().containsKey("rxr.wls.JmsModule")) {
                        Set<String> moduleRels = distributedQueue.getRequirements().get("rxr.wls.JmsModule");
                        for (String module : moduleRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? module : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        distributedQueue.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }

                    // Writes "subDeploymentId" from the SubDeployment links, resolved through
                    // mystId like the others.
                    if (distributedQueue.getRequirements().containsKey("rxr.wls.SubDeployment")) {
                        Set<String> subDeploymentRels = distributedQueue.getRequirements().get("rxr.wls.SubDeployment");
                        for (String subDeployment : subDeploymentRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(subDeployment);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? subDeployment : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        distributedQueue.addProperty("subDeploymentId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        distributedQueue.getRequirements().clear();
                    }
                    propertyValues.clear();
                }
            }
        }
        // Distributed topics are handled like queues, except that their requirements are cleared
        // whenever the map is present, after both link kinds have been read.
        List<NodeTemplate> distributedTopics = serviceTemplate.getNodeTemplatesByType("rxr.wls.DistributedTopic");
        if(distributedTopics != null) {
            for (NodeTemplate distributedTopic : distributedTopics) {
                if (distributedTopic.getRequirements() != null) {
                    if (distributedTopic.getRequirements().containsKey("rxr.wls.JmsModule")) {
                        Set<String> moduleRels = distributedTopic.getRequirements().get("rxr.wls.JmsModule");
                        for (String module : moduleRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? module : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        distributedTopic.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }

                    if (distributedTopic.getRequirements().containsKey("rxr.wls.SubDeployment")) {
                        Set<String> subDeploymentRels = distributedTopic.getRequirements().get("rxr.wls.SubDeployment");
                        for (String subDeployment : subDeploymentRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(subDeployment);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? subDeployment : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        distributedTopic.addProperty("subDeploymentId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }
                    distributedTopic.getRequirements().clear();
                }
            }
        }
        // Foreign servers record only JmsModule links, under "jmsModuleId".
        List<NodeTemplate> foreignServers = serviceTemplate.getNodeTemplatesByType("rxr.wls.ForeignServer");
        if(foreignServers != null) {
            for (NodeTemplate foreignServer : foreignServers) {
                if (foreignServer.getRequirements() != null) {
                    if (foreignServer.getRequirements().containsKey("rxr.wls.JmsModule")) {
                        Set<String> moduleRels = foreignServer.getRequirements().get("rxr.wls.JmsModule");
                        for (String module : moduleRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? module : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                    }
                    foreignServer.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    foreignServer.getRequirements().clear();
                    propertyValues.clear();
                }
            }
        }
        // JMS connection factories record JmsModule and SubDeployment links and then drop all
        // their requirements.
        List<NodeTemplate> jmsConnectionFactories = serviceTemplate.getNodeTemplatesByType("rxr.wls.JmsConnectionFactory");
        if(jmsConnectionFactories != null) {
            for (NodeTemplate jmsConnectionFactory : jmsConnectionFactories) {
                if (jmsConnectionFactory.getRequirements() != null) {
                    if (jmsConnectionFactory.getRequirements().containsKey("rxr.wls.JmsModule")) {
                        Set<String> moduleRels = jmsConnectionFactory.getRequirements().get("rxr.wls.JmsModule");
                        for (String module : moduleRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? module : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        jmsConnectionFactory.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }

                    if (jmsConnectionFactory.getRequirements().containsKey("rxr.wls.SubDeployment")) {
                        Set<String> subDeploymentRels = jmsConnectionFactory.getRequirements().get("rxr.wls.SubDeployment");
                        for (String subDeployment : subDeploymentRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(subDeployment);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? subDeployment : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        jmsConnectionFactory.addProperty("subDeploymentId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }
                    jmsConnectionFactory.getRequirements().clear();
                }
            }
        }
        // Managed servers get "clusterId", "machineId" and "productId". Cluster links are handled
        // differently from the rest: they are not joined and have no fallback.
        List<NodeTemplate> managedServers = serviceTemplate.getNodeTemplatesByType("rxr.wls.ManagedServer");
        if(managedServers != null) {
            for (NodeTemplate managedServer : managedServers) {
                if (managedServer.getRequirements() != null) {
                    if (managedServer.getRequirements().containsKey("rxr.wls.Cluster")) {
                        Set<String> clusterRels = managedServer.getRequirements().get("rxr.wls.Cluster");
                        for (String cluster : clusterRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(cluster);
                            // Only a cluster template that holds a mystId writes "clusterId", and
                            // it writes that single value directly without going through the
                            // shared set. A cluster link with no such template, or no mystId, sets
                            // nothing.
                            if (nodeTemplate != null && nodeTemplate.containsProperty("mystId")) {
                                managedServer.addProperty("clusterId", nodeTemplate.getPropertyValue("mystId"));
                            }
                        }
                    }

                    // Machine links go through the shared set, so several machines end up as one
                    // comma-delimited "machineId".
                    if (managedServer.getRequirements().containsKey("rxr.wls.Machine")) {
                        Set<String> machineRels = managedServer.getRequirements().get("rxr.wls.Machine");
                        for (String machine : machineRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(machine);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? machine : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        managedServer.addProperty("machineId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }
                    // Cleared after both link kinds are read, so requirements are removed even
                    // when neither key was present.
                    managedServer.getRequirements().clear();
                }
                // Product capabilities are handled independently of the requirements block above.
                if (managedServer.getCapabilities() != null && managedServer.getCapabilities().containsKey("rxr.def.Product")) {
                    Set<String> productRels = managedServer.getCapabilities().get("rxr.def.Product");
                    for (String product : productRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(product);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? product.replace("rxr.def.Product-", "") : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    managedServer.addProperty("productId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    managedServer.getCapabilities().clear();
                    propertyValues.clear();
                }
            }
        }
        // Quota nodes record their JmsModule links as "jmsModuleId".
        List<NodeTemplate> quotas = serviceTemplate.getNodeTemplatesByType("rxr.wls.Quota");
        if(quotas != null) {
            for (NodeTemplate quota : quotas) {
                if (quota.getRequirements() != null && quota.getRequirements().containsKey("rxr.wls.JmsModule")) {
                    Set<String> moduleRels = quota.getRequirements().get("rxr.wls.JmsModule");
                    for (String module : moduleRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? module : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    quota.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    quota.getRequirements().clear();
                    propertyValues.clear();
                }
            }
        }
        // SAF error-handling nodes record their JmsModule links as "jmsModuleId".
        List<NodeTemplate> safErrorHandlings = serviceTemplate.getNodeTemplatesByType("rxr.wls.SafErrorHandling");
        if(safErrorHandlings != null) {
            for (NodeTemplate safErrorHandling : safErrorHandlings) {
                if (safErrorHandling.getRequirements() != null && safErrorHandling.getRequirements().containsKey("rxr.wls.JmsModule")) {
                    Set<String> moduleRels = safErrorHandling.getRequirements().get("rxr.wls.JmsModule");
                    for (String module : moduleRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? module : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    safErrorHandling.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    safErrorHandling.getRequirements().clear();
                    propertyValues.clear();
                }
            }
        }
        // SAF imported destinations record JmsModule and SubDeployment links. The SubDeployment
        // property is written under the key "subdeploymentId", spelled with a lower-case d, which
        // differs from the key the other types use.
        List<NodeTemplate> safImportedDestinations = serviceTemplate.getNodeTemplatesByType("rxr.wls.SafImportedDestination");
        if(safImportedDestinations != null) {
            for (NodeTemplate safImportedDestination : safImportedDestinations) {
                if (safImportedDestination.getRequirements() != null) {
                    if (safImportedDestination.getRequirements().containsKey("rxr.wls.JmsModule")) {
                        Set<String> moduleRels = safImportedDestination.getRequirements().get("rxr.wls.JmsModule");
                        for (String module : moduleRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? module : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        safImportedDestination.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }
                    // Read from the same requirements map as the JmsModule branch, before the map
                    // is cleared below.
                    if (safImportedDestination.getRequirements().containsKey("rxr.wls.SubDeployment")) {
                        Set<String> subDeploymentRels = safImportedDestination.getRequirements().get("rxr.wls.SubDeployment");
                        for (String subDeployment : subDeploymentRels) {
                            NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(subDeployment);
                            String propertyValue = null;
                            if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                                propertyValue = nodeTemplate.getPropertyValue("mystId");
                            }
                            propertyValue = propertyValue == null ? subDeployment : propertyValue;
                            propertyValues.add(propertyValue);
                        }
                        safImportedDestination.addProperty("subdeploymentId", CollectionUtility.toDelimitedString(propertyValues, ","));
                        propertyValues.clear();
                    }
                    safImportedDestination.getRequirements().clear();
                }
            }
        }
        // SAF remote contexts record their JmsModule links as "jmsModuleId".
        List<NodeTemplate> safRemoteContexts = serviceTemplate.getNodeTemplatesByType("rxr.wls.SafRemoteContext");
        if(safRemoteContexts != null) {
            for (NodeTemplate safRemoteContext : safRemoteContexts) {
                if (safRemoteContext.getRequirements() != null && safRemoteContext.getRequirements().containsKey("rxr.wls.JmsModule")) {
                    Set<String> moduleRels = safRemoteContext.getRequirements().get("rxr.wls.JmsModule");
                    for (String module : moduleRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? module : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    safRemoteContext.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    safRemoteContext.getRequirements().clear();
                    propertyValues.clear();
                }
            }
        }
        // SubDeployment nodes themselves record the JmsModule they belong to as "jmsModuleId".
        List<NodeTemplate> subDeployments = serviceTemplate.getNodeTemplatesByType("rxr.wls.SubDeployment");
        if(subDeployments != null) {
            for (NodeTemplate subDeployment : subDeployments) {
                if (subDeployment.getRequirements() != null && subDeployment.getRequirements().containsKey("rxr.wls.JmsModule")) {
                    Set<String> moduleRels = subDeployment.getRequirements().get("rxr.wls.JmsModule");
                    for (String module : moduleRels) {
                        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(module);
                        String propertyValue = null;
                        if (nodeTemplate != null && nodeTemplate.getProperties() != null && nodeTemplate.getProperties().size() > 0) {
                            propertyValue = nodeTemplate.getPropertyValue("mystId");
                        }
                        propertyValue = propertyValue == null ? module : propertyValue;
                        propertyValues.add(propertyValue);
                    }
                    subDeployment.addProperty("jmsModuleId", CollectionUtility.toDelimitedString(propertyValues, ","));
                    subDeployment.getRequirements().clear();
                    propertyValues.clear();
                }
            }
        }
        // JDBC data sources have their driver parameters re-keyed from "param[...]" entries to
        // "property[<mystId>]" entries. Each move carries both the mystId property and its
        // matching value property.
        List<NodeTemplate> dataSources = serviceTemplate.getNodeTemplatesByType("rxr.wls.JdbcDataSource");
        if(dataSources != null) {
            for (NodeTemplate dataSource : dataSources) {
                if (dataSource.getProperties() != null) {
                    // Iterates over a copy of the key set because the loop puts and removes keys
                    // in the same map. Walking the live key set while changing the map would break
                    // the iteration.
                    ListIterator<String> propertyList = new ArrayList<>(dataSource.getProperties().keySet()).listIterator();
                    while (propertyList.hasNext()) {
                        String propertyKey = propertyList.next();
                        // Bracket contents are collapsed to "[]" before comparing, so
                        // "jdbcDriverParams.param[user].mystId" matches whatever its index is.
                        if (propertyKey.replaceAll("\\[(.*?)\\]", "[]").equals("jdbcDriverParams.param[].mystId")) {
                            NodeTemplateProperty mystId = dataSource.getProperties().get(propertyKey);
                            // The mystId property object itself is stored under the new key
                            // "jdbcDriverParams.property[<its final value>].mystId".
                            dataSource.getProperties().put("jdbcDriverParams.property[" + mystId.getFinalValue() + "].mystId", mystId);

                            // The value key is built from the mystId's final value, not from the
                            // index in the original key. For a mystId of "user" this gives
                            // "jdbcDriverParams.param[user].value", so the code relies on the
                            // parameter index equalling that mystId.
                            String valueKey = String.format("jdbcDriverParams.param[].value".replace("[]", "[%s]"), mystId.getFinalValue());
                            NodeTemplateProperty value = dataSource.getProperties().get(valueKey);
                            dataSource.getProperties().put("jdbcDriverParams.property[" + mystId.getFinalValue() + "].value", value);

                            // Both old keys are removed only after their properties have been
                            // stored under the new keys, so nothing is lost while moving.
                            dataSource.getProperties().remove(propertyKey);
                            dataSource.getProperties().remove(valueKey);
                        }
                    }
                }
            }
        }
        // JCA adapters get the same re-keying as data sources, but inside each "instance[...]"
        // prefix, and each adapter then receives a mystId if it lacks a usable one.
        List<NodeTemplate> jcaAdapters = serviceTemplate.getNodeTemplatesByType("rxr.wls.JcaAdapter");

        if(jcaAdapters != null) {
            // Group 1 captures the instance index and group 2 the parameter index. The Pattern is
            // compiled once for all adapters.
            String instanceParamFormat = "instance\\[(.*?)\\].param\\[(.*?)\\]";
            Pattern mystIdPattern = Pattern.compile(instanceParamFormat + ".mystId");
            for (NodeTemplate jcaAdapter : jcaAdapters) {
                if (jcaAdapter.getProperties() != null) {
                    ListIterator<String> propertyList = new ArrayList<>(jcaAdapter.getProperties().keySet()).listIterator();
                    while (propertyList.hasNext()) {
                        String propertyKey = propertyList.next();
                        Matcher matcher = mystIdPattern.matcher(propertyKey);
                        // matches() requires the whole key to fit, so only keys that end in
                        // ".mystId" right after the param brackets are moved.
                        if (matcher.matches()) {
                            String instanceValue = matcher.group(1);
                            NodeTemplateProperty mystId = jcaAdapter.getProperties().get(propertyKey);
                            // For "instance[eis1].param[host].mystId" whose final value is "host",
                            // the new key is "instance[eis1].property[host].mystId".
                            jcaAdapter.getProperties().put("instance[" + instanceValue + "].property[" + mystId.getFinalValue() + "].mystId", mystId);
                            // Both "[]" placeholders become "%s", filled in with the instance
                            // index and then the mystId final value, giving
                            // "instance[eis1].param[host].value" in the example above.
                            String valueKey = String.format("instance[].param[].value".replace("[]", "[%s]"), instanceValue, mystId.getFinalValue());
                            NodeTemplateProperty value = jcaAdapter.getProperties().get(valueKey);
                            jcaAdapter.getProperties().put("instance[" + instanceValue + "].property[" + mystId.getFinalValue() + "].value", value);
                            jcaAdapter.getProperties().remove(propertyKey);
                            jcaAdapter.getProperties().remove(valueKey);
                        }
                    }

                    // Runs once per adapter after all its parameters are moved. A missing mystId,
                    // or one that starts with the type name "rxr.wls.JcaAdapter", is replaced by
                    // the node template's name.
                    String jcaAdapterId = jcaAdapter.getPropertyValue("mystId");
                    if (jcaAdapterId == null || jcaAdapterId.startsWith("rxr.wls.JcaAdapter")) {
                        jcaAdapter.addProperty("mystId", jcaAdapter.getName());
                    }
                }
            }
        }
        // Keystore templates without a "name" property get the node template's own name, as
        // ComputeGroups do above.
        List<NodeTemplate> keyStores = serviceTemplate.getNodeTemplatesByType("rxr.def.Keystore");
        if(keyStores != null) {
            for (NodeTemplate keyStore : keyStores) {
                if(keyStore.getProperty("name") == null) {
                    keyStore.addProperty("name", keyStore.getName());
                }
            }
        }
        // Only one template of the custom type is examined. Its "param[...].value" entries under
        // "core.deployment" are moved onto SystemArtifact templates and then deleted from it.
        NodeTemplate customProperties = serviceTemplate.getNodeTemplateByType("rxr.def.Custom");
        if(customProperties != null && customProperties.getProperties() != null) {
            String customProperty = null;
            String systemArtifactProperty = null;
            // Used with matches(), so for "param[core.deployment[ds1].url].value" the lazy group
            // grows until the whole key fits and captures "core.deployment[ds1].url".
            String patternToLookFor = "param\\[(.*?)\\].value";
            Pattern patternToStartWith = Pattern.compile(patternToLookFor);
            Pattern patternForMystId = Pattern.compile("\\[(.*?)\\]");

            List<String> propertiesToRemove = new ArrayList<>();
            for(Map.Entry<String, NodeTemplateProperty> entry : customProperties.getProperties().entrySet()) {
                Matcher matcherToStartWith = patternToStartWith.matcher(entry.getKey());
                // Keys that are not "param[...].value", such as the matching ".mystId" keys, are
                // skipped here. They are only removed as the partner of a matched value key.
                if(matcherToStartWith.matches()) {
                    customProperty = matcherToStartWith.group(1);

                    // Custom parameters outside "core.deployment" stay on the custom template
                    // untouched.
                    if(customProperty.startsWith("core.deployment")) {
                        // Removes the "core.deployment[...]." prefix, turning
                        // "core.deployment[ds1].url" into "url", which is then camel-cased into
                        // the SystemArtifact's property key.
                        systemArtifactProperty = customProperty.replaceAll("core.deployment\\[(.*?)\\].", "");
                        String studioPropertyName = NodeTemplatePropertyUtility.toCamelCaseKey(systemArtifactProperty, null);

                        // Cutting the property name off again leaves "core.deployment[ds1]", whose
                        // first bracket pair gives the artifact id "ds1".
                        String nodeTypeProperty = customProperty.replace("." + systemArtifactProperty , "");
                        Matcher mystIdMatcher = patternForMystId.matcher(nodeTypeProperty);
                        // Without a bracketed id nothing is moved, but the keys are still queued
                        // for removal below.
                        if (mystIdMatcher.find()) {
                            String mystId = mystIdMatcher.group(1);
                            NodeTemplate foundNodeTemplate = serviceTemplate.getNodeTemplate("rxr.wls.SystemArtifact", mystId, mystId);
                            // A missing artifact is created on first use and given a mystId equal
                            // to the id. Later parameters with the same id then find this template
                            // and are added to it.
                            if(foundNodeTemplate == null) {
                                foundNodeTemplate = serviceTemplate.addNodeTemplate(null, mystId, "rxr.wls.SystemArtifact", false);
                                NodeTemplateProperty studioProperty = new NodeTemplateProperty(mystId);
                                foundNodeTemplate.addProperty("mystId", studioProperty);
                            }
                            // Passes the parameter's final value, so a value holding "${...}"
                            // references is recorded for resolution once the whole template is
                            // migrated.
                            enrichNodeTemplate(foundNodeTemplate, studioPropertyName, entry.getValue().getFinalValue(), false);
                        }

                        // Both the value key and its partner mystId key are removed, even when no
                        // artifact id was found.
                        propertiesToRemove.add(entry.getKey());
                        propertiesToRemove.add("param[" + customProperty + "].mystId");
                    }
                }
            }
            // Keys are removed after the loop, never during it, because changing the map while
            // iterating its entry set would break the iteration.
            customProperties.getProperties().keySet().removeAll(propertiesToRemove);
        }
        // Runs last so that every SystemArtifact created above exists when references are
        // resolved. Each distinct reference string is resolved once and the result is written into
        // every property that carried it.
        for(Map.Entry<String, List<NodeTemplateProperty>> entry : propertyReferences.entrySet()) {
            String resolvedValue = toStudioPropertyValue(serviceTemplate, entry.getKey());
            for(NodeTemplateProperty property : entry.getValue()) {
                // For a computed property the resolved text goes into its meta value. Otherwise it
                // replaces the property's own value.
                if(property.isComputed()) {
                    property.getMeta().setValue(resolvedValue);
                } else {
                    property.setValue(resolvedValue);
                }
            }
        }

        return serviceTemplate;
    }

    /**
     * Rewrites each "${...}" in the string. Only references that start with "var.core.deployment"
     * and name an existing SystemArtifact change; all other text and references are copied
     * unchanged.
     */
    private String toStudioPropertyValue(ServiceTemplate serviceTemplate, String referencedValue) {
        // The lazy group stops at the first "}", so "${a}-${b}" yields the two references "a" and
        // "b", not one spanning both.
        Pattern referencePattern = Pattern.compile("\\$\\{(.*?)\\}");
        Pattern patternForMystId = Pattern.compile("\\[(.*?)\\]");
        StringBuffer resolvedValue = new StringBuffer();
        Matcher referenceMatcher = referencePattern.matcher(referencedValue);
        // For "jdbc:${var.core.deployment[ds1].host}:1521", the one match gives the reference
        // "var.core.deployment[ds1].host", and the text around it is carried over by
        // appendReplacement and appendTail.
        while (referenceMatcher.find()) {
            String reference = referenceMatcher.group(1);

            // References with other prefixes skip the lookup, so they pass through
            // appendReplacement with their text unchanged.
            if(reference.startsWith("var.core.deployment")) {
                String propertyName = reference.replaceAll("var.core.deployment\\[(.*?)\\].", "");
                String studioPropertyName = NodeTemplatePropertyUtility.toCamelCaseKey(propertyName, null);

                String nodeTypeProperty = reference.replace("." + propertyName , "");
                Matcher mystIdMatcher = patternForMystId.matcher(nodeTypeProperty);
                if (mystIdMatcher.find()) {
                    String mystId = mystIdMatcher.group(1);
                    NodeTemplate foundNodeTemplate = serviceTemplate.getNodeTemplate("rxr.wls.SystemArtifact", mystId, mystId);
                    // For "var.core.deployment[ds1].url" the reference becomes "[<artifact id>]."
                    // followed by the camel-cased "url". A reference to an id without a
                    // SystemArtifact is written back unchanged.
                    if (foundNodeTemplate != null) {
                        reference = "[" + foundNodeTemplate.getId() + "]." + studioPropertyName;
                    }
                }
            }
            // "$" and the braces are escaped so the replacement inserts a literal "${", not a
            // group reference. The reference text is then placed between the braces.
            referenceMatcher.appendReplacement(resolvedValue, "\\$\\{" + reference +"\\}");
        }
        // Copies whatever follows the last match; a string with no references comes back whole.
        referenceMatcher.appendTail(resolvedValue);
        return resolvedValue.toString();
    }

    /**
     * Adds a property to the node template only if the dictionary lists its key for the node's
     * type and the template lacks that property. The first value written for a key wins, and later
     * duplicates are ignored.
     */
    private void enrichNodeTemplate(NodeTemplate nodeTemplate, String studioPropertyKey, String cliPropertyValue, boolean markComputed) {
        String nodeType = nodeTemplate.getType();
        // The dictionary must have an entry for the node's type. The type's property map is read
        // straight away in the containsKey check below.
        Map<String, Property> validPropertiesForNodeType = LegacyDictionary.get().getNodeTypePropertyMap().get(nodeType);
        // Bracketed parts are stripped so "param[x]" is checked against the dictionary as "param".
        String nodeTypePropertyKey = studioPropertyKey.replaceAll("\\[(.*?)\\]", "");
        if(validPropertiesForNodeType.containsKey(nodeTypePropertyKey)) {
            // Properties of dictionary type "map" are stored as a pair, "<key>.mystId" and
            // "<key>.value". Every other type becomes a single property under the key itself.
            if(validPropertiesForNodeType.get(nodeTypePropertyKey).getType().equals("map")) {
                // The ".mystId" half of the pair stands for the whole entry: if it exists, neither
                // half is added again.
                if(!nodeTemplate.getProperties().containsKey(studioPropertyKey + ".mystId")) {
                    // The mystId is the content of the key's last bracket pair, or the whole key
                    // if it has none (see extractMystId). With markComputed the property is built
                    // with the computed flag set.
                    NodeTemplateProperty mystId = markComputed ? new NodeTemplateProperty(true, extractMystId(studioPropertyKey)) : new NodeTemplateProperty(extractMystId(studioPropertyKey));
                    NodeTemplateProperty value = markComputed ? new NodeTemplateProperty(true, cliPropertyValue) : new NodeTemplateProperty(cliPropertyValue);
                    nodeTemplate.addProperty(studioPropertyKey + ".mystId", mystId);
                    nodeTemplate.addProperty(studioPropertyKey + ".value", value);
                    // Only the value half is registered for reference resolution, since the mystId
                    // comes from the key and not from the input value.
                    if(PropertiesUtil.hasReference(cliPropertyValue)) {
                        addPropertyReference(cliPropertyValue, value);
                    }
                }
            } else {
                // Non-map properties are written only when absent, so an existing value on the
                // template is kept.
                if(!nodeTemplate.containsProperty(studioPropertyKey)) {
                    NodeTemplateProperty studioProperty = markComputed ? new NodeTemplateProperty(true, cliPropertyValue) : new NodeTemplateProperty(cliPropertyValue);
                    nodeTemplate.addProperty(studioPropertyKey, studioProperty);
                    if(PropertiesUtil.hasReference(cliPropertyValue)) {
                        addPropertyReference(cliPropertyValue, studioProperty);
                    }
                }
            }
        }
    }

    /**
     * Groups properties by their exact reference string, so migrate resolves each distinct string
     * once and writes the result into every property in its list.
     */
    private void addPropertyReference(String ref, NodeTemplateProperty nodeTemplateProperty) {
        if(!propertyReferences.containsKey(ref)) {
            propertyReferences.put(ref, new ArrayList<>());
        }
        propertyReferences.get(ref).add(nodeTemplateProperty);
    }

    /**
     * Returns the content of the last bracket pair. For "param[a].item[b]" the loop sees "a" and
     * then "b" and keeps "b".
     */
    private String extractMystId(String property) {
        String mystId= null;
        Pattern paramPattern = Pattern.compile("\\[(.*?)\\]");
        Matcher paramMatcher = paramPattern.matcher(property);
        // Each find moves past the previous match, so the last assignment holds the final
        // bracket's content.
        while(paramMatcher.find()) {
            mystId = paramMatcher.group(1);
        }
        // A key with no brackets is used whole as its own mystId.
        return mystId == null ? property : mystId;
    }
}
