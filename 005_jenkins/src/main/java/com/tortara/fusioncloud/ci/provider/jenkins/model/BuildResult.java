/*
 * The outcome or state values a build can have, including UNKNOWN.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.model;

public enum BuildResult {
	FAILURE, UNSTABLE, REBUILDING, BUILDING, ABORTED, SUCCESS,UNKNOWN;

	private BuildResult() {}
}
