/*
 * Returns, by GET, the hierarchy of a root artifact at one user version; both the class and its
 * single endpoint are marked deprecated. Each request is logged with both path values and then
 * passed unchanged to ArtifactHierarchyService, whose result is returned as is.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.artifact.model.ArtifactHierarchy;
import com.tortara.fusioncloud.release.core.ArtifactHierarchyService;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/release-management/artifacts/{id}/versions/{userVersion}/hierarchy")
@Deprecated
@Api(value = "/release-management/artifacts/{id}/versions/{userVersion}/hierarchy", tags = "Release > Artifact Hierarchy")
public class ArtifactHierarchyResource implements HttpResource {

	private static final Logger logger = LoggerFactory.getLogger(ArtifactHierarchyResource.class);
	@Autowired
	private ArtifactHierarchyService businessService;

	@GET
	@Deprecated
	@ApiOperation(value = "Retrieve Artifact Hierarchy", notes = "Retrieves the hierarchy for an artifact.")
	public ArtifactHierarchy retrieve(@PathParam("id") String rootArtifactId,
			@PathParam("userVersion") String userVersion) {
		// Logs at info level on every call, so each lookup leaves a trace of the artifact id and
		// version that were requested.
		logger.info("Retrieving hierarchy for root artifact - {}, version - {}", rootArtifactId, userVersion);
		return businessService.retrieveHierarchy(rootArtifactId, userVersion);
	}
}
