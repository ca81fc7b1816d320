package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.security.core.RealmService;
import com.tortara.fusioncloud.security.model.Realm;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

/**
 * A REST resource which exposes CRUD operations for managing {@link Realm} entities, in
 * addition to the ability to query the data via a search API.
 */
@Component
@Path("/security/realm")
@Api(tags = { "Security > Realm" },
	 value = "/security/realm")
public class RealmResource extends AbstractCrudResource<Realm, RealmService> {

	@Override
	@ApiOperation(value = "Query Realms", notes = "Searches for realms based on criteria.")
	public List<Realm> query(UriInfo uriInfo) {

		// get returns null when the parameter is absent.
		List<String> externalIdList = uriInfo.getQueryParameters().get("externalId");
		if (externalIdList != null && externalIdList.size() > 0) {
			String externalId = externalIdList.get(0);
			// When a first externalId value is present, all other query parameters are ignored and
			// super.query is never called.
			if (externalId != null) {
				// search by external ID
				List<Realm> realms = new ArrayList<>();
				// The result always holds exactly one entry, whatever the lookup returns.
				realms.add(businessService.findByExternalId(externalId, new String[] { "properties" }));
				return realms;
			}
		}
		// capture all query parameters and dispatch to super class
		return super.query(uriInfo);
	}
}
