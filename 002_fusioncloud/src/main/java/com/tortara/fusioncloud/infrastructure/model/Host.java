/*
 * Serializable value object describing one host. It holds how to reach the host (name, public
 * address and SSH port), the agent and privileged SSH credentials used on it, whether the agent
 * credential should be configured, the environment types it serves and its compute definition. The
 * accessors only store and return the fields, with no checks or copies.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.tortara.fusioncloud.metadata.model.EnvironmentType;

import java.io.Serializable;
import java.util.List;

/**
 * A host of a region that compute nodes run on. The credentials are references into the region's
 * SSH connection credentials; Region.getHost(id, true) resolves them.
 */
public class Host implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String hostName;
	private String publicIpAddress;
	/**
	 * Boxed, so it is null when no port was given; nothing here supplies a default.
	 */
	private Integer sshPort;
	private SSHConnectionCredential agentCredential;
	/**
	 * This is a boxed Boolean, so null means "not set", which is different from false.
	 */
	private Boolean configureAgentCredential;
	private SSHConnectionCredential privilegedCredential;
	private List<EnvironmentType> environments;
	private ComputeLogicalDefinition computeLogicalDefinition;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getPublicIpAddress() {
		return publicIpAddress;
	}
	public void setPublicIpAddress(String publicIpAddress) {
		this.publicIpAddress = publicIpAddress;
	}
	public Integer getSshPort() {
		return sshPort;
	}
	public void setSshPort(Integer sshPort) {
		this.sshPort = sshPort;
	}
	public SSHConnectionCredential getAgentCredential() {
		return agentCredential;
	}
	public void setAgentCredential(SSHConnectionCredential agentCredential) {
		this.agentCredential = agentCredential;
	}
	/**
	 * Returns null when the flag was never set; using the result directly in a condition unboxes
	 * it and throws NullPointerException.
	 */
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
	public List<EnvironmentType> getEnvironments() {
		return environments;
	}
	/**
	 * Keeps the caller's own list, so later changes to that list show through this host.
	 */
	public void setEnvironments(List<EnvironmentType> environments) {
		this.environments = environments;
	}
	public ComputeLogicalDefinition getComputeLogicalDefinition() {
		return computeLogicalDefinition;
	}
	public void setComputeLogicalDefinition(ComputeLogicalDefinition computeLogicalDefinition) {
		this.computeLogicalDefinition = computeLogicalDefinition;
	}
}
