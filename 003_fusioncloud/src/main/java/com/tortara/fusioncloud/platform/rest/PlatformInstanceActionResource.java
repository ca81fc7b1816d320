/*
 * Exposes the actions recorded against one platform instance over REST, with each request scoped
 * by the instance id in the path and each call passed to PlatformInstanceService. Creating an
 * action is the one place here that checks permission in code. It maps the requested action type
 * to a permission name, stores that name on the current MessageContext and asks
 * AuthorizationHelper to decide before anything is created. Listing reads limit, offset and filter
 * values from the query string and builds a search criteria object. It returns one page, plus the
 * total match count on the first page only.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.model.enumr.LifecycleStatus;
import com.tortara.fusioncloud.model.enumr.TemporalState;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionSearchCriteria;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.security.core.helper.AuthorizationHelper;
import com.tortara.fusioncloud.security.model.DeferAuthorization;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/platform/instances/{id}/actions")
@ResourceType("PLATFORM_INSTANCE")
@Api(value= "/platform/instances/{id}/actions", tags = "Platform > Platform Instance Action")
public class PlatformInstanceActionResource implements HttpResource {

    
	@Autowired
	private PlatformInstanceService businessService;

	@Autowired
	AuthorizationHelper authorizationHelper;

	/**
	 * Authorization is deferred so it can depend on the body: the permission checked is the one
	 * resolveActionType derives from the action's type, not the VIEW value on the annotation.
	 */
	@POST
	@STATUS(Response.Status.CREATED)
	@DeferAuthorization
   	@ActionType("VIEW")
	@ApiOperation(value = "Create Action", notes = "Creates a new platform instance action.")
    public PlatformInstanceAction create(@PathParam("id") String id, PlatformInstanceAction action) {
		MessageContext context = MessageContextAccessor.current();
		
		// resolve the action type
		context.action().setAttribute("action_type", resolveActionType(action));

		// The helper works from the action_type attribute set just above, so this call must come
		// after it; its outcome is recorded on the context, which the next line reads.
		authorizationHelper.authorize(context);
		if (!context.isAccessAuthorized()) {
			// throw a 403 error if access is not authorized
			throw new ForbiddenException(); 
		}else {
	        // Reached only when access was granted, so a refused request creates no action.
	        return businessService.createAction(id, action);
		}
    }

	@GET
	@ActionType("VIEW")
	@Path("{actionId}")
	@ApiOperation(value = "Find Action", notes = "Finds a platform instance action by its ID.")
    public PlatformInstanceAction findOne(@PathParam("id") String instanceId, @PathParam("actionId") String actionId) {
		return businessService.getAction(instanceId, actionId);
    }

	@GET
   	@ActionType("VIEW")
	@Path("{actionId}/execution-log")
	@ApiOperation(value = "Get Execution Log", notes = "Gets the execution log for a platform instance action.")
    public String getExecutionLog(@PathParam("id") String instanceId, @PathParam("actionId") String actionId) {
		return businessService.getExecutionLog(instanceId, actionId);
    }

	/**
	 * Skip and abort take the BASIC_OPERATIONS permission from the annotation, whereas create's
	 * permission depends on the action's type.
	 */
	@POST
   	@ActionType("BASIC_OPERATIONS")
	@Path("{actionId}/skip")
	@ApiOperation(value = "Skip Action", notes = "Skips a platform instance action.")
    public void skip(@PathParam("id") String instanceId, @PathParam("actionId") String actionId) {
		businessService.skipAction(instanceId, actionId);
    }
	
	@POST
   	@ActionType("BASIC_OPERATIONS")
	@Path("{actionId}/abort")
	@ApiOperation(value = "Abort Action", notes = "Aborts a platform instance action.")
    public void abort(@PathParam("id") String instanceId, @PathParam("actionId") String actionId) {
		businessService.abortAction(instanceId, actionId);
    }
	
	/**
	 * Maps an action type to the permission name checked on create. START, STOP and RESTART share
	 * BASIC_OPERATIONS, and UPDATE, CHECK_FOR_DRIFT and RESET_DRIFT share UPDATE. CUSTOM_ACTION
	 * needs ADVANCED_OPERATIONS, and PROVISION, TERMINATE and PATCH map to names equal to their
	 * own. Any other type, a null type included, falls through to null. The action itself must not
	 * be null, since its type is read first.
	 */
	private String resolveActionType(PlatformInstanceAction action) {
		
		if(action.getType() == PlatformInstanceActionType.PROVISION ) {
			return "PROVISION";
		}else if(action.getType() == PlatformInstanceActionType.TERMINATE) {
			return "TERMINATE";
		}else if(action.getType() == PlatformInstanceActionType.START 
				|| action.getType() == PlatformInstanceActionType.STOP
				|| action.getType() == PlatformInstanceActionType.RESTART) {
			return "BASIC_OPERATIONS";
		}else if(action.getType() == PlatformInstanceActionType.UPDATE ||
				action.getType() == PlatformInstanceActionType.CHECK_FOR_DRIFT ||
				action.getType() == PlatformInstanceActionType.RESET_DRIFT ) {
			return "UPDATE"; 
 		}else if(action.getType() == PlatformInstanceActionType.PATCH) {
 			return "PATCH";
		}else if(action.getType() == PlatformInstanceActionType.CUSTOM_ACTION) {
			return "ADVANCED_OPERATIONS";
		}
		
		return null;
	}

	@GET
	@ActionType("VIEW")
    @ApiOperation(value = "Query Actions", notes = "Searches for platform instance actions based on criteria.")
    public PaginatedResponse query(@PathParam("id") String instanceId, @Context UriInfo uriInfo) {
    	
		// With no limit or offset in the query string, the first 15 actions are returned.
		int limit = 15;
		int offset = 0;
		int totalCount = 0;
		
		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		// Only the first value of a repeated parameter is used, and a value that is not a whole
		// number makes parseInt throw NumberFormatException, failing the request.
		if(parameters.size() > 0 ) {
			if(parameters.containsKey("limit")) {
				limit = Integer.parseInt(parameters.get("limit").get(0).toString());
			}
			if(parameters.containsKey("offset")) {
				offset = Integer.parseInt(parameters.get("offset").get(0).toString());
			}
		}
		
		// pagination control
		PaginationControl paginationControl = new PaginationControl(limit, offset);

		//create search criteria
		PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria = createActionHistorySearchCriteria(parameters);

		//fetch events
    	List<PlatformInstanceAction> events = businessService.getInstanceActions(instanceId, platformInstanceActionSearchCriteria, paginationControl);

		//fetch total count
		if(paginationControl.getOffset() == 0) {
			// The count query runs only at offset 0, so later pages report a total of 0. For
			// example, limit=15&offset=30 returns that page with totalCount 0, and a client
			// needing the total reads it from the first page. A null event list also gives 0.
			totalCount = 
				events != null ? businessService.getInstanceActionCount(instanceId, platformInstanceActionSearchCriteria).intValue() : 0;
		}

    	//create response object
        return new PaginatedResponse(events, totalCount);
    }

	/**
	 * Turns query parameters into filters, each set only when present. The user value is used as
	 * given, description is parsed as an action type name, status as a LifecycleStatus and
	 * temporalState as a TemporalState. Each enum value must match a constant name exactly, case
	 * included, or valueOf throws IllegalArgumentException.
	 */
	private PlatformInstanceActionSearchCriteria createActionHistorySearchCriteria(Map<String, List<String>> parameters) {
		
		PlatformInstanceActionSearchCriteria platformInstanceActionSearchCriteria =
			new PlatformInstanceActionSearchCriteria();
		
		if(parameters.size() > 0 ) {
			if(parameters.containsKey("user")) {
				platformInstanceActionSearchCriteria.setUser(parameters.get("user").get(0));
		}

		if(parameters.containsKey("description")) {
			platformInstanceActionSearchCriteria.setType(
				PlatformInstanceActionType.valueOf(parameters.get("description").get(0)));
		}

		if(parameters.containsKey("status")) {
			platformInstanceActionSearchCriteria.setStatus(
				LifecycleStatus.valueOf(parameters.get("status").get(0)));
		}
		
		if(parameters.containsKey("temporalState")) {
			platformInstanceActionSearchCriteria.setTemporalState(
				TemporalState.valueOf(parameters.get("temporalState").get(0)));
		}

	}

		// With no query parameters, an empty criteria object is returned.
		return platformInstanceActionSearchCriteria;
	}

	
	
}
