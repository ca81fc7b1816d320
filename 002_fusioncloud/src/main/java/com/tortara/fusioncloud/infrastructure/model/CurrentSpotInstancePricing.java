package com.tortara.fusioncloud.infrastructure.model;

import java.io.Serializable;

/**
 * Asks for the current spot price of an instance type in a region. The provider fills in spotPrice.
 */
public class CurrentSpotInstancePricing implements Serializable {
	private static final long serialVersionUID = 1L;

	private String region;
	private String instanceType;
	private String spotPrice;

	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getInstanceType() {
		return instanceType;
	}
	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}
	public String getSpotPrice() {
		return spotPrice;
	}
	public void setSpotPrice(String spotPrice) {
		this.spotPrice = spotPrice;
	}
}
