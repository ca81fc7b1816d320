/*
 * Extends the generic CRUD resource for Workspace and adds sub-resources for a workspace's
 * resources and users at /{id}/resources and /{id}/users. Each GET returns the current list from
 * the inherited WorkspaceService. Each PUT sends a full list and returns whatever list the service
 * gives back.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.administration.core.WorkspaceService;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.springframework.stereotype.Component;

@Component
@Path("/administration/workspaces")
@Api(
		value = "/administration/workspaces",
		tags = "Administration > Workspaces"
)
public class WorkspaceResource extends AbstractCrudResource<Workspace, WorkspaceService>
{
	/**
	 * The id path segment is bound to workspaceId and passed unchanged; nothing here checks that
	 * the workspace exists.
	 */
	@GET
	@Path("/{id}/resources")
	@ApiOperation(
			value = "Get workspace resources",
			notes = "For getting all the resources for a workspace"
	)
	public List<Resource> getResources(@PathParam("id") String workspaceId)
	{
		return businessService.getResources(workspaceId);
	}

	@PUT
	@Path("/{id}/resources")
	@ApiOperation(
			value = "Update workspace resources",
			notes = "For updating all the resources for a workspace"
	)
	public List<Resource> upsertResources(@PathParam("id") String workspaceId, List<Resource> resources)
	{
		// The response is the list the service returns, so clients should read it rather than
		// assume it equals the list they sent.
		return businessService.upsertResources(workspaceId, resources);
	}

	@GET
	@Path("/{id}/users")
	@ApiOperation(
			value = "Get workspace users",
			notes = "For getting all the users for a workspace"
	)
	public List<User> getUsers(@PathParam("id") String workspaceId)
	{
		return businessService.getUsers(workspaceId);
	}

	@PUT
	@Path("/{id}/users")
	@ApiOperation(
			value = "Update workspace users",
			notes = "For updating all the users for a workspace"
	)
	public List<User> upsertUsers(@PathParam("id") String workspaceId, List<User> users)
	{
		// Behaves like upsertResources: the service receives the whole user list for the workspace
		// and supplies the list returned to the caller.
		return businessService.upsertUsers(workspaceId, users);
	}
}
