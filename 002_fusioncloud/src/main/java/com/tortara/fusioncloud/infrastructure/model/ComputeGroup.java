/*
 * Describes a group of compute machines that share one logical definition, instance type, image,
 * security group and set of SSH credentials, and keeps the ComputeNode objects that belong to it.
 * fromNodeTemplate builds a group from a template's flat properties and then links that template
 * back to the group. The node list and the linked template are marked @JsonIgnore, so Jackson
 * leaves them out of serialized output while the other fields are written as JSON.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.tortara.fusioncloud.tosca.model.NodeTemplate;
import com.tortara.fusioncloud.tosca.model.helper.NodeTemplateUtility;

import java.util.ArrayList;
import java.util.List;

public class ComputeGroup {
	private ComputeLogicalDefinition computeLogicalDefinition;
	private VMInstanceType vmInstanceType; 
	private VMImage vmImage;
	private SecurityGroup securityGroup;
	private SSHConnectionCredential agentCredential;
	/**
	 * Boxed Boolean, so it stays null until set; callers that unbox it must handle that case.
	 */
	private Boolean configureAgentCredential;
	private SSHConnectionCredential privilegedCredential;
	
	/**
	 * Kept out of JSON. ComputeNode also ignores its back reference to the group, so Jackson
	 * writes neither side of the link.
	 */
	@JsonIgnore
	private List<ComputeNode> computeNodes;
	
	@JsonIgnore
	private NodeTemplate linkedNodeTemplate; 

	public ComputeLogicalDefinition getComputeLogicalDefinition() {
		return computeLogicalDefinition;
	}

	public void setComputeLogicalDefinition(
			ComputeLogicalDefinition computeLogicalDefinition) {
		this.computeLogicalDefinition = computeLogicalDefinition;
	}

	
	public VMInstanceType getVmInstanceType() {
		return vmInstanceType;
	}

	public void setVmInstanceType(VMInstanceType vmInstanceType) {
		this.vmInstanceType = vmInstanceType;
	}

	public VMImage getVmImage() {
		return vmImage;
	}

	public void setVmImage(VMImage vmImage) {
		this.vmImage = vmImage;
	}
	
	public SecurityGroup getSecurityGroup() {
		return securityGroup;
	}

	public void setSecurityGroup(SecurityGroup securityGroup) {
		this.securityGroup = securityGroup;
	}


	public SSHConnectionCredential getAgentCredential() {
		return agentCredential;
	}

	public void setAgentCredential(SSHConnectionCredential agentCredential) {
		this.agentCredential = agentCredential;
	}

	public Boolean getConfigureAgentCredential() {
		return configureAgentCredential;
	}

	public void setConfigureAgentCredential(Boolean configureAgentCredential) {
		this.configureAgentCredential = configureAgentCredential;
	}

	public SSHConnectionCredential getPrivilegedCredential() {
		return privilegedCredential;
	}

	public void setPrivilegedCredential(SSHConnectionCredential privilegedCredential) {
		this.privilegedCredential = privilegedCredential;
	}

	/**
	 * Returns null until a list is set or addComputeNode runs, unlike the lazily created
	 * collections in Region and VPC.
	 */
	public List<ComputeNode> getComputeNodes() {
		return computeNodes;
	}

	public void setComputeNodes(List<ComputeNode> computeNodes) {
		this.computeNodes = computeNodes;
	}

	/**
	 * Creates the backing ArrayList on first use. Nodes are appended in call order, and duplicates
	 * are kept.
	 */
	public void addComputeNode(ComputeNode computeNode) {
		if(computeNodes == null) {
			computeNodes = new ArrayList<ComputeNode>();
		}
		computeNodes.add(computeNode);
	}
	
	public NodeTemplate getLinkedNodeTemplate() {
		return linkedNodeTemplate;
	}

	public void setLinkedNodeTemplate(NodeTemplate linkedNodeTemplate) {
		this.linkedNodeTemplate = linkedNodeTemplate;
	}

	/**
	 * Converts the properties first and attaches the template afterwards, so the group can later
	 * be traced to the template it was built from.
	 */
	public static ComputeGroup fromNodeTemplate(NodeTemplate nodeTemplate){
		ComputeGroup computeGroup = NodeTemplateUtility.convertFlatPropertiesToTyped(nodeTemplate.getProperties(), ComputeGroup.class, null);
		computeGroup.setLinkedNodeTemplate(nodeTemplate);
		return computeGroup;
	}
}
