package com.tortara.fusioncloud.infrastructure.model;

import java.io.Serializable;

/**
 * A security group of a VPC, kept in the VPC's map under its id.
 */
public class SecurityGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;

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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
