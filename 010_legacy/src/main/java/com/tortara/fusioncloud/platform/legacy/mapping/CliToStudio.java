/*
 * Merges a flat CLI property set into a TOSCA service template. Each key that is not already among
 * the user's own properties is matched against the legacy dictionary, routed to the node template
 * it belongs to (created on demand) and stored under a camel-cased studio key. Keys the dictionary
 * does not match become global variables on one custom node. Values holding ${...} references are
 * collected during this pass and rewritten only after every key has been placed, so a reference
 * can point at a node created later in the loop. The dictionary's node-type property map decides
 * which studio keys are kept and whether they need map or list mystId companions.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.google.re2j.Matcher;
import com.google.re2j.Pattern;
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
import java.util.Set;

public class CliToStudio {

	private LegacyDictionary dictionary = LegacyDictionary.get();
	private Map<String, Map<String, Property>> nodeTypePropertyMap = dictionary.getNodeTypePropertyMap();

	private ServiceTemplate serviceTemplate;
	private Properties cliProperties;
	private Properties userCliProperties;

	// properties whose values hold ${...} references, keyed by the raw value
	private Map<String, List<NodeTemplateProperty>> propertyReferences;

	public CliToStudio(Properties cliProperties, ServiceTemplate existingServiceTemplate, Properties userCliProperties) {
		this.cliProperties = cliProperties;
		this.serviceTemplate = existingServiceTemplate == null ? new ServiceTemplate() : existingServiceTemplate;
		this.userCliProperties = userCliProperties == null ? new Properties() : userCliProperties;
		this.propertyReferences = new HashMap<>();
	}

	public ServiceTemplate convert() {

		Set<String> cliPropertyKeysList = cliProperties.stringPropertyNames();

		for (String cliPropertyKey : cliPropertyKeysList) {

			// Keys the user already supplied are skipped, so only keys added by the computation
			// are merged. With a null userCliProperties the empty substitute makes every key new.
			boolean isNewKey = !userCliProperties.containsKey(cliPropertyKey);

			if (isNewKey) {
				String cliPropertyValue = cliProperties.getProperty(cliPropertyKey);

				Property matchedNodeType = dictionary.getNodeTypeFromProperty(cliPropertyKey);

				if (matchedNodeType == null) {
					// create new node type - administrative (rxr.def.Custom)
					enrichGlobalVariables(cliPropertyKey, cliPropertyValue);
					continue;
				}

				String nodeType = matchedNodeType.get("nodeType");
				// The dictionary key becomes a regex with each [] turned into a lazy group, and
				// removing that match plus one following character leaves the property tail. E.g.
				// if the key were wls.server[], then wls.server[ms1].listen.port yields the tail
				// listen.port, the prefix wls.server[ms1] and the mystId ms1.
				String partialPropertyName = cliPropertyKey
						.replaceAll(matchedNodeType.getKey().replace("[]", "\\[(.*?)\\]") + ".", "");

				// node property prefix, including the node mystId for array node types
				String nodePropertyPrefix = cliPropertyKey.replace("." + partialPropertyName, "");
				Pattern patternToLookFor = Pattern.compile("\\[(.*?)\\]");
				Matcher matcher = patternToLookFor.matcher(nodePropertyPrefix);

				String studioPropertyKey = NodeTemplatePropertyUtility.toCamelCaseKey(partialPropertyName, null);
				String nodeMystId = null;
				// The last bracketed segment of the prefix wins, so nested arrays take the
				// innermost index as the node's mystId; a prefix without brackets leaves it null.
				while (matcher.find()) {
					nodeMystId = matcher.group(1);
				}
				String nodeName = cliProperties.getProperty(nodePropertyPrefix + ".name");

				NodeTemplate nodeTemplate = null;

				// array node types are looked up by type, mystId and name
				if (matchedNodeType.getIsArray() != null && matchedNodeType.getIsArray()) {

					// Server keys are split by mystId: admin.server selects the admin server type,
					// and any other mystId selects a managed server.
					if (nodeMystId != null && nodeType.equals("rxr.wls.Server")) {
						nodeType = nodeMystId.equals("admin.server") ? "rxr.wls.AdminServer" : "rxr.wls.ManagedServer";
					}

					nodeTemplate = serviceTemplate.getNodeTemplate(nodeType, nodeMystId, nodeName);

				} else {
					nodeTemplate = serviceTemplate.getNodeTemplateByType(nodeType);
				}

				if (nodeTemplate == null) {

					// A new node is named after its .name property, falling back to the mystId,
					// and records that mystId so later keys and references can find it.
					nodeName = nodeName == null ? nodeMystId : nodeName;
					nodeTemplate = serviceTemplate.addNodeTemplate(null, nodeName, nodeType, true);
					NodeTemplateProperty studioProperty = new NodeTemplateProperty(true, nodeMystId);
					nodeTemplate.addProperty("mystId", studioProperty);
				}

				enrichNodeTemplate(nodeTemplate, studioPropertyKey, cliPropertyValue);

			}
		}

		// resolve ${...} property references into their studio form
		for (Map.Entry<String, List<NodeTemplateProperty>> entry : propertyReferences.entrySet()) {
			// This runs after every key is placed, so references can target nodes created anywhere
			// in the loop. Each distinct raw value is resolved once and the result is written into
			// every property that shares it.
			String resolvedValue = toStudioPropertyValue(entry.getKey());
			for (NodeTemplateProperty property : entry.getValue()) {
				property.getMeta().setValue(resolvedValue);
			}
		}

		return serviceTemplate;
	}

	private void enrichNodeTemplate(NodeTemplate nodeTemplate, String studioPropertyKey, String cliPropertyValue) {
		// initialize mapping valid properties for your nodetype
		String nodeType = nodeTemplate.getType();
		// Admin and managed servers share the generic server entry in the dictionary map.
		nodeType = nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer") ? "rxr.wls.Server" : nodeType;
		Map<String, Property> validPropertiesForNodeType = nodeTypePropertyMap.get(nodeType);

		// property key without the list mystIds
		String nodeTypePropertyKey = studioPropertyKey.replaceAll("\\[(.*?)\\]", "");

		// Keys absent from the dictionary for this node type add nothing to the node.
		if (validPropertiesForNodeType.containsKey(nodeTypePropertyKey)) {
			if (validPropertiesForNodeType.get(nodeTypePropertyKey).getType().equals("map")) {

				// A map entry is stored as a .mystId/.value pair whose mystId is the last bracket
				// content of the key. An existing pair is left as is, so the first value seen
				// wins.
				if (!nodeTemplate.getProperties().containsKey(studioPropertyKey + ".mystId")) {

					NodeTemplateProperty mystId = new NodeTemplateProperty(true, extractMystId(studioPropertyKey));
					NodeTemplateProperty value = new NodeTemplateProperty(true, cliPropertyValue);

					nodeTemplate.addProperty(studioPropertyKey + ".mystId", mystId);
					nodeTemplate.addProperty(studioPropertyKey + ".value", value);

					if (PropertiesUtil.hasReference(cliPropertyValue)) {
						addPropertyReference(cliPropertyValue, value);
					}
				}

			} else if (!nodeTemplate.containsProperty(studioPropertyKey)) { // new
																			// key

				// enrich ".mystId" for lists if this is a list property
				isListProperty(nodeTemplate, studioPropertyKey);

				// Properties already present are not overwritten in this branch. List ancestors
				// get their .mystId entries first, through isListProperty.
				NodeTemplateProperty studioProperty = new NodeTemplateProperty(true, cliPropertyValue);
				nodeTemplate.addProperty(studioPropertyKey, studioProperty);

				// resolve value reference
				if (PropertiesUtil.hasReference(cliPropertyValue)) {
					addPropertyReference(cliPropertyValue, studioProperty);
				}
			}
		}
	}

	/**
	 * Keys that pass shouldInclude become param[] entries on a single rxr.def.Custom node named
	 * Global Variables, which is created on first use. The raw CLI key serves both as the entry's
	 * mystId and as the extra argument to addProperty.
	 */
	private void enrichGlobalVariables(String cliPropertyKey, String cliPropertyValue) {
		if (shouldInclude(cliPropertyKey)) {

			NodeTemplate customPropertiesNode = serviceTemplate.getNodeTemplateByType("rxr.def.Custom");

			if (customPropertiesNode == null) {
				customPropertiesNode = serviceTemplate.addNodeTemplate(null, "Global Variables", "rxr.def.Custom",
						true);
			}
			NodeTemplateProperty mystId = new NodeTemplateProperty(true, cliPropertyKey);
			NodeTemplateProperty value = new NodeTemplateProperty(true, cliPropertyValue);

			customPropertiesNode.addProperty("param[].mystId", mystId, cliPropertyKey);
			customPropertiesNode.addProperty("param[].value", value, cliPropertyKey);

			if (PropertiesUtil.hasReference(cliPropertyValue)) {
				addPropertyReference(cliPropertyValue, value);
			}
		}
	}

	/**
	 * Rewrites each ${ref} in the value and keeps the text outside references. Refs the dictionary
	 * knows become ${[nodeId]camelSuffix}; any other ref becomes ${var.ref}. E.g. ${db.host}:1521
	 * with no dictionary match gives ${var.db.host}:1521.
	 */
	private String toStudioPropertyValue(String cliPropertyValue) {

		String nodeTemplateMystId = null;
		String nodeTemplateId = null;

		Pattern referencePattern = Pattern.compile("\\$\\{(.*?)\\}");
		StringBuffer sb = new StringBuffer();

		Matcher referenceMatcher = referencePattern.matcher(cliPropertyValue);

		while (referenceMatcher.find()) {
			String reference = referenceMatcher.group(1);
			Property matchedNodeType = dictionary.getNodeTypeFromProperty(reference);
			String resolvedReference = null;

			if (matchedNodeType != null) {
				NodeTemplate foundNodeTemplate = null;
				String referencePrefix = matchedNodeType.getKey();

				if (matchedNodeType.getIsArray() != null && matchedNodeType.getIsArray()) {
					// extract the node mystId from the array index of the reference

					referencePrefix = referencePrefix.replace("[]", "\\[(.*?)\\]");
					Pattern referencePrefixPattern = Pattern.compile(referencePrefix);
					Matcher referencePrefixMatcher = referencePrefixPattern.matcher(reference);

					while (referencePrefixMatcher.find()) {
						// The mystId is the last group of the last match of the key-derived
						// pattern against the reference.
						nodeTemplateMystId = referencePrefixMatcher.group(referencePrefixMatcher.groupCount());
					}

					// Servers were split into two types when their nodes were created, so the
					// admin type is tried first and the managed type second.
					if (matchedNodeType.get("nodeType").equals("rxr.wls.Server")) {
						// determine if this is an AdminServer or ManagedServer
						foundNodeTemplate = serviceTemplate.getNodeTemplate("rxr.wls.AdminServer", nodeTemplateMystId, null);
						foundNodeTemplate = foundNodeTemplate == null ? serviceTemplate.getNodeTemplate("rxr.wls.ManagedServer", nodeTemplateMystId, null) : foundNodeTemplate;
					} else {
						foundNodeTemplate = serviceTemplate.getNodeTemplate(matchedNodeType.get("nodeType"), nodeTemplateMystId, null);
					}

					// When no node matches, the id falls back to the mystId itself.
					nodeTemplateId = foundNodeTemplate != null ? foundNodeTemplate.getId() : nodeTemplateMystId;

				} else {
					foundNodeTemplate = serviceTemplate.getNodeTemplateByType(matchedNodeType.get("nodeType"));
					// Single-instance types fall back to the node type plus -1 when no node of
					// that type exists.
					nodeTemplateId = foundNodeTemplate != null ? foundNodeTemplate.getId() : matchedNodeType.get("nodeType") + "-1"; 
				}

				String referenceSuffix = NodeTemplatePropertyUtility.toCamelCaseKey(reference, referencePrefix);
				resolvedReference = "[" + nodeTemplateId + "]" + referenceSuffix;
			} else {
				resolvedReference = "var." + reference;
			}

			// $ and { are escaped because the replacement string treats $ as a group reference.
			referenceMatcher.appendReplacement(sb, "\\$\\{" + resolvedReference + "\\}");
		}
		referenceMatcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Among core.* keys, only those starting with core.deployment are included; every key outside
	 * core. is included.
	 */
	private static boolean shouldInclude(String cliPropertyKey) {

		if (cliPropertyKey.startsWith("core.")) {
			if (!cliPropertyKey.startsWith("core.deployment")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks a bracketed key from its innermost ]. outward and adds a .mystId entry for each
	 * ancestor that the dictionary types as list. E.g. a[x].b[y].c checks a[x].b[y] (mystId y) and
	 * then a[x] (mystId x). The loop ends when lastIndexOf returns -1 and the index becomes 0.
	 */
	private void isListProperty(NodeTemplate nodeTemplate, String studioPropertyKey) {

		if (!studioPropertyKey.replaceAll("\\[(.*?)\\]", "").equals(studioPropertyKey)) {
			String nodeType = nodeTemplate.getType();
			nodeType = nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer") ? "rxr.wls.Server" : nodeType;
			Map<String, Property> validPropertiesForNodeType = nodeTypePropertyMap.get(nodeType);

			// get last index of "]."
			int dotIndex = studioPropertyKey.lastIndexOf("].") + 1;
			while (dotIndex != 0) {
				// get string before "]."
				String parentProperty = studioPropertyKey.substring(0, dotIndex);

				// get parent key without mystId (if present)
				String correspondingNodeTypeProperty = parentProperty.replaceAll("\\[(.*?)\\]", "");

				if (validPropertiesForNodeType.containsKey(correspondingNodeTypeProperty)
						&& validPropertiesForNodeType.get(correspondingNodeTypeProperty).getType().equals("list")) {

					NodeTemplateProperty mystId = new NodeTemplateProperty(true, extractMystId(parentProperty));
					nodeTemplate.addProperty(parentProperty + ".mystId", mystId);
				}

				// get next key then loop again
				dotIndex = parentProperty.lastIndexOf("].") + 1;

			}
		}
	}

	/**
	 * Returns the content of the last [...] in the key, or the whole key when it has no brackets;
	 * e.g. props[foo] gives foo.
	 */
	private static String extractMystId(String property) {

		String mystId = null;

		// get each mystId between [...].
		Pattern paramPattern = Pattern.compile("\\[(.*?)\\]");
		Matcher paramMatcher = paramPattern.matcher(property);
		while (paramMatcher.find()) {
			mystId = paramMatcher.group(1);
		}

		return mystId == null ? property : mystId;
	}

	/**
	 * Groups properties by their raw value so that convert resolves each distinct value only once.
	 */
	private void addPropertyReference(String ref, NodeTemplateProperty nodeTemplateProperty) {
		if (!propertyReferences.containsKey(ref)) {
			propertyReferences.put(ref, new ArrayList<NodeTemplateProperty>());
		}
		propertyReferences.get(ref).add(nodeTemplateProperty);

	}

}
