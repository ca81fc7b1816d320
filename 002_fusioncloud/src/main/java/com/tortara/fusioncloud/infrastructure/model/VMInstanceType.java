package com.tortara.fusioncloud.infrastructure.model;

import java.io.Serializable;

/**
 * A machine size offered by a provider, kept in the provider's map under its id.
 */
public class VMInstanceType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Integer numCpu;
	private Double ramSize;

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
	public Integer getNumCpu() {
		return numCpu;
	}
	public void setNumCpu(Integer numCpu) {
		this.numCpu = numCpu;
	}
	public Double getRamSize() {
		return ramSize;
	}
	public void setRamSize(Double ramSize) {
		this.ramSize = ramSize;
	}
}
