/*
 * Narrows a provider to one chosen region, VPC and subnet, with an instance name prefix and tags
 * for the machines it creates. It declares its own userData, deleteOnTermination, spot and
 * spotPrice fields and overrides their accessors. Through this class, those values therefore live
 * in the subclass fields and the inherited ones are left untouched. The copying constructor fills
 * a new selection from an existing provider.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tortara.fusioncloud.common.json.EncryptionDeserializer;

import java.util.Map;

public class InfrastructureProviderSelection extends InfrastructureProvider {
	
	private static final long serialVersionUID = 5500001684508280355L;

	private Region region;
	private VPC vpc;
	private Subnet subnet;
	private String cloudInstancePrefix;
	
	//TODO: Should tags be on ComputeNode level?
	private Map<String,String> tags;
		
	@JsonDeserialize(using= EncryptionDeserializer.class, as=String.class)
	private String userData;
	
	private Boolean deleteOnTermination;
	
	private Boolean spot;
	
	private String spotPrice;
	
	public InfrastructureProviderSelection() {
		super();
	}
	
	/**
	 * Copies type, flavour, data bag, environment type, id, user data and the launch options.
	 * Credentials, regions and instance types are not copied, so getRegions on the result starts
	 * empty. The last four setters are the overridden ones, so their values land in this class's
	 * own fields.
	 */
	public InfrastructureProviderSelection(InfrastructureProvider provider) {
		super();
		
		this.setType(provider.getType());
		this.setFlavour(provider.getFlavour());
		this.setDataBag(provider.getDataBag());
		this.setEnvironmentType(provider.getEnvironmentType());
		this.setId(provider.getId());
		this.setUserData(provider.getUserData());
		this.setDeleteOnTermination(provider.isDeleteOnTermination());
		this.setSpot(provider.isSpot());
		this.setSpotPrice(provider.getSpotPrice());
	}

	public Map<String, String> getTags() {
		return tags;
	}

	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public VPC getVpc() {
		return vpc;
	}

	public void setVpc(VPC vpc) {
		this.vpc = vpc;
	}

	public Subnet getSubnet() {
		return subnet;
	}

	public void setSubnet(Subnet subnet) {
		this.subnet = subnet;
	}
	
	public String getCloudInstancePrefix(){
		return cloudInstancePrefix;
	}
	
	public void setCloudInstancePrefix(String cloudInstancePrefix) {
		this.cloudInstancePrefix = cloudInstancePrefix;
	}   
	
	@Override
	public String getUserData() {
		return userData;
	}
	
	@Override
	public void setUserData(String userData) {
		this.userData = userData;
	}

	@Override
	public Boolean isDeleteOnTermination() {
		return deleteOnTermination;
	}

	@Override
	public void setDeleteOnTermination(Boolean deleteOnTermination) {
		this.deleteOnTermination = deleteOnTermination;
	}

	@Override
	public Boolean isSpot() {
		return spot;
	}

	@Override
	public void setSpot(Boolean spot) {
		this.spot = spot;
	}

	@Override
	public String getSpotPrice() {
		return spotPrice;
	}

	@Override
	public void setSpotPrice(String spotPrice) {
		this.spotPrice = spotPrice;
	}
}
