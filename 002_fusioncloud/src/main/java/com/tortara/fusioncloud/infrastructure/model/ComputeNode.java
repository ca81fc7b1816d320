/*
 * Represents one machine of a compute group: a Host plus the provider's instance id, with links
 * back to its group and to the node template it was read from. fromNodeTemplate fills the fields
 * from the template's properties and remembers the template. toNodeTemplate writes the current
 * fields back into that same template and returns it, so a template must be linked before
 * toNodeTemplate is called.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.helper.NodeTemplateUtility;

public class ComputeNode {
	private Host host;
	private String cloudInstanceId;
	
	@JsonIgnore
	private ComputeGroup computeGroup; 
	
	@JsonIgnore
	private NodeTemplate linkedNodeTemplate; 
	
	public ComputeNode(Host host, String cloudInstanceId) {
		this.host = host;
		this.cloudInstanceId = cloudInstanceId;
	}
	
	public ComputeNode() {
		
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public String getCloudInstanceId() {
		return cloudInstanceId;
	}

	public void setCloudInstanceId(String cloudInstanceId) {
		this.cloudInstanceId = cloudInstanceId;
	}
	
	public ComputeGroup getComputeGroup() {
		return computeGroup;
	}

	public void setComputeGroup(ComputeGroup computeGroup) {
		this.computeGroup = computeGroup;
	}

	public NodeTemplate getLinkedNodeTemplate() {
		return linkedNodeTemplate;
	}

	public void setLinkedNodeTemplate(NodeTemplate linkedNodeTemplate) {
		this.linkedNodeTemplate = linkedNodeTemplate;
	}

	public static ComputeNode fromNodeTemplate(NodeTemplate nodeTemplate) {
		ComputeNode computeNode = NodeTemplateUtility.convertFlatPropertiesToTyped(nodeTemplate.getProperties(), ComputeNode.class, null);
		computeNode.setLinkedNodeTemplate(nodeTemplate);
		return computeNode;
	}
	
	/**
	 * Throws NullPointerException if no template was linked through fromNodeTemplate or
	 * setLinkedNodeTemplate. The returned object is the linked template itself, changed in place
	 * rather than copied.
	 */
	public NodeTemplate toNodeTemplate() {
		// Update the host/cloudInstanceId props on the linked nodeTemplate
		linkedNodeTemplate.addAllProperties(NodeTemplateUtility.convertTypedObjectToProperties(this, false, null), true);
		return linkedNodeTemplate;
	}
}
