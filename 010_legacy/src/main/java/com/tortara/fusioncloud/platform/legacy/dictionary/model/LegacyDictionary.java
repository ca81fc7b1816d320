/*
 * Builds a property dictionary either by merging a base dictionary with a master one, or from a
 * schema stream through SchemaParser. When a merged property carries a "ref", it is rebuilt from
 * the referenced master property. initialize derives four sorted indexes from the properties: node
 * type properties by their "nodeType" value, the same properties by key, a per-node-type map of
 * member properties keyed by a camel-cased short name, and a ref-to-key map. get() fetches the
 * shared "legacy" instance and runs initialize at most once. Until initialize has run on an
 * instance, the index getters return null.
 */
package com.tortara.fusioncloud.platform.legacy.dictionary.model;

import com.tortara.fusioncloud.dictionary.Dictionary;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.exception.dictionary.DictionaryException;
import com.tortara.fusioncloud.platform.legacy.dictionary.parser.SchemaParser;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class LegacyDictionary extends Dictionary {

	private static final String NODE_TYPE_PROPERTY = "nodeType";

	private Map<String, Property> nodeTypes;

	private Map<String, Map<String, Property>> nodeTypePropertyMap;

	private Map<String, Property> nodeTypeKeys;
	
	private Map<String, String> keyRefMap;

	/**
	 * volatile lets get() skip the synchronized initialize once another thread has finished it;
	 * initialize rechecks the flag under the lock, so the indexes are built once.
	 */
	private volatile boolean initialized;

	public LegacyDictionary(Dictionary base, Dictionary master) {
		try {
			this.merge(base, master);
		} catch (Exception e) {
			// Any failure during merging, including one from a missing master property, surfaces
			// as a DictionaryException.
			throw new DictionaryException("MYST3401", e, "Failed to merge dictionaries");
		}
	}
	
	public LegacyDictionary() {
	}

	public static LegacyDictionary get() {
		// The cast requires the dictionary registered under "legacy" to be a LegacyDictionary.
		LegacyDictionary dictionary = (LegacyDictionary) Dictionary.get("legacy");
		if (!dictionary.initialized) {
			dictionary.initialize();
		}

		return dictionary;
	}

	public static LegacyDictionary fromSchema(InputStream stream) {
		return SchemaParser.parse(stream);
	}

	private synchronized void initialize() {
		// A second caller that waited on the lock returns here instead of rebuilding the indexes.
		if (this.initialized) {
			return;
		}
		nodeTypes = new TreeMap<>();
		nodeTypeKeys = new TreeMap<>();
		nodeTypePropertyMap = new TreeMap<>();
		keyRefMap = new TreeMap<>();

		Property currentNodeTypeProperty = null;

		// Order matters: a member property is attached only if its node type property was met
		// earlier in this loop, because getNodeTypeFromProperty searches nodeTypeKeys as built so
		// far.
		for (Iterator<Property> iterator = this.getProperties().values().iterator(); iterator.hasNext();) {
			Property property = iterator.next();

			// Only properties with both a non-empty key and a non-empty ref are recorded; when two
			// keys share a ref, the later one wins.
			if(property.getKey() != null && StringUtils.isNotEmpty(property.getKey()) && property.get("ref") != null && StringUtils.isNotEmpty(property.get("ref"))) {
				keyRefMap.put(property.get("ref"),property.getKey());
			}

			String nodeType = property.get(NODE_TYPE_PROPERTY);
			
			if (nodeType != null) {
				nodeTypes.put(nodeType, property);
				nodeTypeKeys.put(property.getKey(), property);
				// A repeated nodeType value replaces the earlier entry and starts a fresh, empty
				// member map.
				nodeTypePropertyMap.put(nodeType, new TreeMap<>());
			} else {
				// belongs to a node type. Need to find out which node type
				// this property belongs to

				currentNodeTypeProperty = getNodeTypeFromProperty(property.getKey());

				if (currentNodeTypeProperty != null) {
					// found which property it belongs to
					nodeType = currentNodeTypeProperty.get(NODE_TYPE_PROPERTY);
					// Strips the owning node type key and every "[]", e.g. "a.server[].port" under
					// node type key "a.server[]" becomes "port" before camel-casing.
					String propertyKeyInStudioFormat = property.getKey()
							.replace(currentNodeTypeProperty.getKey() + ".", "").replace("[]", "");

						propertyKeyInStudioFormat = NodeTemplatePropertyUtility.toCamelCaseKey(propertyKeyInStudioFormat, null);
						nodeTypePropertyMap.get(nodeType).put(propertyKeyInStudioFormat, property);
				}
			}
		}

		this.initialized = true;
	}

	public Map<String, Property> getNodeTypes() {
		return this.nodeTypes;
	}

	public Map<String, Map<String, Property>> getNodeTypePropertyMap() {
		return this.nodeTypePropertyMap;
	}

	public Map<String, Property> getNodeTypeKeys() {
		return nodeTypeKeys;
	}

	public Map<String, String> getkeyRefMap() {
		return keyRefMap;
	}
	
	/**
	 * A null property returns the node type itself; otherwise bracketed indices are removed, so
	 * "param[0]" looks up "param". An unknown node type yields null.
	 */
	public Property getNodeTypeProperty(String nodeType, String property) {
		if (property == null) {			
			// Getting the node type itself
			return this.getNodeTypes().get(nodeType);
			
		} else {
			// Getting a specific property under a node type
			Map<String, Property> properties = this.getNodeTypePropertyMap().get(nodeType);
			if (properties != null) {
				property = property.replaceAll("\\[(.*?)\\]", "");
				return properties.get(property);
			}
		}
		
		return null;
	}

	public Property getNodeTypeFromProperty(String propertyKey) {
		
		if (propertyKey == null) {
			return null;
		}
		
		int index;
		
		// Convert all array index to "[]" to fit the format in the dictionary
		propertyKey = propertyKey.replaceAll("\\[(.*?)\\]", "[]");
		// Trims the last dotted segment until a node type key matches, e.g. "d.server[2].port"
		// becomes "d.server[].port", then "d.server[]"; returns null once no dot is left.
		while(!this.nodeTypeKeys.containsKey(propertyKey)) {
			index = propertyKey.lastIndexOf('.');
			if (index == -1) {
				return null;
			}
			propertyKey = propertyKey.substring(0, index);
		}
		return this.nodeTypeKeys.get(propertyKey);
		

	}

	// merge with base
	private void merge(Dictionary base, Dictionary master) {

		// merge base into extended dictionary
		this.merge(base);

		// post merge - merge ref values
		for (Entry<String, Property> entry : this.getProperties().entrySet()) {

			Property actualProperty = entry.getValue();

			String referenceKey = entry.getValue().get("ref");

			if (referenceKey != null) {
				// The referenced property must exist in master.
				Property toBeMerged = master.getProperty(referenceKey);

				Property mergedProperty = new Property();
				// The merge order is fixed: the master property first, then the local one.
				mergedProperty.merge(toBeMerged);
				mergedProperty.merge(actualProperty);
				
				// A non-empty local type is set explicitly, so the result carries the type of the
				// referencing property.
				if(StringUtils.isNotEmpty(actualProperty.getType())) {
					mergedProperty.setType(actualProperty.getType());
				}

				this.setProperty(entry.getKey(), mergedProperty);

			}

		}

	}
}
