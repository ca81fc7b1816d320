/*
 * Extends the generic CRUD resource for UserPreference, using the inherited businessService, and
 * adds endpoints for per-user, global and database-maintenance preferences. Bodies that set
 * preferences arrive as string maps whose entries are read by key. It overrides update to pass
 * results through the base class's null check, findOne to change auditing, and query to turn an id
 * filter into a single lookup; everything else goes straight to the service.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.administration.core.UserPreferenceService;
import com.tortara.fusioncloud.administration.model.DatabaseMaintenancePreferences;
import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.security.model.NoAudit;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Path("/administration/preferences")
@Api(
		value = "/administration/preferences",
		tags = "Administration > User Preferences"
)
public class UserPreferenceResource extends AbstractCrudResource<UserPreference, UserPreferenceService>
{
	private static final Logger logger = LoggerFactory.getLogger(UserPreferenceResource.class);

	/**
	 * Query-parameter key that query checks before it falls back to the generic search.
	 */
	private static final String ID = "id";

	@Path("/user-preferences")
	@POST
	@ApiOperation(
	value = "Set user preference",
		notes = "Sets a preference for a specific user."
	)
	public UserPreference setPreference(Map<String, String> prefInfo)
	{
		// A body that lacks any of these keys passes null for that argument instead of being
		// rejected here.
		return businessService.setPreference(prefInfo.get("userId"), prefInfo.get("name"), prefInfo.get("value"));
	}

	@Path("/user-preferences")
	@GET
	@ApiOperation(
		value = "Get user preference",
		notes = "Gets a preference for a specific user."
	)
	public String getPreference(@QueryParam("name") String prefName, @QueryParam("userId") String userId)
	{
		UserPreference result = businessService.findByNameAndUserId(prefName, userId);

		// When no preference matches the name and user, the method returns null and JAX-RS sends
		// an empty response instead of an error.
		if (result == null)
		{
			return null;
		}

		return result.getValue();
	}

	@Override
	public UserPreference update(String id, UserPreference model)
	{
		UserPreference updatedModel = businessService.update(id, model);

		// The service result goes, with the requested id, to the inherited
		// checkNullModelAndReport, whose return value becomes the response.
		return checkNullModelAndReport(id, updatedModel);
	}

	/**
	 * NoAudit with excludeFailures set changes only how this read is audited; the lookup itself is
	 * the inherited findOne.
	 */
	@NoAudit(excludeFailures = true)
	@Override
	public UserPreference findOne(String id, UriInfo uriInfo)
	{
		return super.findOne(id, uriInfo);
	}

	@Override
	public List<UserPreference> query(UriInfo uriInfo)
	{
		// getQueryParameters keeps every value for a key, but only the first id is used; for
		// example, ?id=a&id=b looks up only a and returns a one-element list, ignoring any other
		// filters.
		List<String> idList = uriInfo.getQueryParameters().get(ID);
		if (idList != null && idList.size() > 0)
		{
			String prefId = idList.get(0);
			if (prefId != null)
			{
				List<UserPreference> userPreferences = new ArrayList<>();
				userPreferences.add(businessService.findOne(prefId));
				return userPreferences;
			}
		}
		// With no id parameter, the base class's generic query handles the request.
		return super.query(uriInfo);
	}

	@ApiOperation(
		value = "Delete all user preferences",
		notes = "Deletes all preferences for a given user."
	)
	@DELETE
	public void deleteAll(List<UserPreference> models)
	{
		// The body of a DELETE on the base path is the list of preference models to delete.
		businessService.deleteAll(models);
	}

	@Path("/database-maintenance-preferences")
	@GET
	@ApiOperation(
		value = "Get database maintenance preferences",
			notes = "Gets the database maintenance preferences."
	)
	public DatabaseMaintenancePreferences getDatabaseMaintenancePreferences()
	{
		return businessService.getDatabaseMaintenancePreferences();
	}

	@Path("/database-maintenance-preferences")
	@POST
	@ApiOperation(
		value = "Set database maintenance preferences",
		notes = "Sets the database maintenance preferences."
	)
	public void setDatabaseMaintenancePreferences(DatabaseMaintenancePreferences dbPrefs)
	{
		businessService.setDatabaseMaintenancePreferences(dbPrefs);
	}

	@Path("/global-preferences")
	@POST
	@ApiOperation(
		value = "Set global preference",
		notes = "Sets a global preference."
	)
	public UserPreference setGlobalPreference(Map<String, String> prefInfo)
	{
		// Only the preference name is logged, not its value.
		logger.info("Setting Global Preference: {}",  prefInfo.get("name"));
		return businessService.setGlobalPreference(prefInfo.get("name"),  prefInfo.get("value"));
	}

	@Path("/global-preferences")
	@GET
	@ApiOperation(
		value = "Get global preference",
		notes = "Gets a global preference."
	)
	public UserPreference getGlobalPreference(@QueryParam("name") String name)
	{
		return businessService.getGlobalPreference(name);
	}
}
