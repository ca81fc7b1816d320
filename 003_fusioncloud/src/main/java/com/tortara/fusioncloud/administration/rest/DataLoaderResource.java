/*
 * Provides one POST endpoint at /administration/seed-data that starts the seed-data loader through
 * DataLoaderService.trigger and returns no body.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.administration.core.DataLoaderService;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.STATUS;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/administration/seed-data")
@Api(
		value = "/administration/seed-data",
		tags = "Administration > Seed Data"
)
public class DataLoaderResource implements HttpResource
{
	@Autowired
	private DataLoaderService businessService;

	/**
	 * STATUS is a project annotation that names NO_CONTENT as the response status for this void
	 * method; since the method takes no parameters, every POST to the base path runs the loader.
	 */
	@POST
	@STATUS(Response.Status.NO_CONTENT)
	@ApiOperation(
			value = "Trigger data loader",
			notes = "Triggers the seed data loader."
	)
	public void trigger()
	{
		businessService.trigger();
	}
}
