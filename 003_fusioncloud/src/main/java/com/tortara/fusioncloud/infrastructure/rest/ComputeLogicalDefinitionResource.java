/*
 * Exposes compute logical definitions over REST, reusing the inherited CRUD operations and
 * replacing only the list query. A non-empty status query parameter turns the query into a lookup
 * by entity state. Otherwise the inherited query runs unchanged.
 */
package com.tortara.fusioncloud.infrastructure.rest;

import com.tortara.fusioncloud.infrastructure.core.ComputeLogicalDefinitionService;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Path("/metadata/compute-logical-definitions")
@Api(value = "/metadata/compute-logical-definitions", tags = {"Metadata > Compute Logical Definitions"})
public class ComputeLogicalDefinitionResource extends AbstractCrudResource<ComputeLogicalDefinition, ComputeLogicalDefinitionService> {

    @Override
    @ApiOperation(value = "Query Compute Logical Definitions", notes = "Finds Compute Logical Definitions by status.")
    public List<ComputeLogicalDefinition> query(UriInfo uriInfo) {

        String status = uriInfo.getQueryParameters().getFirst("status");
        if (!StringUtils.isEmpty(status)) {
            // The status text must match an EntityState constant name exactly, because valueOf is
            // case-sensitive; an unknown name throws IllegalArgumentException.
            return businessService.findByStatus(EntityState.valueOf(status));
        }

        // Reached when status is absent or empty, and the whole UriInfo is handed to the base
        // query.
        return super.query(uriInfo);

    }

}
