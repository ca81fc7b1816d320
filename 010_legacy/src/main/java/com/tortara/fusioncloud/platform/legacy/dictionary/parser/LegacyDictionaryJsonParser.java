/*
 * Writes each node type of a LegacyDictionary as a field into a generator already positioned
 * inside an object. It copies the top-level maps, so the renaming done by enrichServers leaves the
 * dictionary's own maps untouched. The inner property maps are the dictionary's own, though, so
 * the "mystId" entries that enrichProperties adds persist in them. For every node type it writes
 * "_meta" and each property's Meta, including relationship metadata. For map and list properties
 * it also adds hidden mystId and value fields through JsonParser.
 */
package com.tortara.fusioncloud.platform.legacy.dictionary.parser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.dictionary.model.Property.Meta;
import com.tortara.fusioncloud.dictionary.model.PropertyBuilder;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class LegacyDictionaryJsonParser {
	
	private static LegacyDictionaryJsonParser parser = new LegacyDictionaryJsonParser();
	 
	
	public static void toJson(JsonGenerator generator, LegacyDictionary legacyDictionary){
		
		try {
			
			// Shallow copies: the outer maps are new, but each inner property map is the
			// dictionary's object.
			Map<String, Map<String, Property> > nodeTypesAndProperties = new HashMap<>( legacyDictionary.getNodeTypePropertyMap());
			Map<String, Property> nodeTypes = new HashMap<>( legacyDictionary.getNodeTypes());
			
			// Runs before enrichProperties; the two server names then share one inner map, which
			// receives a single "mystId".
			parser.enrichServers(nodeTypesAndProperties,nodeTypes);
			parser.enrichProperties(nodeTypesAndProperties);
			
			// HashMap iteration, so node types are written in no fixed order; the properties
			// inside each node type follow the sorted order of the dictionary's TreeMap.
			for(Entry<String, Map<String, Property>> nodeType: nodeTypesAndProperties.entrySet()){
				generator.writeObjectFieldStart(nodeType.getKey());
				generator.writeObjectField("_meta", nodeTypes.get(nodeType.getKey()));
				
				generator.writeObjectFieldStart("properties");
				for(Entry<String, Property> propertyEntry : nodeType.getValue().entrySet()) {
					Property property = propertyEntry.getValue();
					generator.writeObjectFieldStart(propertyEntry.getKey());
					Meta meta = parser.prepareMeta(property, legacyDictionary);
					generator.writeObjectField("_meta",meta);
					generator.writeEndObject();
					
					// A map property gets both mystId and value siblings; a list property gets
					// only mystId.
					if (property.getType() != null && ( property.getType().equals("map") || property.getType().equals("list") )) {
						JsonParser.addMystIdProperty(propertyEntry.getKey(), generator);
						if(property.getType().equals("map")) {
							JsonParser.addValueProperty(propertyEntry.getKey(), generator);
						}
					}
					
				}
				
				generator.writeEndObject();
				
				generator.writeEndObject();
			}
			
		} catch (Exception e) {
			
			throw new RuntimeException("could not parse to JSON : " + e.getMessage());
		}
		
	}
	
	private Meta prepareMeta(Property property, LegacyDictionary legacyDictionary) throws IOException {
		Meta meta = new Meta(property);
		if(property.getType()!=null && property.getType().equals("relationship")) {
			// "allowedRelationships" is a comma list of "key" or "key:valueKey" entries, each
			// naming dictionary property keys.
			String[] allowedRelationshipList = property.get("allowedRelationships").split(",");
			if(allowedRelationshipList!=null && allowedRelationshipList.length>0) {
				for(String relationship:allowedRelationshipList) {
					String[] keyValue = relationship.split(":");
					// The owning node type is found from the first key's path.
					String nodeType = legacyDictionary.getNodeTypeFromProperty(keyValue[0]).get("nodeType");
					if(nodeType!=null) {
						String key= getPropertyNameFromRelationshipKey(nodeType, keyValue[0], legacyDictionary);
						String value=null;
						// With one part, the value name equals the key name, e.g. "a.x" gives key
						// and value "x"; with "a.x:a.y", the value is "y".
						if(keyValue.length==1) {
							value=key;
						}else {
							value = getPropertyNameFromRelationshipKey(nodeType,keyValue[1], legacyDictionary);
						}
						// Relationships to the split server type are registered under both names
						// that enrichServers creates.
						if(nodeType.equals("rxr.wls.Server")) {
							meta.addRelationshipMeta("rxr.wls.AdminServer",key,value);
							meta.addRelationshipMeta("rxr.wls.ManagedServer",key,value);
							
						}else {
							meta.addRelationshipMeta(nodeType,key,value);
						}
					}
				}
			}
		}
		return meta;
	}

	private String getPropertyNameFromRelationshipKey(String nodeType, String refKey, LegacyDictionary legacy) {
		
		// Prefers the name of a member property whose stored key equals refKey exactly; otherwise
		// it derives the name as initialize does, by stripping the node type key prefix and "[]"
		// and then camel-casing.
		Map<String,Property> availableProperties = legacy.getNodeTypePropertyMap().get(nodeType);
		for(Entry<String,Property> property:availableProperties.entrySet()) {
			if(property.getValue().getKey() != null && property.getValue().getKey().equals(refKey)) {
				return property.getKey();
			}
		}
		
		String nodeTypeKey = legacy.getNodeTypes().get(nodeType).getKey();
		
		String propertyNameInStudioFormat = refKey
				.replace(nodeTypeKey + ".", "").replace("[]", "");
		
		propertyNameInStudioFormat = NodeTemplatePropertyUtility.toCamelCaseKey(propertyNameInStudioFormat, null);
		
		return propertyNameInStudioFormat;
		
	}
	
	/**
	 * Both new names receive the same Property and the same property map object.
	 */
	private void enrichServers(Map<String, Map<String, Property> > nodeTypes, Map<String, Property> nodeTypeKeys) {
		nodeTypeKeys.put("rxr.wls.AdminServer", nodeTypeKeys.get("rxr.wls.Server"));
		nodeTypeKeys.put("rxr.wls.ManagedServer", nodeTypeKeys.get("rxr.wls.Server"));
		nodeTypeKeys.remove("rxr.wls.Server");
		
		nodeTypes.put("rxr.wls.AdminServer", nodeTypes.get("rxr.wls.Server"));
		nodeTypes.put("rxr.wls.ManagedServer", nodeTypes.get("rxr.wls.Server"));
		nodeTypes.remove("rxr.wls.Server");
	}

	private void enrichProperties(Map<String, Map<String, Property> > nodeTypesAndProperties){
		// One Property instance is shared by every node type; order 1000 puts it ahead of the 1001
		// and 1002 helper fields.
		Property mystId = PropertyBuilder.instance()
			.withType("string")
			.withHidden(Arrays.asList("PLATFORM_BLUEPRINT,PLATFORM_MODEL,PLATFORM_INSTANCE,PLATFORM_TEMPLATE".split(",")))
			.withOrder(1000.0)
			.build();
		for(Entry<String, Map<String, Property> > entry : nodeTypesAndProperties.entrySet()) {
			// An existing "mystId" property is kept.
			if(!entry.getValue().containsKey("mystId")) {
				entry.getValue().put("mystId", mystId);
			}
			
		}
	}
	
	
}
