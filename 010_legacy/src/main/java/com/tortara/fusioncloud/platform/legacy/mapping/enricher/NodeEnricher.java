/*
 * Carries Compute node settings between the service template and flat CLI properties keyed
 * core.node[<id>].<name>. afterCli writes the name and products of each Compute node. For
 * blueprints and templates it then adds a loopback host, and for instances and models it adds the
 * host, SSH and agent-credential values it finds. beforeStudio goes the other way: it passes each
 * core.node key to setCliKey with a new key, built from the dictionary's Compute reference prefix
 * and with PROPERTY_MAP turning CLI suffixes back into model paths.
 */
package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeEnricher extends AbstractMappingEnricher {

	/** Mapping from metadata key to minimal modeling key */
	private static final Map<String, String> PROPERTY_MAP = new HashMap<>();
	
	
	static {
		// Keys are the suffixes that afterCli writes after core.node[<id>]., and values are model
		// paths. A suffix that is not listed, such as name, passes through unchanged.
		PROPERTY_MAP.put("product-id", "products");
		PROPERTY_MAP.put("fc-host-external-id", "host.id");
		PROPERTY_MAP.put("host", "host.host-name");
		
		PROPERTY_MAP.put("ssh-port", "host.ssh-port");
		PROPERTY_MAP.put("ssh-tty", "host.ssh-tty");
		
		PROPERTY_MAP.put("authentication.credentials.username", "host.agent-credential.user-name");
		PROPERTY_MAP.put("authentication.credentials.password", "host.agent-credential.password");
		PROPERTY_MAP.put("authentication.keyfile", "host.agent-credential.keyfile");
		PROPERTY_MAP.put("authentication.credentials.runasuser", "host.agent-credential.run-as-user-name");
		
	}
	
	
	@Override
	public void afterCli(ServiceTemplate serviceTemplate, Properties cliProperties) {
		ServiceTemplateType type = serviceTemplate.getType();
		List<NodeTemplate> computeNodes = serviceTemplate.getNodeTemplatesByType("rxr.infra.Compute");
		// Additional compute properties
		if (computeNodes != null) {
			for (NodeTemplate computeNode:computeNodes) {
				// This node id is what property() fills into each core.node[] key, and
				// beforeStudio later reads it back out of the brackets.
				String nodeId = computeNode.getId();

				if (computeNode.getPropertyValue("name") != null) {
					cliProperties.setProperty(property("core.node[].name", nodeId), computeNode.getPropertyValue("name"));				
				}
				if (computeNode.getPropertyValue("products") != null) {
					cliProperties.setProperty(property("core.node[].product-id", nodeId), computeNode.getPropertyValue("products"));					
				}
				// Switching on a null type throws NullPointerException. Any other type adds
				// nothing beyond name and products.
				switch(type) {
					case PLATFORM_BLUEPRINT:
					case PLATFORM_TEMPLATE: {
						cliProperties.setProperty(property("core.node[].host", nodeId), "127.0.0.1");					
						break;
					}
					case PLATFORM_INSTANCE:
					case PLATFORM_MODEL: {
						// Each model path is copied only when present. For example, host.sshPort
						// becomes core.node[<id>].ssh-port.
						if (computeNode.containsProperty("host.id")) {
							cliProperties.setProperty(property("core.node[].fc-host-external-id", nodeId), computeNode.getPropertyValue("host.id"));					
						}
						if (computeNode.containsProperty("host.hostName") && computeNode.getPropertyValue("host.hostName") != null) {
							cliProperties.setProperty(property("core.node[].host", nodeId), computeNode.getPropertyValue("host.hostName"));					
						}
						if (computeNode.containsProperty("host.sshTty")) {
							cliProperties.setProperty(property("core.node[].ssh-tty", nodeId), computeNode.getPropertyValue("host.sshTty"));					
						}
						if (computeNode.containsProperty("host.sshPort")) {
							cliProperties.setProperty(property("core.node[].ssh-port", nodeId), computeNode.getPropertyValue("host.sshPort"));					
						}
						if (computeNode.containsProperty("host.agentCredential.userName")) {
							cliProperties.setProperty(property("core.node[].authentication.credentials.username", nodeId), computeNode.getPropertyValue("host.agentCredential.userName"));
						}
						if (computeNode.containsProperty("host.agentCredential.password")) {
							cliProperties.setProperty(property("core.node[].authentication.credentials.password", nodeId), computeNode.getPropertyValue("host.agentCredential.password"));
						}
						// An explicit keyfile wins. Otherwise a key pair id becomes a path, so id
						// k1 gives ${myst.workspace}/forceclean/k1.
						if (computeNode.containsProperty("host.agentCredential.keyPair.keyfile")) {
							cliProperties.setProperty(property("core.node[].authentication.keyfile", nodeId), computeNode.getPropertyValue("host.agentCredential.keyPair.keyfile"));
						} else if (computeNode.containsProperty("host.agentCredential.keyPair.id")) {
							cliProperties.setProperty(property("core.node[].authentication.keyfile", nodeId), "${myst.workspace}/forceclean/" + computeNode.getPropertyValue("host.agentCredential.keyPair.id"));							
						}
						if (computeNode.containsProperty("host.agentCredential.runAsUserName")) {
							cliProperties.setProperty(property("core.node[].authentication.credentials.runasuser", nodeId), computeNode.getPropertyValue("host.agentCredential.runAsUserName"));							
						}
						
						
						
						break;
					}
				}
				
			}
		}
	}

	@Override
	public void beforeStudio(Properties cliProperties, Properties userCliProperties, ServiceTemplate serviceTemplate) {
        String nodeTemplateMystId = null;
		
		// stringPropertyNames returns a set that the Properties object does not back, so keys
		// written inside the loop are not visited.
		Set<String> propertyKeys = cliProperties.stringPropertyNames();
		for (String propertyKey:propertyKeys) {
			if (propertyKey.startsWith("core.node")) { // Node specific property
				ServiceTemplateType type = serviceTemplate.getType();
				String refPrefixBase = null;
				
				refPrefixBase = dictionary.getNodeTypeProperty("rxr.infra.Compute", null).getKey();
				
				if (refPrefixBase != null) {
					nodeTemplateMystId = extractMystId(propertyKey);
					// Every [] in the prefix becomes the id. With prefix x[] and key
					// core.node[n1].ssh-port, the id is n1, the suffix maps to host.ssh-port, and
					// the new key is x[n1].host.ssh-port.
					String refPrefix = String.format(refPrefixBase.replace("[]", "[%s]"), nodeTemplateMystId);
					String propertyName = propertyKey.replace("core.node[" + nodeTemplateMystId + "].", "");
					if (PROPERTY_MAP.containsKey(propertyName)) {
						propertyName = PROPERTY_MAP.get(propertyName);
					}
					setCliKey(cliProperties, propertyKey, refPrefix + "." + propertyName, true);
				}
			}
		}
		
	}
	
	/**
	 * Returns the text inside the first pair of brackets; the match is non-greedy, so
	 * core.node[a].x[b] gives a. Returns null when the key has no brackets.
	 */
	private String extractMystId(String key) {
		Pattern mystIdPattern = Pattern.compile("\\[(.*?)\\]");
		Matcher mystIdMatcher = mystIdPattern.matcher(key);
		if (mystIdMatcher.find())
		{
		    return mystIdMatcher.group(1);
		}
		return null;
	}
	

}
