/*
 * Builds or fills a TOSCA service template from flat CLI-style properties. toServiceTemplate turns
 * each property name into a dictionary reference key. Names that the dictionary places on a node
 * type go to a node template, which is found or created by type, bracketed id and name;
 * enrichNodeTemplate and isListProperty then add the properties the dictionary allows. All other
 * names go to enrichGlobalVariables as custom parameters. Values holding ${...} references are
 * gathered in propertyReferences during that pass and rewritten only after every property is
 * placed; that map is never cleared, so it grows across calls.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertiesToServiceTemplate {

    /**
     * The template being filled and returned: the caller's instance is changed in place, or a new
     * one is used when null was passed.
     */
    private ServiceTemplate serviceTemplate;
    private Properties properties;
    private LegacyDictionary dictionary;
    private TranslatorHelper translatorHelper;
    /**
     * Maps each raw value that holds a ${...} reference to every node template property given that
     * value, so each distinct reference string is translated once after the main loop.
     */
    private Map<String, List<NodeTemplateProperty>> propertyReferences;

    public PropertiesToServiceTemplate(Properties properties, ServiceTemplate serviceTemplate) {
        this.serviceTemplate = (serviceTemplate == null) ? new ServiceTemplate() : serviceTemplate;
        this.properties = properties;
        this.dictionary = LegacyDictionary.get();
        this.translatorHelper = TranslatorHelper.getInstance();
        this.propertyReferences = new HashMap<>();
    }

    public ServiceTemplate toServiceTemplate() {
        // Iteration follows the Properties key set, which has no fixed order.
        for (String propertyName : properties.stringPropertyNames()) {
            String propertyValue = properties.getProperty(propertyName);
            // Empties every bracket so that indexed names share one lookup key, e.g.
            // my-server[admin].listen-port becomes my-server[].listen-port.
            String matchedRefKey = propertyName.replaceAll("\\[(.*?)\\]", "[]");
            String key = dictionary.getkeyRefMap().get(matchedRefKey);

            // A null node type marks a service-level name that no node type in the dictionary
            // owns.
            Property matchedNodeType = dictionary.getNodeTypeFromProperty(key);
            if (matchedNodeType == null) {
                /* Service level properties not found in dictionary (global vars) */
                enrichGlobalVariables(propertyName, propertyValue);
                continue;
            }
            String nodeType = matchedNodeType.get("nodeType");
            // Turns the dictionary ref into a regex whose [] matches any bracket content, then
            // strips that prefix and the character after it: with ref my-server[], the name
            // my-server[a].listen-port leaves listen-port.
            String extractedPropertyName = propertyName.replaceAll(matchedNodeType.get("ref").replace("[]", "\\[(.*?)\\]") + ".", "");
            // Removes the trailing property part to get the node's own prefix, my-server[a] in the
            // example above.
            String propertyNameForNodeType = propertyName.replace(("." + extractedPropertyName), "");

            /* The regex portion extracts a ('myst-id') for example if they are specifying my-server[] but the other .properties files in a different file specifies my-server[myst-id] thats how we can tell one resource from another */
            Pattern patternToLookFor = Pattern.compile("\\[(.*?)\\]");
            Matcher matcher = patternToLookFor.matcher(propertyNameForNodeType);
            String studioPropertyName = NodeTemplatePropertyUtility.toCamelCaseKey(extractedPropertyName, null);

            String nodeMystId = null;
            // Keeps the last bracketed group, so in a nested prefix the rightmost id identifies
            // the node.
            while (matcher.find()) {
                nodeMystId = matcher.group(1);
            }
            // Optional display name from a sibling <prefix>.name property; null when that property
            // is absent.
            String nodeTemplateName = properties.getProperty(propertyNameForNodeType + ".name");
            NodeTemplate foundNodeTemplate = null;
            // Array node types can have many templates of one type, told apart by mystId and name;
            // non-array types are matched by type alone.
            if (matchedNodeType.getIsArray() != null && matchedNodeType.getIsArray()) {
                //This is an array so we need to grab the mystId as well
                if(nodeMystId != null && nodeType.equals("rxr.wls.Server")) {
                    //In studio there are 2 nodeTypes that map to rxr.wls.Server one is admin
                    //and the other is managed. A quick and easy way to do this is based on mystId
                    nodeType = nodeMystId.equals("admin.server") ? "rxr.wls.AdminServer" : "rxr.wls.ManagedServer";
                }
                foundNodeTemplate = serviceTemplate.getNodeTemplate(nodeType, nodeMystId, nodeTemplateName);
            } else {
                foundNodeTemplate = serviceTemplate.getNodeTemplateByType(nodeType);
            }
            if (foundNodeTemplate == null) {
                // A new template is named after its mystId when no .name property was given, and
                // it stores that mystId as its own property.
                nodeTemplateName = (nodeTemplateName == null) ? nodeMystId : nodeTemplateName;
                foundNodeTemplate = serviceTemplate.addNodeTemplate(null, nodeTemplateName, nodeType, true);

                NodeTemplateProperty studioProperty = new NodeTemplateProperty(true,  nodeMystId);
                foundNodeTemplate.addProperty("mystId", studioProperty);
            }
            enrichNodeTemplate(foundNodeTemplate, studioPropertyName, propertyValue);

        }
        //now go through any properties that have references, and replace their values with '$Service' form. So ${admin-server[admin-server].thing..}
        //would become $Service[AdminServer].propertyname
        for (Map.Entry<String, List<NodeTemplateProperty>> entry : propertyReferences.entrySet()) {
            // Runs after the loop so that every node template built from the properties is in the
            // service template when the reference is translated. The result replaces the meta
            // value of all properties that held that exact string.
            String resolvedValue = translatorHelper.toStudioReference(serviceTemplate, entry.getKey());
            for (NodeTemplateProperty property : entry.getValue()) {
                property.getMeta().setValue(resolvedValue);
            }
        }

        return serviceTemplate;
    }


    /**
     * Adds one property to a node template only if the dictionary lists its bracket-free key for
     * the node type; unknown keys are dropped. Admin and managed servers are looked up under
     * rxr.wls.Server. Map-typed keys become a .mystId/.value pair and other keys a single
     * property. In both branches an existing key is kept rather than overwritten, and a value with
     * a ${...} reference is queued for later resolution.
     */
    private void enrichNodeTemplate(NodeTemplate nodeTemplate, String studioPropertyKey, String cliPropertyValue) {
        String nodeType = nodeTemplate.getType();
        nodeType = (nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer")) ? "rxr.wls.Server" : nodeType;
        Map<String, Property> validPropertiesForNodeType = (Map) dictionary.getNodeTypePropertyMap().get(nodeType);
        String nodeTypePropertyKey = studioPropertyKey.replaceAll("\\[(.*?)\\]", "");

        if (validPropertiesForNodeType.containsKey(nodeTypePropertyKey)) {
            if (validPropertiesForNodeType.get(nodeTypePropertyKey).getType().equals("map")) {
                // The .mystId entry guards the pair, e.g. key args[x] gets args[x].mystId holding
                // x plus args[x].value holding the CLI value.
                if (!nodeTemplate.getProperties().containsKey(studioPropertyKey + ".mystId")) {
                    NodeTemplateProperty mystId = new NodeTemplateProperty(true,  extractMystId(studioPropertyKey));
                    NodeTemplateProperty value = new NodeTemplateProperty(true, cliPropertyValue);
                    nodeTemplate.addProperty(studioPropertyKey + ".mystId", mystId);
                    nodeTemplate.addProperty(studioPropertyKey + ".value", value);
                    if (PropertiesUtil.hasReference(cliPropertyValue)) {
                        addPropertyReference(cliPropertyValue, value);
                    }
                }

            } else if (!nodeTemplate.containsProperty(studioPropertyKey)) {
                // Registers mystIds for any enclosing list elements before the leaf property
                // itself is added.
                isListProperty(nodeTemplate, studioPropertyKey);
                NodeTemplateProperty studioProperty = new NodeTemplateProperty(true, cliPropertyValue);
                nodeTemplate.addProperty(studioPropertyKey, studioProperty);
                if (PropertiesUtil.hasReference(cliPropertyValue)) {
                    addPropertyReference(cliPropertyValue, studioProperty);
                }
            }
        }
    }

    /**
     * Returns nothing. For a bracketed key it walks outward through each parent ending in ']' and,
     * for every parent the dictionary types as list, adds <parent>.mystId holding that parent's
     * last bracket id. Trace for a[x].b[y].c: first parent a[x].b[y] (checked as a.b, id y), then
     * a[x] (checked as a, id x); the loop ends when lastIndexOf returns -1.
     */
    private void isListProperty(NodeTemplate nodeTemplate, String studioPropertyKey) {
        if(!studioPropertyKey.replaceAll("\\[(.*?)\\]", "").equals(studioPropertyKey)) {
            String nodeType = nodeTemplate.getType();
            nodeType = (nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer")) ? "rxr.wls.Server" : nodeType;
            Map<String, Property> validPropertiesForNodeType = (Map) dictionary.getNodeTypePropertyMap().get(nodeType);
            // The +1 keeps the closing bracket in the substring; when no '].' exists the -1
            // becomes 0 and the loop does not run.
            int dotIndex = studioPropertyKey.lastIndexOf("].") + 1;
            String parentProperty;
            while(dotIndex != 0) {
                parentProperty = studioPropertyKey.substring(0, dotIndex);
                String correspondingNodeTypeProperty = parentProperty.replaceAll("\\[(.*?)\\]", "");
                if(validPropertiesForNodeType.containsKey(correspondingNodeTypeProperty) &&
                        validPropertiesForNodeType.get(correspondingNodeTypeProperty).getType().equals("list")) {
                    NodeTemplateProperty mystId = new NodeTemplateProperty(true, extractMystId(parentProperty));
                    nodeTemplate.addProperty(parentProperty + ".mystId", mystId);
                }
                dotIndex = parentProperty.lastIndexOf("].") + 1;
            }
        }
    }

    /**
     * Returns the content of the last [...] group, e.g. a[x].b[y] gives y. An empty group gives an
     * empty string, and input with no brackets is returned whole.
     */
    private static String extractMystId(String property) {
        String mystId = null;
        Pattern paramPattern = Pattern.compile("\\[(.*?)\\]");
        Matcher paramMatcher = paramPattern.matcher(property);
        while (paramMatcher.find()) {
            mystId = paramMatcher.group(1);
        }
        return mystId == null ? property : mystId;
    }

    /**
     * Names outside the dictionary become parameters of one shared rxr.def.Custom template, which
     * is created as Global Variables on first use. Each parameter is a param[] mystId/value pair
     * keyed by the full property name, and a ${...} value is queued just like node properties.
     */
    private void enrichGlobalVariables(String propertyName, String propertyValue) {
        if (shouldInclude(propertyName)) {
            NodeTemplate customPropertiesNode = serviceTemplate.getNodeTemplateByType("rxr.def.Custom");
            if (customPropertiesNode == null) {
                customPropertiesNode = serviceTemplate.addNodeTemplate(null, "Global Variables", "rxr.def.Custom", true);
            }
            NodeTemplateProperty mystId = new NodeTemplateProperty(true, propertyName);
            NodeTemplateProperty value = new NodeTemplateProperty(true, propertyValue);
            customPropertiesNode.addProperty("param[].mystId", mystId, propertyName);
            customPropertiesNode.addProperty("param[].value", value, propertyName);

            //check to see if this global var has a ${} reference to replace.
            if (PropertiesUtil.hasReference(propertyValue)) {
                addPropertyReference(propertyValue, value);
            }
        }
    }

    /**
     * Groups by the exact raw value, so two properties with identical reference strings share one
     * translation.
     */
    private void addPropertyReference(String ref, NodeTemplateProperty nodeTemplateProperty) {
        if (!propertyReferences.containsKey(ref)) {
            propertyReferences.put(ref, new ArrayList<>());
        }
        propertyReferences.get(ref).add(nodeTemplateProperty);
    }

    /**
     * Drops core.* names except those under core.deployment: core.foo is excluded, while
     * core.deployment.x and a bare core are kept.
     */
    private boolean shouldInclude(String cliPropertyKey) {
        if (cliPropertyKey.startsWith("core.") && !cliPropertyKey.startsWith("core.deployment")) {
            return false;
        }
        return true;
    }

}
