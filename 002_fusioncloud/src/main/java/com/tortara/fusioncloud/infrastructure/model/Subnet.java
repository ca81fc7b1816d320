/*
 * Serializable holder of a subnet's id, name, CIDR block and availability zone, all plain strings
 * with accessors and no behaviour.
 */
package com.tortara.fusioncloud.infrastructure.model;

import java.io.Serializable;

/**
 * A subnet of a VPC, kept in the VPC's map under its id.
 */
public class Subnet implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Kept as text; nothing here parses or checks the CIDR notation.
	 */
	private String cidrBlock;
	private String availabilityZone;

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
	public String getAvailabilityZone() {
		return availabilityZone;
	}
	public void setAvailabilityZone(String availabilityZone) {
		this.availabilityZone = availabilityZone;
	}
}
