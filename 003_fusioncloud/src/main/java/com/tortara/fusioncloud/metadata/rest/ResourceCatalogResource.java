/*
 * Serves the resource catalog at /metadata/resource-catalog through the RawJsonResource contract,
 * returning the shared ResourceCatalog.instance() model.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.model.ResourceCatalog;
import com.tortara.fusioncloud.model.RawJsonModel;
import com.tortara.fusioncloud.rest.RawJsonResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/resource-catalog")
@Api(value = "/metadata/resource-catalog", tags = { "Metadata > Resource Catalog" })
public class ResourceCatalogResource implements RawJsonResource {

	// The uriInfo argument is not consulted, so every request gets the same catalog object
	// whatever its query string.
	@Override
	@ApiOperation(value = "Retrieve Resource Catalog", notes = "Retrieves the resource catalog.")
	public RawJsonModel retrieve(UriInfo uriInfo) throws IOException {
		return ResourceCatalog.instance();
	}
}
