/*
 * Converts a service template into sorted CLI properties, working on the template returned by
 * ServiceTemplateUtility.expand. convert always emits internal.myst-studio-enabled=true. It then
 * writes custom parameters under their bracket names and, for other templates, writes each
 * user-specified property under its dictionary key with the node's mystId filled into the prefix.
 * All output goes to one SortedProperties instance, so repeated convert calls write into the same
 * object.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;
import com.tortara.fusioncloud.platform.legacy.helper.ServiceTemplateUtility;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MapUtils;

public class StudioToCli {

    private LegacyDictionary dictionary;
    private ServiceTemplate serviceTemplate;
    private SortedProperties cliProperties;

    public StudioToCli (ServiceTemplate serviceTemplate) {
        this.dictionary = LegacyDictionary.get();
        this.serviceTemplate = ServiceTemplateUtility.expand(serviceTemplate, false);
        this.cliProperties =  new SortedProperties();
    }

    public SortedProperties convert() {
        cliProperties.put("internal.myst-studio-enabled", "true");
        // Even with no template, the result still carries the studio flag.
        if(this.serviceTemplate == null) {
            return cliProperties;
        }
        for (Map.Entry<String, NodeTemplate> entry : serviceTemplate.getNodeTemplates().entrySet()) {
            NodeTemplate nodeTemplate = entry.getValue();
            if(nodeTemplate.getType().equals("rxr.def.Custom")) {
                generateCustomProperties(nodeTemplate);
            } else {
                generateNodeTemplateProperties(nodeTemplate);
            }
        }
        return cliProperties;
    }

    private void generateCustomProperties(NodeTemplate custom) {
        if (custom.getProperties() != null) {
            // The greedy group takes everything between the first [ and the last ].value, so
            // param[a[b]].value yields a[b]; the value written is the final value.
            Pattern pattern = Pattern.compile("param\\[(.*)\\].value");
            for (Map.Entry<String, NodeTemplateProperty> entry : custom.getProperties().entrySet()) {
                Matcher matcher = pattern.matcher(entry.getKey());
                if(matcher.matches()) {
                    cliProperties.put(matcher.group(1), entry.getValue().getFinalValue());
                }
            }
        }
    }

    private void generateNodeTemplateProperties(NodeTemplate nodeTemplate) {
        // Only properties the user set are written; templates without any are skipped, as are node
        // types the dictionary does not know.
        if(MapUtils.isNotEmpty(nodeTemplate.getUserSpecifiedProperties())) {
            String nodeType = nodeTemplate.getType();
            nodeType = (nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer")) ? "rxr.wls.Server" : nodeType;
            Property nodeTemplateTypeProperty = dictionary.getNodeTypeProperty(nodeType, null);
            if(nodeTemplateTypeProperty != null) {
                String mystPropertyPrefix = nodeTemplateTypeProperty.getKey();
                // Fills the dictionary key's [] with this node's mystId, e.g. my-server[] with
                // mystId admin.server gives my-server[admin.server].
                mystPropertyPrefix = mystPropertyPrefix.replace("[]","["+nodeTemplate.getPropertyValue("mystId")+"]");

                for (Map.Entry<String, NodeTemplateProperty> entry : nodeTemplate.getUserSpecifiedProperties().entrySet()) {
                    //first we have to separate the '.value' from the property name that ends with the '.value'
                    //we only want to remove the '.value' of nested properties myst-server[].thing.availability.value for example.
                    String propertyName = entry.getKey();
                    // Strips only a trailing .value, so a nested key like thing.availability.value
                    // looks up thing.availability in the dictionary.
                    if(entry.getKey().endsWith(".value")) {
                        propertyName = propertyName.substring(0, propertyName.lastIndexOf('.'));
                    }

                    Property dictionaryProperty = dictionary.getNodeTypeProperty(nodeType, propertyName);
                    if(dictionaryProperty != null && dictionaryProperty.getKey() != null) {
                        // The suffix comes from the property's dictionary key minus the node-type
                        // key and its dot, combined with the template key by generatePropertyName.
                        String mystPropertySuffix = NodeTemplatePropertyUtility.generatePropertyName(propertyName, dictionaryProperty.getKey().replace(
                                                nodeTemplateTypeProperty.getKey()+ ".", ""));
                        //If mystPropertySuffix ends with "myst-id", skip. This can happen when property is a map
                        if(!mystPropertySuffix.endsWith("myst-id")) {
                            // Unlike custom parameters, node properties are written with getValue
                            // rather than getFinalValue.
                            cliProperties.put(mystPropertyPrefix + "." + mystPropertySuffix, entry.getValue().getValue());
                        }
                    }
                }
            }
        }
    }

}
