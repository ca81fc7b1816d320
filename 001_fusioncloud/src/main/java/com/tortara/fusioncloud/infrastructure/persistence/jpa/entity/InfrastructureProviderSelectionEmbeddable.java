package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * Embedded into the owning entity's table. These column names become columns of that table and
 * must not clash with its own.
 */
@Embeddable
public class InfrastructureProviderSelectionEmbeddable {
	
	/**
	 * The four references are set independently. Nothing here checks that the region belongs to
	 * the provider, or the vpc and subnet to that region. Callers must keep them consistent.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="INFRASTRUCTURE_PROVIDER_ID", nullable=true)
	private InfrastructureProviderEntity infrastructureProvider;
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="REGION_ID", nullable=true)
	private RegionEntity region;
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="VPC_ID", nullable=true)
	private VPCEntity vpc;
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="SUBNET_ID", nullable=true)
	private SubnetEntity subnet;
	
	@Column(name="TAGS", nullable=true)
	private String tags;
	
	@Column(name="CLOUD_INSTANCE_PREFIX", nullable=true)
	private String cloudInstancePrefix;
	
	/**
	 * Unlike the provider's USER_DATA column, no length is given, so the provider's default LOB
	 * size applies.
	 */
	@Lob
	@Column(name="USER_Data", nullable=true)
	private String userData;
	
	/**
	 * Nullable Boolean. isDeleteOnTermination and isSpot may return null, and unboxing that
	 * throws.
	 */
	@Column(name="DELETE_ON_TERMINATION", nullable=true)
	private Boolean deleteOnTermination;
	
	@Column(name="IS_SPOT", nullable=true)
	private Boolean spot;
	
	@Column(name="SPOT_PRICE", nullable=true)
	private String spotPrice;

	/**
	 * @return the infrastructureProvider
	 */
	public InfrastructureProviderEntity getInfrastructureProvider() {
		return infrastructureProvider;
	}

	/**
	 * @param infrastructureProvider the infrastructureProvider to set
	 */
	public void setInfrastructureProvider(
			InfrastructureProviderEntity infrastructureProvider) {
		this.infrastructureProvider = infrastructureProvider;
	}

	/**
	 * @return the tags
	 */
	public String getTags() {
		return tags;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * @return the userData
	 */
	public String getUserData() {
		return userData;
	}

	/**
	 * @param userData the userData to set
	 */
	public void setUserData(String userData) {
		this.userData = userData;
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
	 * @return the vpc
	 */
	public VPCEntity getVpc() {
		return vpc;
	}

	/**
	 * @param vpc the vpc to set
	 */
	public void setVpc(VPCEntity vpc) {
		this.vpc = vpc;
	}

	/**
	 * @return the subnet
	 */
	public SubnetEntity getSubnet() {
		return subnet;
	}

	/**
	 * @param subnet the subnet to set
	 */
	public void setSubnet(SubnetEntity subnet) {
		this.subnet = subnet;
	}

	/**
	 * @return the cloudInstancePrefix
	 */
	public String getCloudInstancePrefix() {
		return cloudInstancePrefix;
	}

	/**
	 * @param cloudInstancePrefix the cloudInstancePrefix to set
	 */
	public void setCloudInstancePrefix(String cloudInstancePrefix) {
		this.cloudInstancePrefix = cloudInstancePrefix;
	}

	/**
	 * @return the deleteOnTermination
	 */
	public Boolean isDeleteOnTermination() {
		return deleteOnTermination;
	}

	/**
	 * @param deleteOnTermination the deleteOnTermination to set
	 */
	public void setDeleteOnTermination(Boolean deleteOnTermination) {
		this.deleteOnTermination = deleteOnTermination;
	}

	/**
	 * @return the spot
	 */
	public Boolean isSpot() {
		return spot;
	}

	/**
	 * @param spot the spot to set
	 */
	public void setSpot(Boolean spot) {
		this.spot = spot;
	}

	/**
	 * @return the spotPrice
	 */
	public String getSpotPrice() {
		return spotPrice;
	}

	/**
	 * @param spotPrice the spotPrice to set
	 */
	public void setSpotPrice(String spotPrice) {
		this.spotPrice = spotPrice;
	}
}
