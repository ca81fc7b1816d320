/*
 * Serves the operating system catalog as raw JSON by implementing RawJsonResource and returning
 * what OperatingSystemCatalog.instance() provides. The UriInfo argument is never consulted, so
 * query parameters have no effect.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.model.OperatingSystemCatalog;
import com.tortara.fusioncloud.model.RawJsonModel;
import com.tortara.fusioncloud.rest.RawJsonResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/os-catalog")
@Api(value = "/metadata/os-catalog", tags = {"Metadata > Operating System Catalog"})
public class OperatingSystemCatalogResource implements RawJsonResource {

    @Override
    @ApiOperation(value = "Retrieve Operating System Catalog", notes = "Retrieves the operating system catalog.")
    public RawJsonModel retrieve(UriInfo uriInfo) throws IOException {
        // The catalog is returned whole on every call, whatever the request's URI or parameters.
        return OperatingSystemCatalog.instance();
    }
}
