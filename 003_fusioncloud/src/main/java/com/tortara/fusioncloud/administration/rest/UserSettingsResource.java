/*
 * Reads and replaces a user's settings at /administration/user-settings/{user}/settings. GET loads
 * the User through UserSettingsService and flattens the property set of its data bag into a
 * name-to-value map; PUT hands the whole incoming map to the service.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.administration.core.UserSettingsService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.security.model.User;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/administration/user-settings")
@Api(
		value = "/administration/user-settings",
		tags = "Administration > User Settings"
)
public class UserSettingsResource implements HttpResource
{
	@Autowired
	private UserSettingsService service;

	@GET
	@Path("/{user}/settings")
	@ActionType("VIEW")
	@ApiOperation(
		value = "Get user settings",
		notes = "Gets all settings for a specific user."
	)
	public Map<String, String> getUserSettings(@PathParam("user") String userName)
	{
		User user = service.getUser(userName);
		Map<String, String> properties = new HashMap<>();

		// A user without a data bag gets an empty map rather than an error.
		if (user.getDataBag() != null)
		{
			return getSettings(user.getDataBag().getProperties(), properties);
		}
		else
		{
			return properties;
		}
	}

	@PUT
	@Path("/{user}/settings")
	@ActionType("EDIT")
	@ApiOperation(
		value = "Update user settings",
		notes = "Updates all settings for a specific user."
	)
	public void updateUserSettings(@PathParam("user") String userName, Map<String, String> settings)
	{
		service.updateUserSettings(userName, settings);
	}

	/**
	 * Fills the caller's map as the set is iterated; if two properties share a name, the one
	 * iterated last wins, because put replaces the earlier value.
	 */
	private Map<String, String> getSettings(Set<Property> propertySet, Map<String, String> properties)
	{
		for (Property property : propertySet)
		{
			properties.put(property.getName(), property.getValue());
		}

		return properties;
	}

}
