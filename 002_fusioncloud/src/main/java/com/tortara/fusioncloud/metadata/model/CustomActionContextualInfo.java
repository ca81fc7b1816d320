package com.tortara.fusioncloud.metadata.model;

/**
 * The class is meant to aid in getting actions matching 
 * custom action revision and custom action user version
 *
 */
public class CustomActionContextualInfo {
	/**
	 * Boxed Integer, so an unset revision stays null instead of defaulting to zero.
	 */
	private Integer revisionNumber;
	private String userVersion;
	
	public Integer getRevisionNumber() {
		return revisionNumber;
	}
	
	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}
	
	public String getUserVersion() {
		return userVersion;
	}
	
	public void setUserVersion(String userVersion) {
		this.userVersion = userVersion;
	}
}
