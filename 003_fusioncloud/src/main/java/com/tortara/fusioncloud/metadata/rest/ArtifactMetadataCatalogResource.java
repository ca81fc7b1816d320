/*
 * Publishes the artifact metadata catalog as a map from component type names to their metadata,
 * and lets clients add and delete custom types. It implements HttpResource directly rather than
 * the CRUD base, so each endpoint is a thin call into the autowired catalog service. A read of a
 * single type also fetches the full map from the service and picks one entry out of it.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.release.artifact.model.ArtifactMetadata;
import com.tortara.fusioncloud.release.core.ArtifactMetadataCatalogService;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.STATUS;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/metadata/artifact-metadata-catalog")
@Api(value = "/metadata/artifact-metadata-catalog", tags = {"Metadata > Artifact Metadata Catalog"})
public class ArtifactMetadataCatalogResource implements HttpResource {

    // Catalog service injected by Spring, and the only collaborator of every endpoint here.
    @Autowired
    private ArtifactMetadataCatalogService service;

    @GET
    @ActionType("VIEW")
    @ApiOperation(value = "Get component types", notes = "Retrieves all component types.")
    public Map<String, ArtifactMetadata> getComponentTypes() {
        return service.getComponentTypes();
    }

    @POST
    @ActionType("CREATE")
    @STATUS(Response.Status.CREATED)
    @ApiOperation(value = "Create custom component type", notes = "Creates a new custom component type.")
    public ArtifactMetadata createCustomComponentType(ArtifactMetadata metadata) {
        return service.createCustomComponentType(metadata);
    }

    @GET
    @ActionType("VIEW")
    @Path("/{componentType}")
    @ApiOperation(value = "Get component type", notes = "Retrieves a specific component type.")
    public ArtifactMetadata getComponentType(@PathParam("componentType") String componentType) {
        if (null != componentType) {
            // Looks the name up as an exact key in the full map from the service. A name with no
            // entry returns null instead of raising an error.
            return service.getComponentTypes().get(componentType);
        }
        return null;
    }

    @DELETE
    @Path("/{extArtifactType}")
    @ActionType("DELETE")
    @STATUS(Response.Status.NO_CONTENT)
    @ApiOperation(value = "Delete custom artifact type", notes = "Deletes a custom artifact type.")
    public void deleteCustomArtifactType(@PathParam("extArtifactType") String extArtifactType) {
        // A null name skips the service call, so nothing is deleted.
        if (null != extArtifactType) {
            service.deleteCustomArtifactType(extArtifactType);
        }
    }

}
