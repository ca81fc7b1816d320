/*
 * Adds to node templates the properties of the infrastructure objects that their entity reference
 * properties point to. resolveReferences takes the provider's first region and walks every node
 * template. For each property the legacy dictionary defines as an entity, the entityRef kind
 * selects a host, SSH credential or compute logical definition lookup, and the found object is
 * converted into extra node template properties. Templates are changed in place, and resolution
 * depends on the post-construct hook having loaded the dictionary.
 */
package com.tortara.fusioncloud.tosca.core;

import com.tortara.fusioncloud.administration.core.Bootstrap;
import com.tortara.fusioncloud.dictionary.model.Property;
import com.tortara.fusioncloud.infrastructure.core.ComputeLogicalDefinitionService;
import com.tortara.fusioncloud.infrastructure.core.InfrastructureProviderService;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.infrastructure.model.SSHConnectionCredential;
import com.tortara.fusioncloud.platform.legacy.dictionary.model.LegacyDictionary;
import com.tortara.fusioncloud.tosca.model.EntityXref;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;
import com.tortara.fusioncloud.tosca.model.helper.NodeTemplateUtility;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceTemplateXrefResolver {

	@Autowired
	private InfrastructureProviderService infrastructureProviderService;

	@Autowired
	private ComputeLogicalDefinitionService computeLogicalDefinitionService;

	@SuppressWarnings("unused")
	@Autowired
	private Bootstrap bootstrap;

	private LegacyDictionary dictionary;

	@PostConstruct
	void initialize() {
		// The dictionary is read once at startup and reused for every property lookup.
		this.dictionary = LegacyDictionary.get();
	}

	/**
	 * Resolves the cross reference objects to individual properties on the node
	 * templates of the service template.
	 *
	 * @param context The relevant {@link ServiceTemplateEnrichmentContext}.
	 * @return The {@link ServiceTemplate} with the cross reference objects
	 *         resolved.
	 */
	public ServiceTemplate resolveReferences(ServiceTemplateEnrichmentContext context) {
		ServiceTemplate serviceTemplate = context.getServiceTemplate();

		InfrastructureProvider infrastructureProvider = null;
		Region region = null;

		// Only the first region is used
		if (context.getInfrastructureProviderRef() != null) {
			infrastructureProvider = this.infrastructureProviderService
					.findOne(context.getInfrastructureProviderRef(), "detail");
			// Without a provider ref the region stays null, so host and SSH credential references
			// are left unresolved while compute logical definitions are still resolved. A provider
			// with an empty region list makes get(0) throw.
			region = infrastructureProvider.getRegions().get(0);
		}

		for (Map.Entry<String, NodeTemplate> nodeTemplateEntry : serviceTemplate.getNodeTemplates().entrySet()) {
			NodeTemplate nodeTemplate = nodeTemplateEntry.getValue();
			String nodeType = nodeTemplate.getType();
			resolveObjectReferences(nodeTemplate, nodeType, infrastructureProvider, region);
		}

		// Returns the same template object it read from the context, now modified.
		return serviceTemplate;
	}

	protected NodeTemplate resolveObjectReferences(NodeTemplate nodeTemplate, String nodeType,
			InfrastructureProvider infrastructureProvider, Region region) {
		String propertyKey = null;
		NodeTemplateProperty value = null;
		Map<String, NodeTemplateProperty> resolvedProperties = new HashMap<>();

		for (Map.Entry<String, NodeTemplateProperty> propertyEntry : nodeTemplate.getProperties().entrySet()) {
			propertyKey = propertyEntry.getKey();
			value = propertyEntry.getValue();

			Property propertyDefinition = this.dictionary.getNodeTypeProperty(nodeTemplate.getType(), propertyKey);
			// Properties with no dictionary definition, or with a type other than entity, are left
			// untouched.
			if (propertyDefinition != null && propertyDefinition.getType() != null
					&& propertyDefinition.getType().equals("entity")) {
				// The entityRef value is upper-cased to match enum names; a value naming no
				// EntityXref constant makes valueOf throw IllegalArgumentException.
				EntityXref xref = EntityXref.valueOf(propertyDefinition.get("entityRef").toUpperCase());
				switch (xref) {
				case INFRASTRUCTURE_PROVIDER_HOST:
					if (region != null) {
						resolvedProperties.putAll(resolveHostRef(propertyKey, value.getValue(), region));
					}
					break;
				case SSH_CREDENTIAL:
					if (region != null) {
						resolvedProperties.putAll(resolveSshConnectionCredentialRef(propertyKey, value.getValue(), region));
					}
					break;
				
				case COMPUTE_LOGICAL_DEFINITION:
					// This case is resolved by id through the service, so it needs no region.
					resolvedProperties.putAll(resolveComputeLogicalDefinitionRef(propertyKey, value.getValue()));
					break;
				default:
					break;
				}
			}

		}

		// Results are gathered separately and merged after the loop, because adding to the map
		// being iterated would break the entry-set iteration. The original reference property
		// stays, and same-named keys are overwritten.
		nodeTemplate.getProperties().putAll(resolvedProperties);

		return nodeTemplate;
	}

	private Map<String, NodeTemplateProperty> resolveHostRef(String propertyName, String hostId, Region region) {
		// Looks the host up by id in the region and converts it into node template properties,
		// passing the container prefix and the original property name.
		Host host = region.getHost(hostId, true);
		return NodeTemplateUtility.convertTypedObjectToProperties(host, true, getPropertyContainerPrefix(propertyName),
				propertyName);
	}

	private Map<String, NodeTemplateProperty> resolveSshConnectionCredentialRef(String propertyName,
			String credentialId, Region region) {
		SSHConnectionCredential sshConnectionCredential = region.getSshConnectionCredential(credentialId, true);
		return NodeTemplateUtility.convertTypedObjectToProperties(sshConnectionCredential, true,
				getPropertyContainerPrefix(propertyName), propertyName);
	}

	private Map<String, NodeTemplateProperty> resolveComputeLogicalDefinitionRef(String propertyName,
			String computeLogicalDefinitionId) {
		ComputeLogicalDefinition computeLogicalDefinition = this.computeLogicalDefinitionService
				.findOne(computeLogicalDefinitionId);
		return NodeTemplateUtility.convertTypedObjectToProperties(computeLogicalDefinition, true,
				getPropertyContainerPrefix(propertyName), propertyName);
	}

	private String getPropertyContainerPrefix(String propertyName) {
		// Returns everything before the last dot, so compute.host gives compute. A name without a
		// dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
		return propertyName.substring(0, propertyName.lastIndexOf("."));
	}

}
