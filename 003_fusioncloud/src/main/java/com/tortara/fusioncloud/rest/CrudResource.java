package com.tortara.fusioncloud.rest;

import com.tortara.fusioncloud.model.Model;
import com.tortara.fusioncloud.model.annotations.ActionType;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * A generic data resource exposing CRUD operations over HTTP.
 */
public interface CrudResource<S extends Model> extends HttpResource {

	/**
	 * Creates a resource and returns it back.
	 *
	 * @param model The model to be created
	 * @return Returns back the created model
	 */
	@POST
	@STATUS(Response.Status.CREATED)
	S create(S model);

	/**
	 * Retrieves a list of all resources qualifying the query parameters in the URI.
	 *
	 * <p>
	 * Note that a list of resources can be long. Use pagination to ensure that
	 * we are deliberate in choosing the number of resources that we report back.
	 *
	 * @param uriInfo The URI info pass in by the JAX-RS implementation
	 * @return Returns a list of resources.
	 */

	@GET
	@ActionType("VIEW")
	List<S> query(@Context UriInfo uriInfo);

	/**
	 * Retrieves an individual resource based on the resource ID passed in.
	 *
	 * @param id      The ID of the resource to be retrieved
	 * @param uriInfo The URI info pass in by the JAX-RS implementation
	 * @return Returns the resource.
	 */

	@GET
	@Path("/{id}")
	@ActionType("VIEW")
	S findOne(@PathParam("id") String id, @Context UriInfo uriInfo);



	/**
	 * Updates a resource.
	 *
	 * @param model The model to be updated
	 */
	@PUT
	@Path("/{id}")
	@ActionType("EDIT")
	S update(@PathParam("id") String id, S model);

	/**
	 * Partially updates a resource. Only the properties that are supplied
	 * as part of the model json will be considered for update. In other
	 * properties, the database's property values will be retained.
	 *
	 * @param model The model to be updated
	 */

	@PATCH
	@Path("/{id}")
	@ActionType("EDIT")
	S patch(@PathParam("id") String id, S model);

	/**
	 * Deletes the resource with the Id passed in as part of the URL path.
	 *
	 * @param id The ID of the resource to be deleted
	 */
	@DELETE
	@Path("/{id}")
	@STATUS(Response.Status.NO_CONTENT)
	void delete(@PathParam("id") String id, @QueryParam("hardDelete") boolean hardDelete);

}
