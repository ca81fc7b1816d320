/*
 * Placeholder keys for job name templates; each constant's name() is what appears inside ${...}.
 */
package com.tortara.fusioncloud.release.core.promotion;

public enum JobNameAttribute {
	MYST_APP_BLUEPRINT_NAME, MYST_APP_BLUEPRINT_VERSION, MYST_PLATFORM_BLUEPRINT_NAME, MYST_PLATFORM_BLUEPRINT_VERSION, MYST_PLATFORM_MODEL_NAME, MYST_PLATFORM_MODEL_VERSION, MYST_PLATFORM_MODEL_ENVNAME;

}
