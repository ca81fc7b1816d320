/*
 * Flattens a service template back into property names, each mapped to a value plus a computed
 * flag. toProperties sends rxr.def.Custom templates to convertCustomNodeTemplate, which keys each
 * param[...].value by its bracket content. Every other template goes to convert, which asks
 * TranslatorHelper for each property's flat name and rewrites references in its final value.
 * Results collect in one TreeMap, so output is sorted by name, a later entry for the same name
 * replaces an earlier one, and repeated calls add to the same map.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceTemplateToProperties {

    private Map<String, Metadata> properties;

    private ServiceTemplate serviceTemplate;
    private TranslatorHelper translatorHelper;

    public ServiceTemplateToProperties(ServiceTemplate serviceTemplate) {
        this.serviceTemplate = serviceTemplate;
        this.translatorHelper = TranslatorHelper.getInstance();
        this.properties = new TreeMap<>();
    }


    public Map<String, Metadata> toProperties() {
        for (NodeTemplate nodeTemplate : serviceTemplate.getNodeTemplates().values()) {
            if (nodeTemplate.getType().equals("rxr.def.Custom")) {
                convertCustomNodeTemplate(nodeTemplate);
            } else {
                convert(nodeTemplate);
            }
        }
        return this.properties;
    }

    public void convert(NodeTemplate nodeTemplate) {
        if (nodeTemplate.getProperties() != null) {
            for (Map.Entry<String, NodeTemplateProperty> entry : nodeTemplate.getProperties().entrySet()) {
                String propertyName = translatorHelper.getPropertyName(serviceTemplate, nodeTemplate, entry.getKey());
                // A null name means the helper has no flat equivalent for this key, so the
                // property is skipped; a null translated value is skipped as well.
                if (propertyName != null) {
                    String suffixValue = translatorHelper.toPropertiesReference(serviceTemplate, entry.getValue().getFinalValue());

                    if (suffixValue != null) {
                        properties.put(propertyName, new Metadata(suffixValue, entry.getValue().isComputed()));
                    }
                }

            }
        }
    }

    public void convertCustomNodeTemplate(NodeTemplate nodeTemplate) {
        if (nodeTemplate.getProperties() != null) {
            String propertyValue = null;
            Pattern patternToLookFor = Pattern.compile("param\\[(.*?)\\].value");
            Pattern patternForMySTId = Pattern.compile("(\\[(.*?)\\])");
            for (Map.Entry<String, NodeTemplateProperty> entry : nodeTemplate.getProperties().entrySet()) {
                Matcher matcher = patternToLookFor.matcher(entry.getKey());
                // matches() requires the whole key to be param[...].value; the first bracket group
                // then becomes the name, e.g. param[db.url].value gives db.url.
                if (matcher.matches()) {
                    Matcher mystIdMatcher = patternForMySTId.matcher(entry.getKey());
                    if (mystIdMatcher.find()) {
                        propertyValue = translatorHelper.toPropertiesReference(serviceTemplate, entry.getValue().getFinalValue());
                        properties.put(mystIdMatcher.group(2), new Metadata(propertyValue, entry.getValue().isComputed()));
                    }
                }
            }
        }
    }

    /**
     * Value of one flat property and whether the template marked it as computed.
     */
    public static class Metadata {

        String value;

        Boolean computed;

        Metadata() {

        }

        Metadata(String value, Boolean computed) {
            this.value = value;
            this.computed = computed;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Boolean getComputed() {
            return computed;
        }

        public void setComputed(Boolean computed) {
            this.computed = computed;
        }
    }

}
