/*
 * Describes a cloud or physical infrastructure provider as a Resource: its type, flavour, account
 * credentials, regions, instance types and data bag, plus launch options such as user data, spot
 * use and delete-on-termination. Regions and instance types are created lazily on first read, so
 * their getters never return null, and the add methods go through those getters.
 * InfrastructureProviderSelection extends this class to pin one region, VPC and subnet.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tortara.fusioncloud.common.json.EncryptionDeserializer;
import com.tortara.fusioncloud.common.json.annotations.AsList;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfrastructureProvider extends Resource {
	
	private static final long serialVersionUID = 56546646464646634L;
	
	private InfrastructureProviderType type;
	private InfrastructureProviderFlavour flavour;
	private AccountCredentials credentials;
	private List<Region> regions;
	private DataBag dataBag;
	
	/**
	 * Keyed by each instance type's id; addInstanceType keeps the key in step with getId.
	 */
	@AsList
	private Map<String, VMInstanceType> instanceTypes;
	
	/**
	 * Read through EncryptionDeserializer as a String when JSON is parsed; the getter returns the
	 * stored value as is.
	 */
	@JsonDeserialize(using= EncryptionDeserializer.class, as=String.class)
	private String userData;
	
	private Boolean deleteOnTermination;
	private Boolean spot;
	private String spotPrice;
	
	/**
	 * Passes the fixed type label INFRASTRUCTURE_PROVIDER to the Resource constructor.
	 */
	public InfrastructureProvider() {
		super("INFRASTRUCTURE_PROVIDER");
	}
	
	public InfrastructureProviderType getType() {
		return type;
	}
	public void setType(InfrastructureProviderType type) {
		this.type = type;
	}
	public InfrastructureProviderFlavour getFlavour() {
		return flavour;
	}
	public void setFlavour(InfrastructureProviderFlavour flavour) {
		this.flavour = flavour;
	}
	public AccountCredentials getCredentials() {
		return credentials;
	}
	public void setCredentials(AccountCredentials credentials) {
		this.credentials = credentials;
	}
	public List<Region> getRegions() {
		if(regions == null){
			regions = new ArrayList<Region>();
		}
		return regions;
	}
	public void setRegions(List<Region> regions) {
		this.regions = regions;
	}
	
	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public Map<String, VMInstanceType> getInstanceTypes() {
		if(instanceTypes == null){
			instanceTypes = new HashMap<String, VMInstanceType>();
		}
		return instanceTypes;
	}

	public void setInstanceTypes(Map<String, VMInstanceType> instanceTypes) {
		this.instanceTypes = instanceTypes;
	}

	public void addRegion(Region region){
		getRegions().add(region);
	}
	
	/**
	 * A second type with the same id replaces the first. By contrast, addRegion appends to a list
	 * and keeps duplicates.
	 */
	public void addInstanceType(VMInstanceType instanceType){
		getInstanceTypes().put(instanceType.getId(), instanceType);
	}

	public DataBag getDataBag() {
		return dataBag;
	}

	public void setDataBag(DataBag dataBag) {
		this.dataBag = dataBag;
	}

	/**
	 * Returns the boxed value, which is null when never set; unboxing it in a condition would
	 * throw.
	 */
	public Boolean isDeleteOnTermination() {
		return deleteOnTermination;
	}

	public void setDeleteOnTermination(Boolean deleteOnTermination) {
		this.deleteOnTermination = deleteOnTermination;
	}
	
	public Boolean isSpot() {
		return spot;
	}

	public void setSpot(Boolean spot) {
		this.spot = spot;
	}

	public String getSpotPrice() {
		return spotPrice;
	}

	public void setSpotPrice(String spotPrice) {
		this.spotPrice = spotPrice;
	}
}
