/*
 * Marks a permissions config class with the OAuth scope it defines.
 */
package com.tortara.fusioncloud.rest.filter.jwt.permissions;

import java.lang.annotation.Documented;

@Documented
public @interface OAuthPermissionsDefinition {

	String scope();
}
