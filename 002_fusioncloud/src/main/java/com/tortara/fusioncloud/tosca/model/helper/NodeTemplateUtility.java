package com.tortara.fusioncloud.tosca.model.helper;

import com.tortara.fusioncloud.common.json.FlatMapConverter;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.common.ResourceConfigurationException;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.NodeTemplatePropertyWrapper;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NodeTemplateUtility {

	private NodeTemplateUtility() {
	}

	public final static Set<NodeTemplate> getNodeTemplatesByType(ServiceTemplate serviceTemplate, String nodeTypeId) {
		Set<NodeTemplate> eligibleNodeTemplates = new HashSet<>();
		Collection<NodeTemplate> allNodeTemplates = serviceTemplate.getNodeTemplates().values();
		for (NodeTemplate nodeTemplate : allNodeTemplates){
			if (nodeTemplate.getType().equals(nodeTypeId)){
				eligibleNodeTemplates.add(nodeTemplate);
			}
		}
		return eligibleNodeTemplates;
	}

	/**
	 * Templates without an id count as index 0.
	 */
	public final static int getNodeTemplateIndex(NodeTemplate nodeTemplate) {
		String nodeTemplateId = nodeTemplate.getId();
		if (nodeTemplateId == null) {
			return 0;
		}
		// The index is the text after the last hyphen, so "db-7" gives 7. An id without a hyphen
		// is parsed whole. A non-numeric suffix gives 0.
		String nodeTemplateIndex = nodeTemplateId.substring(nodeTemplateId.lastIndexOf("-") + 1);
		try {
			return Integer.parseInt(nodeTemplateIndex);
		} catch (NumberFormatException ex) {
			return 0;
		}

	}

	public final static int getNextAvailableIndexForNodeTemplate(ServiceTemplate serviceTemplate, String nodeTypeId) {
		Set<NodeTemplate> existingNodeTemplates = getNodeTemplatesByType(serviceTemplate, nodeTypeId);
		if (existingNodeTemplates.isEmpty()) {
			return 1;
		} else {
			int highestIndex = 0;
			for (NodeTemplate nodeTemplate : existingNodeTemplates) {
				int nodeTemplateIndex = getNodeTemplateIndex(nodeTemplate);
				if (nodeTemplateIndex > highestIndex) {
					highestIndex = nodeTemplateIndex;
				}
			}
			// The result is the highest index plus one, and gaps are never reused: ids "db-1" and
			// "db-5" give 6.
			return highestIndex + 1;
		}
	}
	
	public final static String generateNodeTemplateId(ServiceTemplate serviceTemplate, String nodeTypeId){
		int nextAvailableIndexForNodeTemplate = getNextAvailableIndexForNodeTemplate(serviceTemplate, nodeTypeId);
		// For example, with "db-2" present, type "db" yields "db-3".
		return nodeTypeId + "-" + nextAvailableIndexForNodeTemplate;
	}
	
	/**
	 * Converts a typed java object into flat node template properties
	 * @param typedObject object to convert
	 * @param markNonIdPropertiesAsComputed true if all non-id property values should be marked as computed
	 * @param prefix apply a prefix to all properties using dot notation
	 * @param propertiesToExclude set of properties to exclude from the result
	 * @return map of flat properties
	 */
	public static Map<String, NodeTemplateProperty> convertTypedObjectToProperties(Object typedObject, boolean markNonIdPropertiesAsComputed, String prefix, String ... propertiesToExclude){
		try {
			Set<String> propertySetToExclude = new HashSet<String>();
			Collections.addAll(propertySetToExclude, propertiesToExclude);
			Map<String, NodeTemplateProperty> propertyMap = new HashMap<String, NodeTemplateProperty>();
			// A null prefix means no prefix. Otherwise a dot is appended, so "db" makes the id key
			// "db.id".
			prefix = prefix == null ? "" : prefix + ".";
			String idProperty = prefix + "id";
			Map<String, Object> propertySimpleValueMap = FlatMapConverter.flatten(typedObject, prefix);
			for (Map.Entry<String, Object> simpleValueProperty : propertySimpleValueMap.entrySet()) {
				// Exclusions must be given as full prefixed keys.
				if (!propertySetToExclude.contains(simpleValueProperty.getKey())){
					// The id property is never marked computed, whatever the flag says.
					if (simpleValueProperty.getKey().equals(idProperty)){
						propertyMap.put(simpleValueProperty.getKey(), new NodeTemplateProperty(simpleValueProperty.getValue().toString()));
					} else if (markNonIdPropertiesAsComputed) {
						propertyMap.put(simpleValueProperty.getKey(), new NodeTemplateProperty(true, simpleValueProperty.getValue().toString()));
					} else {
						propertyMap.put(simpleValueProperty.getKey(), new NodeTemplateProperty(simpleValueProperty.getValue().toString()));
					}
				}
			}
			
			return propertyMap;
		} catch (Exception e) {
			throw new ResourceConfigurationException("MYST3012", e, "Failed to convert typed object to properties");
		}
	}

	/**
	 * Converts a flat map of NodeTemplateProperty objects into a nested map of key/simple value pairs.  If a common prefix is provided, then it will be stripped out of the keys.
	 * @param flatProperties map of node template property
	 * @param commonPrefixFilter prefix to strip out of key names
	 * @return nested map of key and simple values
	 */
	public static Map<String, Object> convertFlatPropertiesToNested(Map<String, NodeTemplateProperty> flatProperties, String commonPrefixFilter){
		Map<String, Object> simpleValueFlatProperties = new HashMap<String, Object>();
		for (Map.Entry<String, NodeTemplateProperty> flatProperty : flatProperties.entrySet()){
			NodeTemplateProperty flatPropertyValue = flatProperty.getValue();
			// Unlike the flat map resolver, the meta value is used here whether or not it is
			// marked computed.
			String simpleValue = flatPropertyValue.getValue() != null ? flatPropertyValue.getValue() : flatPropertyValue.getMeta() == null ? null : flatPropertyValue.getMeta().getValue();
			if (commonPrefixFilter == null){
				simpleValueFlatProperties.put(flatProperty.getKey(), simpleValue);
			} else {
				// With a filter, only keys under "prefix." are kept. "db.host" with filter "db"
				// becomes "host", while "dbx.y" and "db" itself are dropped.
				if (flatProperty.getKey().startsWith(commonPrefixFilter + ".")){
					String propertyKey = flatProperty.getKey().substring(flatProperty.getKey().indexOf(commonPrefixFilter) + commonPrefixFilter.length() + 1);
					simpleValueFlatProperties.put(propertyKey, simpleValue);
				}
			}
		}
		NodeTemplatePropertyWrapper wrapper = new NodeTemplatePropertyWrapper(simpleValueFlatProperties);
		// The nested result is taken from the "properties" entry of the converted wrapper.
		Map<String,Object> nestedMap = ObjectMapperFactory.getMapperInstance(false).convertValue(wrapper, Map.class);
		nestedMap = (Map<String,Object>) nestedMap.get("properties");
		return nestedMap;
	}

	/**
	 * Converts a flat map of NodeTemplateProperty objects into an instance of the target class.  If a common prefix is provided, then it will be stripped out of the keys.
	 * @param flatProperties map of node template property
	 * @param targetClass class to convert to
	 * @param commonPrefixFilter prefix to strip out of key names
	 * @return typed object built from the properties
	 */
	public static <T> T convertFlatPropertiesToTyped(Map<String, NodeTemplateProperty> flatProperties, Class<T> targetClass, String commonPrefixFilter){
		Map<String,Object> nestedMap = convertFlatPropertiesToNested(flatProperties, commonPrefixFilter);
		return ObjectMapperFactory.getMapperInstance(false).convertValue(nestedMap, targetClass);
	}
}
