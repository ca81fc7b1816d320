/*
 * Serves continuous delivery profiles over REST on top of the inherited CRUD operations, replacing
 * creation and adding connector save and lookup. Creation stamps the profile with the API's base
 * URI before passing it to the service. Connector lookup turns optional type and value query
 * parameters into the service's search arguments, and saving a connector passes the request body
 * straight through.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.ContinuousDeliveryProfileService;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.STATUS;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Path("/metadata/continuous-delivery-profiles")
@Api(value = "/metadata/continuous-delivery-profiles", tags = {"Metadata > Continuous Delivery Profile"})
public class ContinuousDeliveryProfileResource extends AbstractCrudResource<ContinuousDeliveryProfile,
        ContinuousDeliveryProfileService> {

    @POST
    @STATUS(Response.Status.CREATED)
    @ApiOperation(value = "Create Continuous Delivery Profile", notes = "Creates a new Continuous Delivery Profile.")
    public ContinuousDeliveryProfile create(ContinuousDeliveryProfile model, @Context UriInfo uriInfo) {
        String baseUri = uriInfo.getBaseUri().toString();
        // The request's base URI becomes the profile's studio endpoint. A blank URI leaves
        // whatever endpoint the client sent in the body.
        if (StringUtils.isNotBlank(baseUri)) {
            model.setStudioEndpoint(baseUri);
        }

        String userId = "";
        String apiKey = "";
        // The base URI is also passed to the service as its own argument, whether or not it was
        // blank.
        return businessService.create(model, baseUri, userId, apiKey);
    }

    @POST
    @Path("/connector")
    @ApiOperation(value = "Save Connector", notes = "Saves a new Connector.")
    public ContinuousDeliveryProfile saveConnector(ContinuousDeliveryProfile model) {
        return businessService.saveConnector(model);
    }

    @GET
    @Path("/connector")
    @ApiOperation(value = "Get Connector", notes = "Gets a Connector by type and value.")
    public ContinuousDeliveryProfile getConnector(@Context UriInfo uriInfo) {
        MultivaluedMap<String, String> parameters = uriInfo.getQueryParameters();
        String connectorType = null;
        String connectorValue = null;
        // Type and value each stay null when their parameter is absent, so ?type=abc alone gives
        // the service ("abc", null), and no parameters at all gives (null, null). Only the first
        // value of a repeated parameter is used.
        if (parameters.size() > 0) {
            if (parameters.containsKey("type")) {
                connectorType = parameters.getFirst("type");
            }
            if (parameters.containsKey("value")) {
                connectorValue = parameters.getFirst("value");
            }
        }
        return businessService.getConnector(connectorType, connectorValue);
    }
}
