package com.tortara.fusioncloud.platform.legacy.mapping.enricher;

import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.NodeTemplateProperty;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;

import java.util.List;
import java.util.Set;

public class JcaAdapterEnricher extends AbstractMappingEnricher {

	// Fills in a missing connectionFactoryInterface on each adapter instance:
	// File - oracle.tip.adapter.file.NonSharedConnectionFactory
	// JMS - oracle.tip.adapter.jms.IJmsConnectionFactory
	// BAM - oracle.bam.adapter.adc.soap.SOAPConnectionFactory / oracle.bam.adapter.adc.RMIConnectionFactory
	// Others - javax.resource.cci.ConnectionFactory
	
	@Override
	public void beforeCli(ServiceTemplate serviceTemplate) {
		List<NodeTemplate> jcaAdapters = serviceTemplate.getNodeTemplatesByType("rxr.wls.JcaAdapter");
		// Only instances with no connectionFactoryInterface get one; a value already set is never
		// overwritten.
		jcaAdapters.forEach(jcaAdapter -> {
			Set<String> mystIds = jcaAdapter.getMystIds("instance");
			for (String mystId:mystIds) {
				String connectionFactoryInterface = jcaAdapter.getPropertyValue("instance[].connectionFactoryInterface", new String[] {mystId});
				if (connectionFactoryInterface == null) {
					connectionFactoryInterface = resolveConnectionFactoryInterface(jcaAdapter, mystId);
					jcaAdapter.addProperty("instance["+mystId+"].connectionFactoryInterface", new NodeTemplateProperty(true, connectionFactoryInterface));
				}
			}
		});
	}
	
	private static String getAdapterName(NodeTemplate jcaAdapterNode) {
		return jcaAdapterNode.getPropertyValue("mystId");
	}
	
	/**
	 * Starts from the generic CCI interface, or NonSharedConnectionFactory for FileAdapter. JMS
	 * and BAM are decided after the reuse loop, so for them a value copied from another instance
	 * is replaced.
	 */
	private static String resolveConnectionFactoryInterface(NodeTemplate jcaAdapterNode, String instanceId) {
		// The adapter name is the node's mystId; a node without one fails on the equals calls
		// below.
		String adapterName = getAdapterName(jcaAdapterNode);
		String connectionFactoryInterface = "javax.resource.cci.ConnectionFactory";
		String instanceJndiName = null;
		if (adapterName.equals("FileAdapter")) {
			connectionFactoryInterface = "oracle.tip.adapter.file.NonSharedConnectionFactory";
		}
		//If instanceId is null, then we're computing for new instance blocks and we can simply reuse the existing one (since we've already checked that it is missing)
		//A value set on an existing instance is reused - the first one found, or the last one for a file adapter.
		if (instanceId == null) {
			Set<String> instances = jcaAdapterNode.getMystIds("instance");
			for (String instance:instances) {
				String userConnectionFactoryInterface = jcaAdapterNode.getPropertyValue("instance[].connectionFactoryInterface", new String[] {instance});
				if (userConnectionFactoryInterface != null) {
					connectionFactoryInterface = userConnectionFactoryInterface;
					if (!adapterName.equals("FileAdapter")) { //If we're not a file adapter, then break immediately
						break;
					}
				}
			}
		} else {
			instanceJndiName = jcaAdapterNode.getPropertyValue("instance[].jndiName", new String[] {instanceId});
		}
		// BAM picks SOAP only for jndiName "eis/bam/soap", e.g. jndiName eis/bam/rmi or none gives
		// RMI. With a null instanceId the jndiName is never read, so BAM always gets RMI.
		if (adapterName.equals("JmsAdapter")) {
			connectionFactoryInterface = "oracle.tip.adapter.jms.IJmsConnectionFactory";
		} else if (adapterName.equals("OracleBamAdapter")) {
			connectionFactoryInterface = "  oracle.bam.adapter.adc.RMIConnectionFactory"; //Other option is oracle.bam.adapter.adc.soap.SOAPConnectionFactory
			if (instanceJndiName != null && instanceJndiName.equals("eis/bam/soap")) {
				connectionFactoryInterface = "oracle.bam.adapter.adc.soap.SOAPConnectionFactory"; 	
			}
		}
		return connectionFactoryInterface;		
	}

}
