/*
 * Adds endpoints under /metadata/property-registries on top of the inherited CRUD operations,
 * handing each request to the PropertyRegistryService held as businessService. The paginated query
 * reads limit, offset, name and defaultValue from the query string, builds a PaginationControl and
 * a Property search example, and fetches one PropertyRegistry. The total count is requested only
 * for the first page. Patch, delete-property and artifact lookups pass their path and query values
 * straight to the service.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.PropertyRegistryService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.rest.PaginatedResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/property-registries")
@Api(value = "/metadata/property-registries", tags = {"Metadata > Property Registry"})
public class PropertyRegistryResource extends AbstractCrudResource<PropertyRegistry, PropertyRegistryService> {

	// Returns the artifacts the service links to one named property in the registry given by id;
	// both path segments are passed unchanged.
	@GET
	@Path("/{id}/properties/{property}/artifacts")
	@ActionType("VIEW")
	@ApiOperation(value = "Find Associated Artifacts", notes = "Finds all artifacts associated with a given property.")
	public List<Artifact> findAssociatedArtifacts(@PathParam("id") String propertyRegistryId,
			@PathParam("property") String property) {
		return businessService.fetchAssociatedArtifacts(propertyRegistryId, property);
	}

	@GET
	@Path("/properties")
	@ActionType("VIEW")
	@ApiOperation(value = "Query Property Registry", notes = "Queries the property registry with pagination.")
	public PaginatedResponse propertyRegistryQuery(@Context UriInfo uriInfo) {
		// Zero is used for any absent parameter; what a limit of 0 means is left to
		// PaginationControl and the service.
		int limit = 0;
		int offset = 0;
		int totalCount = 0;
		MultivaluedMap<String, String> parameters = uriInfo.getQueryParameters();
		if (parameters.size() > 0) {
			if (parameters.containsKey("limit")) {
				// Only the first value of a repeated parameter is used, and a non-numeric value
				// makes Integer.parseInt throw NumberFormatException before any service call.
				limit = Integer.parseInt(parameters.getFirst("limit"));

			}
			if (parameters.containsKey("offset")) {
				offset = Integer.parseInt(parameters.getFirst("offset"));
			}
		}

		PaginationControl paginationControl = new PaginationControl(limit, offset);
		Property searchCriteria = propertySearchCriteria(parameters);
		
		
		PropertyRegistry properties = businessService.getProperties(searchCriteria, paginationControl);

		// The count is fetched only when the page starts at offset 0, so offset=20 yields
		// totalCount 0 and a client keeps the count from its first page; a null registry also
		// gives 0 without a count query.
		if (paginationControl.getOffset() == 0) {

			totalCount = (properties != null ? businessService.getPropertiesCount(searchCriteria).intValue() : 0);
		}
		// The whole registry is wrapped as a one-element list rather than split into its
		// properties.
		return new PaginatedResponse(Collections.singletonList(properties), totalCount);
	}
	@PATCH
	@Path("{id}")
	@ActionType("EDIT")
	@ApiOperation(value = "Update Properties Registry", notes = "Updates the properties registry.")
	public PropertyRegistry updatePropertiesRegistry(@PathParam("id") String id, PropertyRegistry  registry) {
		return businessService.patch(id, registry);
	}
	
	@DELETE
	@Path("/properties/{propertyRegistryId}/delete/{propertyId}")
	@ActionType("DELETE_PROPERTY")
	@ApiOperation(value = "Delete Property", notes = "Deletes a property from the registry.")
	public void deleteProperty(@PathParam("propertyId") String propertyId, @PathParam("propertyRegistryId") String propertyRegistryId, @QueryParam("propertyName") String propertyName) {
		businessService.deleteProperty(propertyId,propertyRegistryId,propertyName);
	}
		
	// Only name and defaultValue are copied into the example, each from its first value; other
	// keys such as limit are ignored.
	private Property propertySearchCriteria(MultivaluedMap<String, String> parameters) {
		Property searchCriteria = new Property();
		if (parameters.size() > 0) {
			if (parameters.containsKey("name")) {
				searchCriteria.setName(parameters.getFirst("name"));
			}
			if (parameters.containsKey("defaultValue")) {
				searchCriteria.setDefaultValue(parameters.getFirst("defaultValue"));
			}
		}
		return searchCriteria;
	}
	
}
