/*
 * Exposes one POST endpoint under /administration/cache that clears a single named cache. It hands
 * the cacheName query parameter straight to the injected CacheService, and the class keeps no
 * other state.
 */
package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.administration.core.CacheService;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/administration/cache")
@Api(
		value = "/administration/cache",
		tags = "Administration > Cache"
)
public class CacheResource implements HttpResource
{
	@Autowired
	private CacheService cacheService;

	@POST
	@Path("/clear")
	@ApiOperation(
			value = "Clear a cache",
			notes = "Clears a specific cache by name.",
			authorizations = @Authorization("mystApiKey")
	)
	public void clearCache(@QueryParam("cacheName") String cacheName)
	{
		// The name is passed on unchecked; if the request has no cacheName query parameter, JAX-RS
		// supplies null here.
		cacheService.clearCache(cacheName);
	}
}
