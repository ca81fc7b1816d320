/*
 * Lists the two ways of authenticating: by secret key or by instance profile.
 */
package com.tortara.fusioncloud.infrastructure.model;

public enum AuthenticationType {
	SECRET_KEY,
	INSTANCE_PROFILE
}
