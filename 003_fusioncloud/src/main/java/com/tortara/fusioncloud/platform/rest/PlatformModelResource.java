/*
 * Exposes platform models over REST under /platform/models. It adds endpoints for versions,
 * revisions, CLI models, spot pricing and release-pipeline dissociation to the CRUD operations
 * inherited from AbstractCrudResource. Each method turns path, query and body values into
 * arguments for the shared businessService and returns its result unchanged, except findVersion,
 * which routes its result through checkNullModelAndReport. Every suppressComputed query flag is
 * inverted into a computationRequired argument before the service call. The two filter overrides
 * supply default filter strings, and query passes the list default to getDataFilters.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.infrastructure.model.CurrentSpotInstancePricing;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.platform.core.PlatformModelService;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.rest.STATUS;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path ("/platform/models")
@Api (value="/platform/models", tags="Platform > Platform Model")
public class PlatformModelResource extends AbstractCrudResource<PlatformModel, PlatformModelService> {
    
	@Override
	@ApiOperation(value = "Query Platform Models", notes = "Searches for platform models based on criteria.")
    public List<PlatformModel> query(UriInfo uriInfo) {
        // The criteria start empty, and a field is set only when its query parameter is present,
        // so an absent parameter leaves that criterion unset.
        PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
        
        Map<String, List<String>> parameters = uriInfo.getQueryParameters();        
        if(parameters.size() > 0) {
            // When a parameter is repeated, only its first value is used. blueprintVersion is read
            // only inside this branch, so a request with ?blueprintVersion=3 alone sets no
            // criterion.
            if(parameters.containsKey("blueprintId")) {
                searchCriteria.setBlueprintId(parameters.get("blueprintId").get(0));
                if(parameters.containsKey("blueprintVersion"))
                    searchCriteria.setBlueprintVersion(parameters.get("blueprintVersion").get(0));
            }
            // Boolean.valueOf gives true only for "true" in any letter case, so a value such as
            // "yes" or "1" sets the criterion to false.
            if(parameters.containsKey("hasActiveInstances"))                
                searchCriteria.setActiveInstances(Boolean.valueOf(parameters.get("hasActiveInstances").get(0)));
        }
        
        // The request and the default list filter string are both handed to getDataFilters, which
        // decides how they combine.
        return businessService.search(searchCriteria, getDataFilters(uriInfo, getDefautListFilter()));
    } 	
    
    @GET
    @ActionType ("VIEW")
    @Path ("{id}/cli-model")
    @Produces ({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Compute and Retrieve CLI Model", notes = "Computes and retrieves the CLI model for a platform model.")
    public SortedProperties computeAndRetrieveCliModel(
        @PathParam ("id") String id,
        @QueryParam ("suppressComputed")boolean suppressComputed) {    	
    	
    	// A missing suppressComputed parameter binds to false, so computation runs unless the
    	// caller explicitly asks to skip it.
    	boolean computationRequired = !suppressComputed;
    	// A null version number is passed here, while the versioned cli-model endpoint below
    	// passes its path value to the same service method.
    	return businessService.computeAndRetrieveCliModel(id, null, computationRequired);    	
    }
    
    @GET
    @ActionType ("VIEW")
    @Path ("{id}/versions/{versionNumber}/revisions")
    @ApiOperation(value = "Get Committed Revisions", notes = "Gets all committed revisions for a platform model version.")
    public List<EntityRevision> getCommittedRevisions(
        @PathParam ("id") String id, 
        @PathParam ("versionNumber") String versionNumber) {
        return businessService.getCommittedRevisions(id, versionNumber);
    }
    
    @PUT
    @ActionType ("EDIT")
    @Path ("{id}/versions/{versionNumber}")
    @ApiOperation(value = "Upsert Version", notes = "Updates or inserts a platform model version.")
    public PlatformModelVersion upsertVersion(
        @PathParam ("id") String id,
        @PathParam ("versionNumber") String versionNumber,
        PlatformModelVersion modelVersion) throws Exception {
    	
    	// PUT sends the whole body as the version. PATCH below passes the same three arguments to
    	// patchVersion instead.
    	return businessService.upsertVersion(id, versionNumber, modelVersion);
    }
    
    @POST
    @ActionType ("EDIT")
    @Path ("{id}/versions/{versionNumber}/commit")
    @ApiOperation(value = "Commit Revision", notes = "Commits a revision for a platform model version.")
    public PlatformModelVersion commitRevision(
    	@PathParam ("id") String id,
        @PathParam ("versionNumber") String versionNumber, 
        @QueryParam ("dataFilters") String dataFilters, 
        String commitMessage) {
    	
    	// The entire request body is taken as the commit message string.
    	return businessService.commitRevision(id, versionNumber, commitMessage);
    }
    
    @PATCH
    @ActionType ("EDIT")
    @Path ("{id}/versions/{versionNumber}")
    @ApiOperation(value = "Patch Version", notes = "Patches a platform model version.")
    public PlatformModelVersion patchVersion(
        @PathParam ("id") String id,
        @PathParam ("versionNumber") String versionNumber,
        PlatformModelVersion modelVersion) throws Exception {
    	
    	return businessService.patchVersion(id, versionNumber, modelVersion);
    }
    
    @GET
    @ActionType ("VIEW")
    @Path ("{id}/versions/{versionNumber}")    
    @ApiOperation(value = "Find Version", notes = "Finds a specific platform model version.")
    public PlatformModelVersion findVersion( 
        @PathParam ("id") String id,
        @PathParam ("versionNumber") String versionNumber,
        @QueryParam ("withoutBlueprint")boolean withoutBlueprint,
        @QueryParam ("suppressComputed")boolean suppressComputed,
        @QueryParam ("dataFilters") String dataFilters) throws Exception {
        
    	boolean expandReferences = true;
        
        // withoutBlueprint overrides suppressComputed. For example,
        // withoutBlueprint=true&suppressComputed=false still ends with computationRequired false,
        // expandReferences false and the blueprint flag false.
        if(withoutBlueprint) {
        	suppressComputed = true;
        	expandReferences = false;
        }
        
        boolean computationRequired = !suppressComputed;
        // "configuration" is the default handed to getDataFilters together with the request's
        // dataFilters string.
        String[] filters = getDataFilters(dataFilters, "configuration");
        
        // The positional flags are: include blueprint, expand references, compute, then the filter
        // array.
        PlatformModelVersion modelVersion = businessService.findVersion(id, versionNumber, !withoutBlueprint, expandReferences, computationRequired, filters);
        // The result goes to checkNullModelAndReport with both identifiers, so a null version is
        // not returned directly.
        return checkNullModelAndReport(id, versionNumber, modelVersion);
    }
    
    @GET
    @ActionType ("VIEW")
    @Path ("{id}/versions/{versionNumber}/cli-model")
    @Produces(MediaType.TEXT_PLAIN)
    @ApiOperation (value = "Compute and Retrieve Version CLI Model", notes = "Computes and retrieves the CLI model for a platform model version.")
    public SortedProperties computeAndRetrieveVersionCliModel (
        @PathParam ("id") String id,
        @PathParam ("versionNumber") String versionNumber,		
        @QueryParam ("suppressComputed")boolean suppressComputed) {
    	
    	boolean computationRequired = !suppressComputed;
    	
    	return businessService.computeAndRetrieveCliModel(id, versionNumber, computationRequired);    	
    }
    
    @DELETE
    @ActionType ("DELETE")
    @Path ("{id}/versions/{versionNumber}")
    @STATUS (Response.Status.NO_CONTENT)
    @ApiOperation (value = "Delete Version", notes = "Deletes a platform model version.")
    public void deleteVersion (
        @PathParam ("id") String id, 
        @PathParam ("versionNumber") String versionNumber,
        @QueryParam ("hardDelete") boolean hardDelete) throws Exception {
        
        // hardDelete binds to false when omitted. @STATUS declares 204 No Content, since the
        // method returns nothing.
        businessService.deleteVersion(id, versionNumber, hardDelete);
    }
    
    @POST
    @Path ("/check-spot-pricing")
    @ActionType ("EDIT")
    @ApiOperation (value = "Check Spot Pricing", notes = "Checks the current spot instance pricing.")
    public List<CurrentSpotInstancePricing> checkSpotPricing (List<CurrentSpotInstancePricing> currentSpotInstancePricing) throws Exception {    	
    	// The posted list is passed to the service as is, and the list the service returns becomes
    	// the response body.
    	return businessService.checkSpotPricing(currentSpotInstancePricing);
    }
    
    @Override
    protected String getDefautDetailFilter() {
        // These are comma-separated, dotted property paths used as the default detail filter.
        return "blueprint.currentVersion,infrastructure,currentVersion.configuration,instance.currentAction";
    }

    @Override
    protected String getDefautListFilter() {
        // This is the list default that query passes to getDataFilters.
        return "blueprint.currentVersion,currentVersion.blueprintVersion,instance,instance.currentAction,instance.serviceTemplate";
    }
    
    @DELETE
    @Path ("{id}/dissociate-stages-from-release-pipelines")
    @ActionType ("DELETE")
    @ApiOperation (value = "Dissociate Stages from Release Pipelines", notes = "Dissociates stages from release pipelines for a platform model.")
    public void dissociatePlatformInstanceFromReleasePipeline(
        @PathParam ("id") String id) { 		
    	// Only the model id is passed; which stages and pipelines are affected is decided by the
    	// service.
    	businessService.dissociatePlatformInstanceFromReleasePipeline(id);
    }
}
