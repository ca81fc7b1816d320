/*
 * Maps the server-configuration administration endpoints onto ConfigurationService: a POST that
 * reloads configuration, plus GET, PATCH and DELETE on the properties sub-path that read, add or
 * update, and remove properties. Each method forwards its request body or the service's result
 * without transforming it, so any validation or persistence is left to the service.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.administration.core.ConfigurationService;
import com.tortara.fusioncloud.administration.model.ReloadConfiguration;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.security.model.NoAudit;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/administration/configuration")
@Api(
		value = "/administration/configuration",
		tags = "Administration > Configuration"
)
public class ConfigurationResource implements HttpResource
{
	@Autowired
	ConfigurationService configurationService;

	/**
	 * Marked NoAudit, unlike the properties endpoints; the request body is read into a
	 * ReloadConfiguration and passed to loadConfiguration as is.
	 */
	@POST
	@Path("reload")
	@NoAudit
	@ApiOperation(
			value = "Reload configuration",
			notes = "Reloads the server configuration."
	)
	public void reload(ReloadConfiguration configuration)
	{
		configurationService.loadConfiguration(configuration);
	}

	/**
	 * PATCH is the project's own annotation rather than a javax.ws.rs one; the body map pairs each
	 * property name with its new value.
	 */
	@PATCH
	@ActionType("EDIT")
	@Path("properties")
	@ApiOperation(
			value = "Patch properties",
			notes = "Adds or updates one or more properties."
	)
	public void patch(Map<String, String> properties)
	{
		configurationService.patchProperties(properties);
	}

	@GET
	@ActionType("VIEW")
	@Path("properties")
	@ApiOperation(
			value = "Get properties",
			notes = "Retrieves all server properties."
	)
	public Properties getProperties()
	{
		return configurationService.getProperties();
	}

	/**
	 * The DELETE request body is the list of property names to remove.
	 */
	@DELETE
	@Path("properties")
	@ApiOperation(
			value = "Remove properties",
			notes = "Removes one or more properties."
	)
	public void removeProperties(List<String> properties)
	{
		configurationService.removeProperties(properties);
	}
}
