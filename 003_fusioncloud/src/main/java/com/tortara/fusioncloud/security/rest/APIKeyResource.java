/*
 * Exposes one user's API keys under /security/users/{id}/api-keys, passing the id path value
 * unchanged to UserService in each operation. POST creates a key and is marked CREATED, GET lists
 * the user's keys, and DELETE is marked NO_CONTENT.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.security.core.UserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A REST resource which provides create, read, update and delete operations on API Keys
 * based on user id.
 */
@Component
@Path("/security/users/{id}/api-keys")
@Api(tags = { "Security > API Key" },
	 value = "/security/users/{id}/api-keys")
public class APIKeyResource implements HttpResource {

	@Autowired
	private UserService userService;
	
	@POST
	@STATUS(Response.Status.CREATED)
	@ApiOperation(value = "Create API Key", notes = "Creates a new API Key for a user.")
	public String create(@PathParam("id") String id) {
		// Whatever string the service returns for the new key becomes the response body.
		return userService.createApiKeyForUser(id);
	}
	
	@GET
	@ApiOperation(value = "Query API Keys", notes = "Finds API Keys for a user.")
	public List<String> query(@PathParam("id") String id) {
		return userService.findApiKeysForUser(id);
	}
	
	@DELETE
	@STATUS(Response.Status.NO_CONTENT)
	@ApiOperation(value = "Delete API Key", notes = "Deletes the API Key for a user.")
	public void delete(@PathParam("id") String id) {
		// Only the user id is given, not a key, so the service decides which keys are removed.
		userService.deleteApiKeyForUser(id);
	}
}
