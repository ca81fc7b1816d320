/*
 * Lists the outcome values a build can carry.
 */
package com.tortara.fusioncloud.release.artifact.model;

public enum BuildStatus {
	SUCCESS, FAILURE, ABORTED,
	NOT_BUILT
}
