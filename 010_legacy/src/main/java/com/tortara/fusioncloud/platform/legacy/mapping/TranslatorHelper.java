/*
 * Translates references inside property values between two forms: the properties-file form, where
 * ${...} holds a dotted dictionary key, and the studio form, where ${[id].property} points at a
 * node template in a service template and ${var.name} holds a plain variable. toStudioReference
 * resolves each key through the legacy dictionary to a node type and then to a node template.
 * toPropertiesReference goes the other way, building the key with getPropertyName, which joins the
 * results of getPrefix and getSuffix.
 */
package com.tortara.fusioncloud.platform.legacy.mapping;

import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.platform.legacy.helper.NodeTemplatePropertyUtility;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatorHelper {
	/**
	 * Node types that sit under a JMS module; getPrefix fills the first [] of their key with the
	 * owning module's name.
	 */
	private static List<String> JMS_MODULE_SUB_RESOURCES = new ArrayList<>();
	/**
	 * Node types under the security configuration; getPrefix fills the first [] of their key with
	 * the fixed realm name myrealm.
	 */
	private static List<String> SECURITY_CONFIGURATION_SUB_RESOURCES;	

	static {
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.SubDeployment");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.JmsConnectionFactory");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.ForeignServer");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.Quota");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.DistributedQueue");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.DistributedTopic");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.SafAgent");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.SafRemoteContext");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.SafErrorHandling");
		JMS_MODULE_SUB_RESOURCES.add("rxr.wls.SafImportedDestination");
	}

	static {
		SECURITY_CONFIGURATION_SUB_RESOURCES = new ArrayList<String>();
		SECURITY_CONFIGURATION_SUB_RESOURCES.add("rxr.wls.LdapAuthenticationProvider");
		SECURITY_CONFIGURATION_SUB_RESOURCES.add("rxr.wls.PkiCredentialMapperProvider");
	}

	/**
	 * Static, but assigned by every constructor call; the static getSuffix reads it, so it is null
	 * until an instance has been created.
	 */
	private static LegacyDictionary dictionary;

	public TranslatorHelper() {
		dictionary = LegacyDictionary.get();
	}

	/**
	 * Get a new instance of TranslatorHelper.
	 */
	public static TranslatorHelper getInstance() {
		return new TranslatorHelper();
	}

	/**
	 * Convert studio reference format to properties file reference format ${...}
	 * 
	 * @param serviceTemplate
	 *            the service template.
	 * @param value
	 *            the value to convert.
	 * @return the converted value.
	 */
	public String toPropertiesReference(ServiceTemplate serviceTemplate, String value) {
		// Each ${...} is rewritten in place: ${var.db.host} becomes ${db.host}, and ${[id].prop}
		// becomes the dotted key built for node template id.
		if (PropertiesUtil.hasReference(value)) {
			Pattern refPattern = Pattern.compile("\\$\\{(.*?)\\}");
			Pattern refValuePattern = Pattern.compile("\\[(.*?)\\]");
			StringBuffer outValue = new StringBuffer();
			Matcher refMatcher = refPattern.matcher(value);
			while (refMatcher.find()) {
				String ref = refMatcher.group(1);
				if (ref.startsWith("var.")) {
					// substring(4) drops the var. prefix; the escaped \$ and \{ keep
					// appendReplacement from reading $ as a group reference.
					refMatcher.appendReplacement(outValue, "\\$\\{" + ref.substring(4) + "\\}");
				} else {
					Matcher refValueMatcher = refValuePattern.matcher(ref);
					// A ref with no [...] part gets no appendReplacement call, so the next append
					// or appendTail carries its original text into the output unchanged.
					if (refValueMatcher.find()) {
						String nodeTemplateId = refValueMatcher.group(1);
						String nodeTemplatePropertyName = ref.replace("[" + nodeTemplateId + "].", "");
						NodeTemplate referencedNodeTemplate = serviceTemplate.getNodeTemplate(nodeTemplateId);
						String refReplacement = referencedNodeTemplate == null ? null : getPropertyName(serviceTemplate, referencedNodeTemplate, nodeTemplatePropertyName);
						// When the id names no node template or no key can be built, the match is
						// skipped and its ${...} text is kept as written.
						if (refReplacement != null) {
							refMatcher.appendReplacement(outValue, "\\$\\{" + refReplacement + "\\}");
						}
					}
				}
			}
			refMatcher.appendTail(outValue);
			return outValue.toString();
		} else {
			return value;
		}
	}

	/**
	 * Get value reference in abstract by Service Template and converted to studio reference format
	 * 
	 * @param serviceTemplate
	 * @param referencedValue
	 * @return the translated String in service template
	 */
	public String toStudioReference(ServiceTemplate serviceTemplate, String referencedValue) {
		String outRef = null;
		String nodeTemplateMystId = null;
		String nodeTemplateId = null;
		Pattern p = Pattern.compile("\\$\\{(.*?)\\}");
		StringBuffer sb = new StringBuffer();
		Matcher m = p.matcher(referencedValue);
		while (m.find()) {
			String ref = m.group(1);
			// Bracket contents are blanked before the lookup, so a[x].b is looked up as a[].b; a
			// null Property means the dictionary does not know the key.
			Property propertyValue = dictionary.getNodeTypeFromProperty(dictionary.getkeyRefMap().get(ref.replaceAll("\\[(.*?)\\]", "[]")));
			if (propertyValue != null) {
				String key = propertyValue.getKey();
				NodeTemplate nodeTemplate = null;
				// For array types each [] in the key becomes a capture group, and the last group
				// of the last match is taken as the mystId, e.g. key a[].b[] against a[x].b[y]
				// gives y.
				if (propertyValue.getIsArray() != null && propertyValue.getIsArray()) {
					key = key.replace("[]", "\\[(.*?)\\]");
					Pattern keyPattern = Pattern.compile(key);
					Matcher keyMatcher = keyPattern.matcher(ref);
					while (keyMatcher.find()) {
						nodeTemplateMystId = keyMatcher.group(keyMatcher.groupCount());
					}
					// Server keys cover both admin and managed servers, so the admin server with
					// that mystId is tried before the managed one.
					if (propertyValue.get("nodeType").equals("rxr.wls.Server")) {
						nodeTemplate = serviceTemplate.getNodeTemplate("rxr.wls.AdminServer", nodeTemplateMystId, null);
						nodeTemplate = nodeTemplate == null ? serviceTemplate.getNodeTemplate("rxr.wls.ManagedServer", nodeTemplateMystId, null) : nodeTemplate;
					} else {
						nodeTemplate = serviceTemplate.getNodeTemplate(propertyValue.get("nodeType"), nodeTemplateMystId, null);
					}
					if (nodeTemplate != null) {
						nodeTemplateId = nodeTemplate.getId();
					} else {
						nodeTemplateId = nodeTemplateMystId;
					}
				} else {
					// Non-array types are looked up by type alone; with no such template the id
					// defaults to the type name plus -1.
					nodeTemplate = serviceTemplate.getNodeTemplateByType(propertyValue.get("nodeType"));
					if (nodeTemplate != null) {
						nodeTemplateId = nodeTemplate.getId();
					} else {
						nodeTemplateId = propertyValue.get("nodeType") + "-1";
					}
				}
				String propertyReference = NodeTemplatePropertyUtility.toCamelCaseKey(ref, key);
				outRef = "[" + nodeTemplateId + "]" + propertyReference;
			} else {
				// Keys the dictionary does not know become variables, e.g. ${db.host} turns into
				// ${var.db.host}, the reverse of toPropertiesReference.
				outRef = "var." + ref;
			}
			m.appendReplacement(sb, "\\$\\{" + outRef + "\\}");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Get property name in abstract
	 * 
	 * @param serviceTemplate
	 * @param nodeTemplate
	 *            in studio
	 * @param templatePropName
	 *            in template
	 * @return the translated String in service template
	 */
	public String getPropertyName(ServiceTemplate serviceTemplate, NodeTemplate nodeTemplate, String templatePropName) {
		// Returns null unless both parts are found; prefix a[Q] and suffix port give a[Q].port.
		String value = null;
		String prefix = getPrefix(serviceTemplate, nodeTemplate);
		if (prefix != null) {
			String nodeType = nodeTemplate.getType();
			String suffix = getSuffix(nodeType, templatePropName);
			if (suffix != null) {
				value = prefix + "." + suffix;
			}
		}
		return value;
	}

	/**
	 * Get prefix in abstract
	 * 
	 * @param serviceTemplate
	 * @param nodeTemplate
	 *            in template
	 * @return prefix in relationship
	 */
	private String getPrefix(ServiceTemplate serviceTemplate, NodeTemplate nodeTemplate) {
		String prefix = null;
		String nodeType = nodeTemplate.getType();
		nodeType = nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer") ? "rxr.wls.Server" : nodeType;
		Property property = dictionary.getNodeTypeProperty(nodeType, null);
		if (property != null) {
			prefix = property.get("ref");
			String nodeTemplateName = nodeTemplate.containsProperty("name") ? nodeTemplate.getPropertyValue("name") : nodeTemplate.getPropertyValue("mystId");
			if (JMS_MODULE_SUB_RESOURCES.contains(nodeType)) {
				NodeTemplate jmsModuleNodeTemplate = serviceTemplate.getNodeTemplate(nodeTemplate.getPropertyValue("jmsModuleId"));
				String jmsModuleName = jmsModuleNodeTemplate.containsProperty("name") ? jmsModuleNodeTemplate.getPropertyValue("name") : jmsModuleNodeTemplate.getPropertyValue("mystId");
				// replaceFirst fills only the first [], leaving later ones for the node's own
				// name, so with module M and node Q, a[].b[] becomes a[M].b[Q].
				prefix = prefix.replaceFirst("\\[\\]", "[" + jmsModuleName + "]");
			} else if (SECURITY_CONFIGURATION_SUB_RESOURCES.contains(nodeType)) {
				prefix = prefix.replaceFirst("\\[\\]", "[myrealm]");
			}
			// Every remaining [] gets the node's name, or its mystId when it has no name property.
			prefix = prefix.replace("[]", "[" + nodeTemplateName + "]");
		}
		return prefix;
	}

	/**
	 * Get suffix in abstract
	 * 
	 * @param nodeType
	 * @param templatePropName
	 * @return suffix in relationship
	 */
	private static String getSuffix(String nodeType, String templatePropName) {
		nodeType = nodeType.equals("rxr.wls.AdminServer") || nodeType.equals("rxr.wls.ManagedServer") ? "rxr.wls.Server" : nodeType;
		// The node type's own ref is cut from the property's ref, so with type ref a[] and
		// property ref a[].b the suffix template is b.
		String prefix = dictionary.getNodeTypeProperty(nodeType, null).get("ref");
		String suffix = null;
		// A trailing .value is dropped, so listenPort.value is looked up as listenPort.
		if (templatePropName.endsWith(".value")) {
			templatePropName = templatePropName.substring(0, templatePropName.lastIndexOf('.'));
		}
		Property property = dictionary.getNodeTypeProperty(nodeType, templatePropName);
		// A property the dictionary does not list yields null, which makes getPropertyName return
		// null too.
		if (property != null && property.getKey() != null) {
			String suffixTemplate = property.get("ref").replace(prefix + ".", "");
			suffix = NodeTemplatePropertyUtility.generatePropertyName(templatePropName, suffixTemplate);
		}
		return suffix;
	}
}
