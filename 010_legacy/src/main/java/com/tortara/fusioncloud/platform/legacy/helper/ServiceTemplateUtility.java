package com.tortara.fusioncloud.platform.legacy.helper;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ToscaConstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Whole-template operations: normalizing a template to the form it is kept in, expanding its
 * references, and combining it with the template it derives from.
 */
public class ServiceTemplateUtility {

    private static final Pattern EXPRESSION_PATTERN = Pattern.compile(
            Pattern.quote(ToscaConstants.NODE_PROPERTY.EXPRESSION.START) + "(.*?)"
                    + Pattern.quote(ToscaConstants.NODE_PROPERTY.EXPRESSION.END));

    /** "[nodeTemplateId].propertyName" */
    private static final Pattern NODE_REFERENCE_PATTERN = Pattern.compile("^\\[(.*?)\\]\\.(.+)$");

    private static final String VAR_PREFIX = ToscaConstants.NODE_PROPERTY.EXPRESSION.VAR_PREFIX + ".";

    private ServiceTemplateUtility() {
    }

    /**
     * Normalizes the template in place and returns it. Properties holding neither a user value nor
     * a computed value are dropped. Without keepComputed, the meta of every property (computed
     * value, scope) is dropped as well, and so are the properties left without a user value.
     */
    public static ServiceTemplate normalize(ServiceTemplate serviceTemplate, boolean keepComputed) {
        if (serviceTemplate == null) {
            return null;
        }

        for (NodeTemplate nodeTemplate : serviceTemplate.getNodeTemplates().values()) {
            Iterator<Map.Entry<String, NodeTemplateProperty>> iterator = nodeTemplate.getProperties().entrySet().iterator();
            while (iterator.hasNext()) {
                NodeTemplateProperty property = iterator.next().getValue();
                if (!keepComputed) {
                    property.setMeta(null);
                }
                if (property.getFinalValue() == null) {
                    iterator.remove();
                }
            }
        }
        return serviceTemplate;
    }

    /**
     * Returns a copy of the template with the references in its property values expanded; the
     * template passed in is left unchanged.
     * <ul>
     * <li>"${[nodeTemplateId].property}" takes the final value of that property, itself expanded;</li>
     * <li>"${var.name}" takes the value of the global variable "name" (param[name].value of the
     * rxr.def.Custom node) when resolveVariables is set and the variable exists; otherwise it is
     * written in the properties form "${name}".</li>
     * </ul>
     * References to a node template or property the template lacks are left as they are.
     */
    public static ServiceTemplate expand(ServiceTemplate serviceTemplate, boolean resolveVariables) {
        if (serviceTemplate == null) {
            return null;
        }

        // The values are resolved against the original, and written to the copy
        ServiceTemplate expandedServiceTemplate = serviceTemplate.clone();
        for (NodeTemplate nodeTemplate : expandedServiceTemplate.getNodeTemplates().values()) {
            for (Map.Entry<String, NodeTemplateProperty> propertyEntry : nodeTemplate.getProperties().entrySet()) {
                NodeTemplateProperty property = propertyEntry.getValue();
                Set<String> resolving = new HashSet<>();
                resolving.add(referenceKey(nodeTemplate.getId(), propertyEntry.getKey()));

                property.setValue(expandValue(serviceTemplate, property.getValue(), resolveVariables, resolving));
                if (property.getMeta() != null) {
                    property.getMeta().setValue(
                            expandValue(serviceTemplate, property.getMeta().getValue(), resolveVariables, resolving));
                }
            }
        }
        return expandedServiceTemplate;
    }

    /**
     * Adds the source template (the one the target derives from, e.g. the blueprint of a model) to
     * the target in place and returns the target: node templates the target lacks are added, and
     * on node templates both have, the properties the target lacks are added. With addScope, every
     * node template and property records in its meta the types of the templates defining it.
     */
    public static ServiceTemplate combine(ServiceTemplate target, ServiceTemplate source, boolean addScope) {
        if (source == null) {
            return target;
        }

        ServiceTemplate sourceCopy = source.clone();
        if (addScope) {
            addScope(target);
            addScope(sourceCopy);
        }

        for (Map.Entry<String, NodeTemplate> sourceEntry : sourceCopy.getNodeTemplates().entrySet()) {
            NodeTemplate sourceNodeTemplate = sourceEntry.getValue();
            NodeTemplate targetNodeTemplate = target.getNodeTemplate(sourceEntry.getKey());

            if (targetNodeTemplate == null) {
                target.getNodeTemplates().put(sourceEntry.getKey(), sourceNodeTemplate);
                continue;
            }

            for (Map.Entry<String, NodeTemplateProperty> sourceProperty : sourceNodeTemplate.getProperties().entrySet()) {
                NodeTemplateProperty targetProperty = targetNodeTemplate.getProperty(sourceProperty.getKey());
                if (targetProperty == null) {
                    targetNodeTemplate.addProperty(sourceProperty.getKey(), sourceProperty.getValue());
                } else if (addScope && sourceCopy.getType() != null) {
                    targetProperty.addScope(sourceCopy.getType().name());
                }
            }
            if (addScope && sourceCopy.getType() != null) {
                targetNodeTemplate.addScope(sourceCopy.getType().name());
            }
        }
        return target;
    }

