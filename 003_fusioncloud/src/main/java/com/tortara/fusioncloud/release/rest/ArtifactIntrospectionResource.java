/*
 * Exposes artifact discovery against external instances. Its endpoints list instances already
 * synchronized, introspect one instance, synchronize chosen artifacts from it, trigger a manual
 * sync and test connectivity. Each endpoint passes its input straight to
 * ArtifactIntrospectionService with no logic of its own. All endpoints except checkConnectivity
 * carry the SYNCHRONIZE_FROM_CLOUD action type, under the ARTIFACT resource type set on the class.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionRequest;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionResponse;
import com.tortara.fusioncloud.release.artifact.model.ArtifactSynchronizationPayload;
import com.tortara.fusioncloud.release.artifact.model.SynchronizedInstance;
import com.tortara.fusioncloud.release.core.ArtifactIntrospectionService;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/release-management/artifacts/discovery")
@ResourceType("ARTIFACT")
@Api(value = "/release-management/artifacts/discovery", tags = "Release > Artifact Introspection")
public class ArtifactIntrospectionResource implements HttpResource {

	@Autowired
	private ArtifactIntrospectionService businessService;

	@GET
	@ActionType("SYNCHRONIZE_FROM_CLOUD")
	@ApiOperation(value = "Get Synchronized Instances", notes = "Gets a list of synchronized instances.")
	public List<SynchronizedInstance> getSynchronizedInstances() {
		return businessService.getSynchronizedInstances();
	}

	/**
	 * Reads from an instance by id without changing anything, yet it carries the same action type
	 * as the synchronizing endpoints.
	 */
	@GET
	@Path("{instanceId}")
	@ActionType("SYNCHRONIZE_FROM_CLOUD")
	@ApiOperation(value = "Introspect", notes = "Introspects an instance.")
	public ArtifactIntrospectionResponse introspect(@PathParam("instanceId") String instanceId) {
		return businessService.introspect(instanceId);
	}

	/**
	 * The /synchronize suffix keeps this POST, which carries a payload of artifacts to
	 * synchronize, apart from syncManually, which posts to {instanceId} with no body.
	 */
	@POST
	@Path("{instanceId}/synchronize")
	@ActionType("SYNCHRONIZE_FROM_CLOUD")
	@ApiOperation(value = "Synchronize Artifacts", notes = "Synchronizes artifacts for an instance.")
	public String synchronizeArtifacts(@PathParam("instanceId") String instanceId,
			ArtifactSynchronizationPayload synchronizationPayload) {
		return businessService.synchronizeArtifacts(instanceId, synchronizationPayload);
	}

	@POST
	@Path("{instanceId}")
	@ActionType("SYNCHRONIZE_FROM_CLOUD")
	@ApiOperation(value = "Sync Manually", notes = "Manually synchronizes an instance.")
	public String syncManually(@PathParam("instanceId") String instanceId) {
		return businessService.syncManually(instanceId);
	}

	/**
	 * Posts to the bare base path with the connection details in the body, so it needs no instance
	 * id. Unlike the other endpoints, it has no ActionType annotation.
	 */
	@POST
	@ApiOperation(value = "Check Connectivity", notes = "Checks connectivity to an instance.")
	public boolean checkConnectivity(ArtifactIntrospectionRequest request) {
		return businessService.checkConnectivity(request);
	}
}
