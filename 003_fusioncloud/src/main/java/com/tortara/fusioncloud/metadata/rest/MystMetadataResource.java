/*
 * Serves the MyST metadata document as raw JSON from a single GET endpoint. On each request it
 * asks the autowired metadata service for the document.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.MystMetadataService;
import com.tortara.fusioncloud.model.RawJsonModel;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/metadata/fc-metadata")
@Api(value = "/metadata/fc-metadata", tags = {"Metadata > MyST Metadata"})
public class MystMetadataResource implements HttpResource {

    // Injected by Spring, and the only collaborator of this resource.
    @Autowired
    private MystMetadataService service;

    @GET
    @ApiOperation(value = "Retrieve MyST Metadata", notes = "Retrieves the MyST metadata.")
    public RawJsonModel retrieve() {
        // The RawJsonModel from the service is returned directly, with no filtering or wrapping.
        return service.retrieveMystMetadata();
    }
}