    /**
     * Copies the given properties, per node type, from the node templates of the source onto the
     * node templates of the target with the same id, replacing what the target holds. Returns the
     * target, changed in place.
     */
    public static ServiceTemplate combine(ServiceTemplate target, ServiceTemplate source,
            Map<String, List<String>> propertiesByNodeType) {
        if (source == null) {
            return target;
        }

        for (Map.Entry<String, List<String>> nodeTypeEntry : propertiesByNodeType.entrySet()) {
            for (NodeTemplate sourceNodeTemplate : source.getNodeTemplatesByType(nodeTypeEntry.getKey())) {
                NodeTemplate targetNodeTemplate = target.getNodeTemplate(sourceNodeTemplate.getId());
                if (targetNodeTemplate == null || !nodeTypeEntry.getKey().equals(targetNodeTemplate.getType())) {
                    continue;
                }
                for (String propertyName : nodeTypeEntry.getValue()) {
                    NodeTemplateProperty sourceProperty = sourceNodeTemplate.getProperty(propertyName);
                    if (sourceProperty != null) {
                        targetNodeTemplate.addProperty(propertyName, sourceProperty);
                    }
                }
            }
        }
        return target;
    }

    private static void addScope(ServiceTemplate serviceTemplate) {
        if (serviceTemplate.getType() == null) {
            return;
        }
        String scope = serviceTemplate.getType().name();
        for (NodeTemplate nodeTemplate : serviceTemplate.getNodeTemplates().values()) {
            nodeTemplate.addScope(scope);
            for (NodeTemplateProperty property : nodeTemplate.getProperties().values()) {
                property.addScope(scope);
            }
        }
    }

    /**
     * Expands every reference in the value. resolving holds the properties being expanded, so a
     * reference back to one of them is left as it is.
     */
    private static String expandValue(ServiceTemplate serviceTemplate, String value, boolean resolveVariables,
            Set<String> resolving) {
        if (value == null) {
            return null;
        }

        StringBuffer expandedValue = new StringBuffer();
        Matcher expressionMatcher = EXPRESSION_PATTERN.matcher(value);
        while (expressionMatcher.find()) {
            String expression = expressionMatcher.group(1);
            String replacement = expressionMatcher.group();

            Matcher nodeReferenceMatcher = NODE_REFERENCE_PATTERN.matcher(expression);
            if (nodeReferenceMatcher.matches()) {
                String referencedValue = resolveNodeReference(serviceTemplate, nodeReferenceMatcher.group(1),
                        nodeReferenceMatcher.group(2), resolveVariables, resolving);
                if (referencedValue != null) {
                    replacement = referencedValue;
                }
            } else if (expression.startsWith(VAR_PREFIX)) {
                String variableName = expression.substring(VAR_PREFIX.length());
                String variableValue = resolveVariables
                        ? resolveNodeReference(serviceTemplate, globalVariablesNodeTemplateId(serviceTemplate),
                                "param[" + variableName + "].value", resolveVariables, resolving)
                        : null;
                replacement = variableValue != null ? variableValue
                        : ToscaConstants.NODE_PROPERTY.EXPRESSION.START + variableName
                                + ToscaConstants.NODE_PROPERTY.EXPRESSION.END;
            }
            expressionMatcher.appendReplacement(expandedValue, Matcher.quoteReplacement(replacement));
        }
        expressionMatcher.appendTail(expandedValue);
        return expandedValue.toString();
    }

    /**
     * Returns the expanded final value of the property of the node template, or null when either is
     * missing or the property is already being expanded.
     */
    private static String resolveNodeReference(ServiceTemplate serviceTemplate, String nodeTemplateId,
            String propertyName, boolean resolveVariables, Set<String> resolving) {
        if (nodeTemplateId == null) {
            return null;
        }
        NodeTemplate nodeTemplate = serviceTemplate.getNodeTemplate(nodeTemplateId);
        if (nodeTemplate == null || !nodeTemplate.getProperties().containsKey(propertyName)) {
            return null;
        }
        String key = referenceKey(nodeTemplateId, propertyName);
        if (!resolving.add(key)) {
            return null;
        }
        String value = nodeTemplate.getProperties().get(propertyName).getFinalValue();
        String expandedValue = expandValue(serviceTemplate, value, resolveVariables, resolving);
        resolving.remove(key);
        return expandedValue;
    }

    private static String globalVariablesNodeTemplateId(ServiceTemplate serviceTemplate) {
        NodeTemplate globalVariables = serviceTemplate.getNodeTemplateByType(ToscaConstants.NODE_TYPES.CUSTOM_PROPERTIES);
        return globalVariables == null ? null : globalVariables.getId();
    }

    private static String referenceKey(String nodeTemplateId, String propertyName) {
        return "[" + nodeTemplateId + "]." + propertyName;
    }
}
