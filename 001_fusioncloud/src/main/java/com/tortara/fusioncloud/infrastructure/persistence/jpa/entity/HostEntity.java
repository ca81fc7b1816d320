/*
 * Maps one row of the HOST table: an external id, an optional name, an SSH port, a required
 * region, an optional logical compute definition, an environments string, and two credential
 * references with a flag. Equality and hash code rest only on externalId and region, the same pair
 * the table's unique constraint covers, so two instances that would clash on that constraint
 * compare equal whatever their other columns hold. Both entity links are lazy many-to-one links,
 * so their targets may be loaded only on first access.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.tortara.fusioncloud.persistence.jpa.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint on REGION_ID and EXTERNAL_ID lets one external id repeat across regions
 * but not within a region, and a second insert of the same pair fails at the database.
 */
@Entity
@Table(name="HOST",
uniqueConstraints = @UniqueConstraint(columnNames = { "REGION_ID", "EXTERNAL_ID"}))
public class HostEntity extends EntityBase {
	
	private static final long serialVersionUID = 4390478637860839390L;
	
	// Must not be null and is half of the unique key; changing it after the entity is put in a
	// hash-based collection changes its hashCode and can leave it unfindable there.
	@Column(name="EXTERNAL_ID", nullable=false)
	private String externalId;
	
	@Column(name="HOST_NAME", nullable=true)
	private String hostName;
	
	@Column(name="SSH_PORT", nullable=false)
	private Integer sshPort;
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="COMPUTE_LOGICAL_DEFINITION_ID", nullable=true)
	private ComputeLogicalDefinitionEntity computeLogicalDefinition;

	// Required link whose column is the other half of the unique key; RegionEntity's own equals
	// decides whether two hosts match in equals below.
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="REGION_ID", nullable=false)
	private RegionEntity region;
	
	@Column(name="ENVIRONMENTS", nullable=false)
	private String environments;
	
	@Column(name="AGENT_CREDENTIAL_REF", nullable=false)
	private String agentCredentialRef;
	
	// The Java field name differs from the column CONFIGURE_AGENT, and queries built from field
	// names must use configureAgentCredential.
	@Column(name="CONFIGURE_AGENT", nullable=false)
	private Boolean configureAgentCredential;
	
	@Column(name="PRIVILEGED_CREDENTIAL_REF", nullable=true)
	private String privilegedCredentialRef;

	/**
	 * @return the externalId
	 */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * @param externalId the externalId to set
	 */
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @param hostName the hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return the sshPort
	 */
	public Integer getSshPort() {
		return sshPort;
	}

	/**
	 * @param sshPort the sshPort to set
	 */
	public void setSshPort(Integer sshPort) {
		this.sshPort = sshPort;
	}

	/**
	 * @return the computeLogicalDefinition
	 */
	public ComputeLogicalDefinitionEntity getComputeLogicalDefinition() {
		return computeLogicalDefinition;
	}

	/**
	 * @param computeLogicalDefinition the computeLogicalDefinition to set
	 */
	public void setComputeLogicalDefinition(
			ComputeLogicalDefinitionEntity computeLogicalDefinition) {
		this.computeLogicalDefinition = computeLogicalDefinition;
	}

	/**
	 * @return the region
	 */
	public RegionEntity getRegion() {
		return region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(RegionEntity region) {
		this.region = region;
	}

	/**
	 * @return the environments
	 */
	public String getEnvironments() {
		return environments;
	}

	/**
	 * @param environments the environments to set
	 */
	public void setEnvironments(String environments) {
		this.environments = environments;
	}

	/**
	 * @return the agentCredentialRef
	 */
	public String getAgentCredentialRef() {
		return agentCredentialRef;
	}

	/**
	 * @param agentCredentialRef the agentCredentialRef to set
	 */
	public void setAgentCredentialRef(String agentCredentialRef) {
		this.agentCredentialRef = agentCredentialRef;
	}

	/**
	 * @return the configureAgentCredential
	 */
	public Boolean getConfigureAgentCredential() {
		return configureAgentCredential;
	}

	/**
	 * @param configureAgentCredential the configureAgentCredential to set
	 */
	public void setConfigureAgentCredential(Boolean configureAgentCredential) {
		this.configureAgentCredential = configureAgentCredential;
	}

	/**
	 * @return the privilegedCredentialRef
	 */
	public String getPrivilegedCredentialRef() {
		return privilegedCredentialRef;
	}

	/**
	 * @param privilegedCredentialRef the privilegedCredentialRef to set
	 */
	public void setPrivilegedCredentialRef(String privilegedCredentialRef) {
		this.privilegedCredentialRef = privilegedCredentialRef;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the two key fields with multiplier 31, a null counting as 0: with both null the
		// result is 31 * (31 * 1 + 0) + 0 = 961, and with externalId "a" (hash 97) and region null
		// it is 31 * 128 = 3968.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((externalId == null) ? 0 : externalId.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Needs an exact class match, so an instance of a subclass never equals a HostEntity even
		// when the key is the same.
		if (getClass() != obj.getClass()) {
			return false;
		}
		HostEntity other = (HostEntity) obj;
		// Two nulls count as equal here, so hosts with neither key field set compare equal to each
		// other.
		if (externalId == null) {
			if (other.externalId != null) {
				return false;
			}
		} else if (!externalId.equals(other.externalId)) {
			return false;
		}
		if (region == null) {
			if (other.region != null) {
				return false;
			}
		} else if (!region.equals(other.region)) {
			return false;
		}
		return true;
	}
}
