/*
 * Declares, under scope "example", one permission that allows GET requests on the product
 * catalogue resource path.
 */
package com.tortara.fusioncloud.rest.filter.jwt.permissions;

import com.tortara.fusioncloud.metadata.rest.ProductCatalogResource;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.UriBuilder;

import org.apache.cxf.rs.security.oauth2.common.OAuthPermission;

@OAuthPermissionsDefinition(scope = "example")
public class ExampleOAuthPermissionsConfig extends OAuthPermissionsConfig {
	
	@Override
	public void defineOAuthPermissions(List<OAuthPermission> oAuthPermissions) {
		OAuthPermission oAuthPermission = new OAuthPermission("ProductCatalogue", "View the product Catalogue");
		oAuthPermission.setHttpVerbs(Collections.singletonList("GET"));
		// toTemplate returns the resource class's path template with any path variables left in
		// braces, and "/v1" is put in front of it.
		String url = "/v1" + UriBuilder.fromResource(ProductCatalogResource.class).toTemplate();
		oAuthPermission.setUris(Collections.singletonList(url));
		oAuthPermissions.add(oAuthPermission);
	}
	
}
