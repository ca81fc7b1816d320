/*
 * Lets clients change the security provider setup and read a realm's settings by provider type.
 * Updates pass a string map straight to SecurityProviderService. Reads go to
 * RealmPersistenceService and flatten the realm's properties into one JSON object.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.security.core.SecurityProviderService;
import com.tortara.fusioncloud.security.model.IdentityProviderResponse;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.RealmProperty;
import com.tortara.fusioncloud.security.persistence.RealmPersistenceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.naming.NamingException;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A rest resource which lets the client manage the security provider
 * configuration.
 */
@Component
@Path("/security/provider")
@Api(tags = { "Security > Provider" },
	 value = "/security/provider")
public class SecurityProviderResource implements HttpResource {

	@Autowired
	private SecurityProviderService providerService;

	@Autowired
	private RealmPersistenceService realmPersistenceService;

	@POST
	@ApiOperation(value = "Update Provider Configuration", notes = "Updates the security provider configuration.")
	public IdentityProviderResponse updateProviderConfiguration(Map<String, String> providerInfo) throws NamingException {
		// NamingException, the JNDI error type, is declared so that it can propagate from the
		// service to the caller unchanged.
		return providerService.updateProviderConfiguration(providerInfo);
	}

	@GET
	@Path("/{type}")
	@ApiOperation(value = "Find Realm By Type", notes = "Finds a realm by its type.")
	public String findRealmByType(@PathParam("type") String providerType) {
		Realm realm = realmPersistenceService.findByType(providerType);
		JSONObject jsonObject = new JSONObject();
		// An unknown type gives an empty object, {}, rather than an error.
		if (realm != null) {
			for (RealmProperty realmProperty : realm.getProperties()) {
				// Each property key becomes a JSON field; when two properties share a key, put
				// keeps the later value, so keys url and url give one url field.
				jsonObject.put(realmProperty.getKey(), realmProperty.getValue());
			}
		}
		return jsonObject.toString();
	}
}
