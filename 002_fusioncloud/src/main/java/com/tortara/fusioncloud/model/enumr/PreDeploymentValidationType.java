package com.tortara.fusioncloud.model.enumr;

/**
 * Checks run before a deployment, each with the error code its validation reports on failure.
 */
public enum PreDeploymentValidationType {

	ABP_ARTIFACT_BUILD_CONFLICT("MYST4100"),
	PLATFORM_INSTANCE_NOT_REACHABLE("MYST4101"),
	EMPTY_RESOLVED_VALUES("MYST4102"),
	CONFLICT_WITH_RELEASE_TAG("MYST4103");

	private final String errorCode;

	private PreDeploymentValidationType(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the type with this name, or null when there is none.
	 */
	public static PreDeploymentValidationType findByName(String name) {
		for (PreDeploymentValidationType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Returns the type whose validation reports this error code, or null when there is none.
	 */
	public static PreDeploymentValidationType findByErrorCode(String errorCode) {
		for (PreDeploymentValidationType type : values()) {
			if (type.errorCode.equals(errorCode)) {
				return type;
			}
		}
		return null;
	}
}
