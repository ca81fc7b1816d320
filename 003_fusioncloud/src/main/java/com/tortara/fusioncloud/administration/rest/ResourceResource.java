/*
 * Offers a single GET at /administration/resources that searches resources by name and type query
 * parameters. It delegates entirely to ResourceService.search and returns the service's list
 * unchanged.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.metadata.core.ResourceService;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/administration/resources")
@Api(
		value = "/administration/resources",
		tags = "Administration > Resources"
)
public class ResourceResource implements HttpResource
{

	@Autowired
	private ResourceService businessService;

	/**
	 * The nickname gives the operation its own Swagger id; an omitted query parameter reaches the
	 * service as null, and the service decides what a null filter means.
	 */
	@GET
	@ApiOperation(
		value = "Query resources",
		notes = "Searches for resources by name and/or type.",
		nickname = "queryResource"
	)
	public List<Resource> query(@QueryParam("resourceName") String resourceName, @QueryParam("resourceType") String resourceType)
	{
		return businessService.search(resourceName, resourceType);
	}
}
