/*
 * Serves infrastructure providers over REST on top of the inherited CRUD operations, adding
 * credential updates and an SSH connectivity check. A lookup by ID can ask the service to discover
 * the provider's resources through a query flag. Both filter defaults are overridden to null, so
 * findOne gives getDataFilters no default detail filter. Each added handler is a direct call to
 * the inherited businessService.
 */
package com.tortara.fusioncloud.infrastructure.rest;

import com.tortara.fusioncloud.infrastructure.core.InfrastructureProviderService;
import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/infrastructure-providers")
@ResourceType("INFRASTRUCTURE_PROVIDER")
@Api(value = "/metadata/infrastructure-providers", tags = {"Metadata > Infrastructure Provider"})
public class InfrastructureProviderResource extends AbstractCrudResource<InfrastructureProvider,
        InfrastructureProviderService> {

    @Override
    @ApiOperation(value = "Find an Infrastructure Provider", notes = "Finds an Infrastructure Provider by its ID, " +
            "optionally discovering its resources.")
    public InfrastructureProvider findOne(String id, UriInfo uriInfo) {
        // Boolean.valueOf yields true only for the text "true" in any letter case. A missing
        // discover parameter gives null and therefore false, so discovery is off unless it is
        // requested.
        boolean discoverResources = Boolean.valueOf(uriInfo.getQueryParameters().getFirst("discover"));
        InfrastructureProvider model = businessService.findOne(id, discoverResources,
                getDataFilters(uriInfo, getDefautDetailFilter()));
        return checkNullModelAndReport(id, model);
    }

    @PUT
    @Path("/{id}/credentials")
    @ActionType("EDIT")
    @ApiOperation(value = "Update credentials", notes = "Updates the account credentials for an Infrastructure Provider.")
    public void updateCredentials(@PathParam("id") String id, AccountCredentials accountCredentials) throws Exception {
        // Any exception from the service leaves this method unhandled, as the throws Exception
        // clause allows.
        businessService.updateAccountCredentials(id, accountCredentials);
    }

    @Override
    protected String getDefautListFilter() {
        return null;
    }

    @POST
    @Path("/check-ssh-connectivity")
    @ActionType("EDIT")
    @ApiOperation(value = "Check SSH connectivity", notes = "Checks the SSH connection to a host.")
    public Boolean checkSSHConnection(Host host) throws Exception {
        // The host is read from the request body, and the service's Boolean verdict becomes the
        // response body.
        return businessService.checkSSHConnection(host);
    }

    @Override
    protected String getDefautDetailFilter() {
        // Null here means findOne hands getDataFilters no default detail filter.
        return null;
    }

}
