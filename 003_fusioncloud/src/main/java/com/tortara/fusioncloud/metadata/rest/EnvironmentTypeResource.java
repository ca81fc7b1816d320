/*
 * Serves environment types over REST through the inherited CRUD operations. It adds a bulk PUT on
 * the collection path that saves or updates a whole list of types in one request.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.EnvironmentTypeService;
import com.tortara.fusioncloud.metadata.model.EnvironmentType;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.PUT;
import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/environment-types")
@Api(value = "/metadata/environment-types", tags = {"Metadata > Environment Type"})
public class EnvironmentTypeResource extends AbstractCrudResource<EnvironmentType, EnvironmentTypeService> {

    @PUT
    @ApiOperation(value = "Update all Environment Types", notes = "Updates a list of Environment Types.")
    public List<EnvironmentType> updateAll(List<EnvironmentType> models) {
        // The whole list goes to the service in a single call, and the list it returns becomes the
        // response body.
        return businessService.saveOrUpdateAll(models);
    }
}
