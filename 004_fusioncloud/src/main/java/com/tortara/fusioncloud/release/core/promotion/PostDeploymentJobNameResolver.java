/*
 * Fills ${NAME} placeholders in a job name template from values supplied through the setters, then
 * rejects names that start with a digit. Each setter stores its value both in its field and in a
 * map keyed by the matching JobNameAttribute name. That map is what buildJobName reads, so every
 * setter must be called before buildJobName for its value to be used.
 */
package com.tortara.fusioncloud.release.core.promotion;

import com.tortara.fusioncloud.exception.release.ReleaseManagementException;

import java.util.HashMap;
import java.util.Map;

public class PostDeploymentJobNameResolver {

	/**
	 * Keyed by JobNameAttribute.name(). A setter given null stores null, and that placeholder then
	 * resolves to its own name.
	 */
	private Map<String, String> properties = new HashMap<>();
	private String mystAppBlueprintName;
	private String mystAppBlueprintVersion;
	private String mystPlatformBlueprintName;
	private String mystPlatformBlueprintVersion;
	private String mystPlatformModelName;
	private String mystPlatformModelVersion;
	private String mystPlatformModelEnvName;

	public String getMystAppBlueprintName() {
		return mystAppBlueprintName;
	}

	public void setMystAppBlueprintName(final String mystAppBlueprintName) {
		this.mystAppBlueprintName = mystAppBlueprintName;
		properties.put(JobNameAttribute.MYST_APP_BLUEPRINT_NAME.name(), mystAppBlueprintName);
	}

	public String getMystAppBlueprintVersion() {
		return mystAppBlueprintVersion;
	}

	public void setMystAppBlueprintVersion(final String mystAppBlueprintVersion) {
		this.mystAppBlueprintVersion = mystAppBlueprintVersion;
		properties.put(JobNameAttribute.MYST_APP_BLUEPRINT_VERSION.name(), mystAppBlueprintVersion);
	}

	public String getMystPlatformBlueprintName() {
		return mystPlatformBlueprintName;
	}

	public void setMystPlatformBlueprintName(final String mystPlatformBlueprintName) {
		this.mystPlatformBlueprintName = mystPlatformBlueprintName;
		properties.put(JobNameAttribute.MYST_PLATFORM_BLUEPRINT_NAME.name(), mystPlatformBlueprintName);
	}

	public String getMystPlatformBlueprintVersion() {
		return mystPlatformBlueprintVersion;
	}

	public void setMystPlatformBlueprintVersion(final String mystPlatformBlueprintVersion) {
		this.mystPlatformBlueprintVersion = mystPlatformBlueprintVersion;
		properties.put(JobNameAttribute.MYST_PLATFORM_BLUEPRINT_VERSION.name(), mystPlatformBlueprintVersion);
	}

	public String getMystPlatformModelName() {
		return mystPlatformModelName;
	}

	public void setMystPlatformModelName(final String mystPlatformModelName) {
		this.mystPlatformModelName = mystPlatformModelName;
		properties.put(JobNameAttribute.MYST_PLATFORM_MODEL_NAME.name(), mystPlatformModelName);
	}

	public String getMystPlatformModelVersion() {
		return mystPlatformModelVersion;
	}

	public void setMystPlatformModelVersion(final String mystPlatformModelVersion) {
		this.mystPlatformModelVersion = mystPlatformModelVersion;
		properties.put(JobNameAttribute.MYST_PLATFORM_MODEL_VERSION.name(), mystPlatformModelVersion);
	}

	public String getMystPlatformModelEnvName() {
		return mystPlatformModelEnvName;
	}

	public void setMystPlatformModelEnvName(final String mystPlatformModelEnvName) {
		this.mystPlatformModelEnvName = mystPlatformModelEnvName;
		properties.put(JobNameAttribute.MYST_PLATFORM_MODEL_ENVNAME.name(), mystPlatformModelEnvName);
	}

	public String buildJobName(String jobName) {
		// Each pass takes the first "${" and the first "}". For example,
		// "app-${MYST_APP_BLUEPRINT_NAME}-v" with the name set to "orders" becomes "app-orders-v",
		// and an unknown "${FOO}" becomes "FOO". If the first "}" comes before the first "${", as
		// in "}x${A}", the loop stops and leaves the rest unresolved. A null template throws
		// NullPointerException.
		while (jobName.contains("${") && jobName.contains("}")) {
			final int indexOfPropertyStart = jobName.indexOf("${");
			final int indexOfPropertyEnd = jobName.indexOf("}");
			if(indexOfPropertyStart > indexOfPropertyEnd) {
				break;
			}
			final String propertyExpression = jobName.substring(indexOfPropertyStart, indexOfPropertyEnd + 1);
			final String propertyName = jobName.substring(indexOfPropertyStart + 2, indexOfPropertyEnd);
			final String propertyValue = properties.get(propertyName);
			// String.replace swaps every occurrence of the same expression at once, so a repeated
			// placeholder is resolved in a single pass.
			jobName = jobName.replace(propertyExpression, (propertyValue == null ? propertyName : propertyValue));
		}
		return validate(jobName);
	}

	private String validate(final String jobName) {
		// Only a leading digit is rejected, and Character.isDigit also accepts non-ASCII digits.
		// An empty result passes.
		if(jobName.length() > 0 && Character.isDigit(jobName.charAt(0))) {
			throw new ReleaseManagementException("MYST4014", null, "Job name can not start with number");
		}
		return jobName;
	}
}
