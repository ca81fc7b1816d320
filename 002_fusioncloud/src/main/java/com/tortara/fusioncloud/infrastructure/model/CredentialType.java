/*
 * Names the two credential roles: the MYST_USER and a privileged user.
 */
package com.tortara.fusioncloud.infrastructure.model;

public enum CredentialType {
	MYST_USER, PRIVILEGED_USER
}
