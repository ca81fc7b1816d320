package com.tortara.fusioncloud.security.model;

/**
 * A role held across the whole system, or held within a workspace.
 */
public enum RoleType {

	SYSTEM, WORKSPACE

}
