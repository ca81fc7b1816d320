/*
 * Exposes custom actions over REST, covering the actions themselves, their versions and the
 * revisions under each version, all delegated to the inherited businessService. Action endpoints
 * are keyed by ID. Version paths nest under an action, and revision paths nest under a version
 * number, so a revision request carries both the action ID and the version number. The list
 * endpoint either pages through actions filtered by name and type, or runs a data-filter query,
 * and wraps the result with a total count. The detail filter default is overridden to content, and
 * getVersions uses it.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.MystCustomActionService;
import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.rest.STATUS;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/myst-custom-actions")
@Api(value = "/metadata/myst-custom-actions", tags = {"Metadata > MyST Custom Action"})
public class MystCustomActionResource extends AbstractCrudResource<MystCustomAction, MystCustomActionService> {

    @GET
    @Path("names")
    @ApiOperation(value = "Get Action Names", notes = "Retrieves a list of all custom action names.")
    public List<MystCustomAction> getActionNames() {
        // Returns the service's list whole, with no paging or filtering applied here.
        return businessService.getActionNames();
    }

    @POST
    @ActionType("CREATE")
    @ApiOperation(value = "Create Action", notes = "Creates a new custom action.")
    public MystCustomAction createAction(MystCustomAction model) {
        return businessService.create(model);
    }

    @GET
    @Path("{id}")
    @ActionType("VIEW")
    @ApiOperation(value = "Get Action", notes = "Retrieves a custom action by its ID.")
    public MystCustomAction getAction(@PathParam("id") String id, @QueryParam("dataFilters") String filters) {
        // Null is passed as the default filter, unlike getVersions, which falls back to the
        // content filter.
        return businessService.findOne(id, getDataFilters(filters, null));
    }

    @PUT
    @Path("{id}")
    @ActionType("EDIT")
    @ApiOperation(value = "Update Action", notes = "Updates a custom action.")
    public MystCustomAction updateAction(@PathParam("id") String id, MystCustomAction model) {
        return businessService.update(id, model);
    }

    @DELETE
    @Path("{id}")
    @ActionType("DELETE")
    @ApiOperation(value = "Delete Action", notes = "Deletes a custom action.")
    public void deleteAction(@PathParam("id") String id, @QueryParam("hardDelete") boolean hard) {
        // A missing hardDelete parameter binds as false, so a hard delete is requested only when
        // the client sends hardDelete=true.
        businessService.delete(id, hard);
    }

    @POST
    @STATUS(Response.Status.CREATED)
    @Path("/{id}/versions")
    @ActionType("CREATE")
    @ApiOperation(value = "Create Action Version", notes = "Creates a new version for a custom action.")
    public MystCustomActionVersion createVersion(@PathParam("id") String id, MystCustomActionVersion model) {
        // Both this creation endpoint and the PUT on a single version call upsertVersion with the
        // action ID and the request body.
        return businessService.upsertVersion(id, model);
    }

    @GET
    @STATUS(Response.Status.OK)
    @Path("/{id}/versions")
    @ActionType("VIEW")
    @ApiOperation(value = "Get Action Versions", notes = "Retrieves all versions of a custom action.")
    public List<MystCustomActionVersion> getVersions(@PathParam("id") String id,
                                                     @QueryParam("dataFilters") String filters) {
        // The overridden detail filter, content, is passed here as the default for getDataFilters.
        return businessService.getVersions(id, getDataFilters(filters, getDefautDetailFilter()));
    }

    @GET
    @Path("/{id}/versions/{versionNumber}")
    @ActionType("VIEW")
    @ApiOperation(value = "Find Action Version", notes = "Finds a specific version of a custom action.")
    public MystCustomActionVersion findVersion(@PathParam("id") String id,
                                               @PathParam("versionNumber") String versionNumber) {
        return businessService.findVersion(id, versionNumber);
    }

    @PUT
    @Path("/{id}/versions/{versionNumber}")
    @ActionType("EDIT")
    @ApiOperation(value = "Upsert Action Version", notes = "Updates or inserts a specific version of a custom action.")
    public MystCustomActionVersion upsertVersion(@PathParam("id") String id, MystCustomActionVersion model) {
        return businessService.upsertVersion(id, model);
    }

    @POST
    @STATUS(Response.Status.CREATED)
    @Path("/{id}/versions/{versionNumber}/revisions")
    @ActionType("CREATE")
    @ApiOperation(value = "Create Action Revision", notes = "Creates a new revision for a custom action version.")
    public MystCustomActionRevision createRevision(@PathParam("id") String id,
                                                   @PathParam("versionNumber") String version,
                                                   MystCustomActionRevision model) {
        // The version number is passed as the raw path text, together with the action ID and the
        // submitted revision.
        return businessService.createRevision(id, version, model);
    }

    @GET
    @STATUS(Response.Status.OK)
    @Path("/{id}/versions/{versionNumber}/revisions")
    @ActionType("VIEW")
    @ApiOperation(value = "Get Action Revisions", notes = "Retrieves all revisions of a custom action version.")
    public List<MystCustomActionRevision> getRevisions(@PathParam("id") String id,
                                                       @PathParam("versionNumber") String version) {
        return businessService.getRevisions(id, version);
    }

    @Override
    protected String getDefautDetailFilter() {
        // Within this class, getVersions passes this value as its default filter, while getAction
        // passes null instead.
        return "content";
    }

    @GET
    @ActionType("VIEW")
    @ApiOperation(value = "Get Custom Actions", notes = "Retrieves a paginated list of custom actions.")
    public PaginatedResponse getCustomActions(@Context UriInfo uriInfo) {
        // All three stay at zero unless paging parameters arrive, so the other paths report a
        // total of zero.
        int limit = 0;
        int offset = 0;
        int totalCount = 0;
        List<MystCustomAction> actions = null;
        MultivaluedMap<String, String> queryParameters = uriInfo.getQueryParameters();
        if (queryParameters.size() > 0) {
            // Paging needs both limit and offset. With only one of them the request falls through
            // to the dataFilters check. With neither, the response carries a null list and a count
            // of zero.
            if (queryParameters.containsKey("limit") && queryParameters.containsKey("offset")) {
                // Only the first value of each parameter is used, and a non-numeric value makes
                // parseInt throw NumberFormatException.
                limit = Integer.parseInt(queryParameters.get("limit").get(0));
                offset = Integer.parseInt(queryParameters.get("offset").get(0));
                PaginationControl paginationControl = new PaginationControl(limit, offset);
                ActionSearchCriteria actionSearchCriteria = createActionSearchCriteria(queryParameters);
                actions = businessService.getCustomActions(actionSearchCriteria, paginationControl);
                // The total comes from a second call with the same criteria but no pagination, so
                // it counts every match and not just the page. With limit=10 and offset=20, the
                // list holds the window the service returns, while totalCount is the size of the
                // full match list, for example 57. A null page skips the second call and reports
                // zero.
                totalCount = (actions != null ?
                        businessService.getCustomActions(actionSearchCriteria, null).size() : 0);
            } else if (queryParameters.containsKey("dataFilters")) {
                // Every dataFilters value is passed in one String array, and totalCount stays zero
                // on this path.
                actions = businessService.query(queryParameters.get("dataFilters").stream().toArray(String[]::new));
            }
        }

        return new PaginatedResponse(actions, totalCount);
    }

    // Builds search criteria from the optional actionName and actionType parameters, using the
    // first value of each, and leaves a criterion unset when its parameter is absent. The action
    // type must match a CustomActionType constant name exactly, or valueOf throws
    // IllegalArgumentException.
    private ActionSearchCriteria createActionSearchCriteria(MultivaluedMap<String, String> queryParameters) {
        ActionSearchCriteria actionSearchCriteria = new ActionSearchCriteria();
        if (queryParameters.containsKey("actionName")) {
            actionSearchCriteria.setActionName(queryParameters.get("actionName").get(0));
        }
        if (queryParameters.containsKey("actionType")) {
            actionSearchCriteria.setActionType(CustomActionType.valueOf(queryParameters.get("actionType").get(0)));
        }
        return actionSearchCriteria;
    }
}
