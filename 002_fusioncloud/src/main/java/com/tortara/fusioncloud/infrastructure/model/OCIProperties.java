/*
 * Holds the OCI identifiers for an account (tenancy OCID, user OCID and region) as plain getters
 * and setters.
 */
package com.tortara.fusioncloud.infrastructure.model;

public class OCIProperties {

	private String tenancyOCID;
	private String userOCID;
	private String ociRegion;
	
	public String getTenancyOCID() {
		return tenancyOCID;
	}
	public void setTenancyOCID(String tenancyOCID) {
		this.tenancyOCID = tenancyOCID;
	}
	public String getUserOCID() {
		return userOCID;
	}
	public void setUserOCID(String userOCID) {
		this.userOCID = userOCID;
	}
	public String getOciRegion() {
		return ociRegion;
	}
	public void setOciRegion(String ociRegion) {
		this.ociRegion = ociRegion;
	}	
	
}
