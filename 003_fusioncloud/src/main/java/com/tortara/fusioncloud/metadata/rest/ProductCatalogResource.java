/*
 * Serves the product catalog as raw JSON by implementing RawJsonResource and returning what
 * ProductCatalog.instance() provides. The UriInfo argument is never read, so query parameters
 * cannot narrow the result.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.model.ProductCatalog;
import com.tortara.fusioncloud.model.RawJsonModel;
import com.tortara.fusioncloud.rest.RawJsonResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/product-catalog")
@Api(value = "/metadata/product-catalog", tags = {"Metadata > Product Catalog"})
public class ProductCatalogResource implements RawJsonResource {

    @Override
    @ApiOperation(value = "Retrieve Product Catalog", notes = "Retrieves the product catalog.")
    public RawJsonModel retrieve(UriInfo uriInfo) throws IOException {
        // The same lookup runs for every request, with no per-request filtering.
        return ProductCatalog.instance();
    }
}
