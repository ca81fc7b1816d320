/*
 * Names the two sources an implementation may come from.
 */
package com.tortara.fusioncloud.release.artifact.model;

public enum ImplementationSource {
	STUDIO,
	CLI
}
