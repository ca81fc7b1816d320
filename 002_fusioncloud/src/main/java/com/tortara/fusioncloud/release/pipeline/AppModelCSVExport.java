/*
 * One row of a CSV export that pairs an environment and an application blueprint name and version
 * with a single property key and value. All fields are plain mutable strings with no checks, so
 * any of them may be null.
 */
package com.tortara.fusioncloud.release.pipeline;

public class AppModelCSVExport {

	private String environmentName;

	private String appBlueprintName;

	private String appBlueprintVersion;

	private String propertyKey;

	/**
	 * Stored as text exactly as set; no formatting or escaping happens here.
	 */
	private String value;

	public String getEnvironmentName() {
		return environmentName;
	}

	public void setEnvironmentName(String environmentName) {
		this.environmentName = environmentName;
	}

	public String getAppBlueprintName() {
		return appBlueprintName;
	}

	public void setAppBlueprintName(String appBlueprintName) {
		this.appBlueprintName = appBlueprintName;
	}

	public String getAppBlueprintVersion() {
		return appBlueprintVersion;
	}

	public void setAppBlueprintVersion(String appBlueprintVersion) {
		this.appBlueprintVersion = appBlueprintVersion;
	}

	public String getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
