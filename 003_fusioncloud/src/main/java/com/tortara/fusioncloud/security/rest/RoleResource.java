/*
 * Adds role-specific endpoints to the generic CRUD resource for Role entities under
 * /security/roles. query replaces the inherited search with one driven by a RoleSearchCriteria,
 * built from the query parameters it recognises. Two POST endpoints pass a role id to
 * RoleService's activate and deactivate methods.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.security.core.RoleService;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;
import com.tortara.fusioncloud.security.model.RoleType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

/**
 * A REST resource which exposes basic CRUD operations for managing {@link Role} entities, in
 * addition to the ability to query the data via a search API.
 */
@Component
@Path("/security/roles")
@Api(tags = { "Security > Roles" },
	 value = "/security/roles")
public class RoleResource extends AbstractCrudResource<Role, RoleService> {

	@Override
	@ActionType("SEARCH")
	public List<Role> query(UriInfo uriInfo) {

		// build search criteria
		RoleSearchCriteria criteria = new RoleSearchCriteria();

		// Parameters other than the six checked below are ignored, and each filter uses only the
		// first value given.
		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		if (parameters.size() > 0) {
			if (parameters.containsKey("roleType")) {
				// valueOf needs the exact enum constant name, including case; any other text
				// throws IllegalArgumentException.
				RoleType roleType = RoleType.valueOf(parameters.get("roleType").get(0));
				// The with methods return the criteria to keep, so each result is assigned back
				// before the next filter is added.
				criteria = criteria.withRoleType(roleType);
			}
			if (parameters.containsKey("resourceType")) {
				criteria = criteria.withResourceType(parameters.get("resourceType").get(0));
			}
			if (parameters.containsKey("resourceId")) {
				criteria = criteria.withResourceId(parameters.get("resourceId").get(0));
			}
			if (parameters.containsKey("actionType")) {
				criteria = criteria.withActionType(parameters.get("actionType").get(0));
			}
			if (parameters.containsKey("environmentId")) {
				criteria = criteria.withEnvironmentId(parameters.get("environmentId").get(0));
			}
			if (parameters.containsKey("status")) {
				// As with roleType, the status text must match an EntityState constant name
				// exactly or IllegalArgumentException is thrown.
				EntityState status = EntityState.valueOf(parameters.get("status").get(0));
				criteria = criteria.withStatus(status);
			}
		}
		// When no recognised parameter is given, the criteria stay empty and are passed to search
		// as they are.
		return businessService.search(criteria);
	}
	
	@POST
	@Path("{id}/activate")
	@ApiOperation(value = "Activate Role", notes = "Activates a role.")
	public void activate(@PathParam("id") String id) {
		// The id path value is passed unchanged, and the endpoint returns no body.
		businessService.activate(id);
	}

	@POST
	@Path("{id}/deactivate")
	@ApiOperation(value = "Deactivate Role", notes = "Deactivates a role.")
	public void deactivate(@PathParam("id") String id) {
		businessService.deactivate(id);
	}
}
