/*
 * Describes a virtual network in a region: id, name, CIDR block, tenancy and discovered state,
 * with its subnets and security groups held in maps keyed by id. Both maps are created empty on
 * first read, so the getters never return null and the add methods can put into them directly.
 */
package com.tortara.fusioncloud.infrastructure.model;

import com.tortara.fusioncloud.common.json.annotations.AsList;

import java.util.HashMap;
import java.util.Map;

public class VPC {
	private String id;
	private String name;
	private String cidrBlock;
	private String tenancy;
	
	@AsList
	private Map<String, Subnet> subnets;

	@AsList
	private Map<String, SecurityGroup> securityGroups;
	/**
	 * One of NEW, EXISTING, MODIFIED or DELETED, as found when the network was discovered.
	 */
	private DiscoveredState discoveredState;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCidrBlock() {
		return cidrBlock;
	}
	public void setCidrBlock(String cidrBlock) {
		this.cidrBlock = cidrBlock;
	}
	
	public String getTenancy() {
		return tenancy;
	}
	public void setTenancy(String tenancy) {
		this.tenancy = tenancy;
	}
	public Map<String, Subnet> getSubnets() {
		if(subnets == null){
			subnets = new HashMap<String, Subnet>();
		}
		return subnets;
	}
	public void setSubnets(Map<String, Subnet> subnets) {
		this.subnets = subnets;
	}
	public Map<String, SecurityGroup> getSecurityGroups() {
		if(securityGroups == null){
			securityGroups = new HashMap<String, SecurityGroup>();
		}
		return securityGroups;
	}
	public void setSecurityGroups(Map<String, SecurityGroup> securityGroups) {
		this.securityGroups = securityGroups;
	}
	public DiscoveredState getDiscoveredState() {
		return discoveredState;
	}
	public void setDiscoveredState(DiscoveredState discoveredState) {
		this.discoveredState = discoveredState;
	}
	
	/**
	 * Keys by subnet.getId(), so a subnet whose id is already present replaces the old one;
	 * addSecurityGroup behaves the same way.
	 */
	public void addSubnet(Subnet subnet){
		getSubnets().put(subnet.getId(), subnet);
	}
	
	public void addSecurityGroup(SecurityGroup securityGroup){
		getSecurityGroups().put(securityGroup.getId(), securityGroup);
	}
}
