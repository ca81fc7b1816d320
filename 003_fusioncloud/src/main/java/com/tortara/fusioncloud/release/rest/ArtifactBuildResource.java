/*
 * Handles one artifact build, addressed by artifact external id, user version and build number,
 * all taken from the class-level path. A PUT registers a build reported by a CI server through
 * ArtifactBuildService. A GET reads the build back through ArtifactService, narrowing the returned
 * detail by comma-separated data filters.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.core.ArtifactBuildService;
import com.tortara.fusioncloud.release.core.ArtifactService;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/release-management/artifacts/{externalId}/versions/{userVersion}/builds/{buildNumber}")
@Api(value = "/release-management/artifacts/{externalId}/versions/{userVersion}/builds/{buildNumber}", tags = "Release > Artifact Build")
public class ArtifactBuildResource implements HttpResource {

	/**
	 * Used only for registration; lookups go through artifactService instead.
	 */
	@Autowired
	private ArtifactBuildService businessService;
	@Autowired
	private ArtifactService artifactService;

	@PUT
	@ApiOperation(value = "Register Artifact Build", notes = "Registers a new artifact build.")
	public ArtifactBuild registerArtifactBuild(@PathParam("externalId") String rootArtifactId,
			@PathParam("userVersion") String userVersion, @PathParam("buildNumber") String buildNumber,
			ArtifactBuild artifactBuild) {
		return businessService.registerCIServerArtifactBuild(rootArtifactId, userVersion, buildNumber, artifactBuild);
	}

	@GET
	@ActionType("VIEW")
	@ApiOperation(value = "Get Artifact Build", notes = "Gets an artifact build.")
	public ArtifactBuild getArtifactBuild(@PathParam("externalId") String artifactId,
			@PathParam("userVersion") String userVersion, @PathParam("buildNumber") String buildNumber,
			@QueryParam("dataFilters") String filters) {
		// The fourth argument is always null. Filters come from the query parameter, or failing
		// that from the default detail filter.
		return artifactService.findArtifactBuild(artifactId, userVersion, buildNumber, null, getDataFilters(filters, getDefautDetailFilter()));
	}

	/**
	 * Returns null, so without a dataFilters query parameter no filters are applied. Being
	 * protected, it can be overridden to supply a default list.
	 */
	protected String getDefautDetailFilter() {
		return null;
	}

	/**
	 * An explicit parameter takes precedence over the default: "a,b" yields [a, b], and if both
	 * are null the result is an empty array rather than null. String.split drops trailing empty
	 * strings but keeps inner ones, so "a,,b" gives [a, , b].
	 */
	protected String[] getDataFilters(String filterParameter, String defaultFilter) {
		String[] dataFilters = {};
		if (filterParameter != null) {
			dataFilters = filterParameter.split(",");
		} else if (defaultFilter != null) {
			dataFilters = defaultFilter.split(",");
		}
		return dataFilters;
	}
}
