/*
 * Base for permission sets: the constructor fills a list through the subclass's
 * defineOAuthPermissions, and the getter returns that same list.
 */
package com.tortara.fusioncloud.rest.filter.jwt.permissions;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.rs.security.oauth2.common.OAuthPermission;

public abstract class OAuthPermissionsConfig {

	private List<OAuthPermission> oAuthPermissions = new ArrayList<>();
	
	public OAuthPermissionsConfig() {
		// This runs before subclass field initializers, so implementations see their own fields at
		// default values.
		defineOAuthPermissions(oAuthPermissions);
	}
	
	public abstract void defineOAuthPermissions(List<OAuthPermission> oAuthPermissions);

	public List<OAuthPermission> getOAuthPermissions() {
		return this.oAuthPermissions;
	}
}
