/*
 * Enumerates the three supported continuous integration server kinds, with no extra data.
 */
package com.tortara.fusioncloud.release.config.model;

public enum ContinuousIntegrationServerType{
	JENKINS,
	TEAMCITY,
	BAMBOO;
}
