/*
 * Serves REST endpoints for application blueprints and their versions and revisions by turning
 * path and query parameters into calls on the inherited ApplicationBlueprintService. The update
 * endpoints all end in upsertVersion overloads. Before that call, each writes the version string
 * from the URL into the body model, so the path wins over any value in the payload. Read endpoints
 * build a PaginationControl from query parameters. The listing endpoint reads the current
 * MessageContext to decide whether the caller sees every blueprint or only those scoped to their
 * user id, and it returns a total count only for the first page.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintUtilModel;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.core.ApplicationBlueprintService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Path("/release-management/application-blueprints")
@Api(value = "/release-management/application-blueprints", tags = "Release > Application Blueprint")
public class ApplicationBlueprintResource extends
		AbstractCrudResource<ApplicationBlueprint, ApplicationBlueprintService> {

	@POST
	@STATUS(Response.Status.CREATED)
	@Path("/{id}/versions")
	@ActionType("CREATE")
	@ApiOperation(value = "Create Version", notes = "Creates a new version for an application blueprint.")
	public ApplicationBlueprintVersion createVersion(@PathParam("id") String blueprintId,
			ApplicationBlueprintVersion model) {
		// Uses the two-argument overload and takes no version from the path, so the version comes
		// from the request body alone.
		return businessService.upsertVersion(blueprintId, model);
	}

	@PUT
	@Path("/{id}/versions/{version}")
	@ActionType("EDIT")
	@ApiOperation(value = "Update Version", notes = "Updates a version of an application blueprint.")
	public ApplicationBlueprintVersion updateVersion(@PathParam("id") String blueprintId,
			@PathParam("version") String version, ApplicationBlueprintUtilModel model) {
		// Replaces whatever version the payload carried with the one from the URL. The nested
		// version object must be non-null, or this throws NullPointerException. The util model
		// itself is passed along as well, with false as the final flag.
		model.getApplicationBlueprintVersion().setVersion(version);
		return businessService.upsertVersion(blueprintId, model.getApplicationBlueprintVersion(), model, false);
	}

	@PUT
	@Path("/{id}/versions/{version}/clone-version/{cloneVersion}")
	@ActionType("EDIT")
	@ApiOperation(value = "Update Cloned Version", notes = "Updates a cloned version of an application blueprint.")
	public ApplicationBlueprintVersion updateClonedVersion(@PathParam("id") String blueprintId,
			@PathParam("version") String version, @PathParam("cloneVersion") String cloneVersion,
			ApplicationBlueprintVersion model) {
		// The body's artifact list is thrown away and replaced with the artifacts of the source
		// version named by cloneVersion, so the result keeps the source's artifacts while its
		// other fields come from the payload. findVersion must return a non-null version here, or
		// the getArtifacts call throws.
		model.setVersion(version);
		ApplicationBlueprintVersion abpVersion = businessService.findVersion(blueprintId, cloneVersion);
		model.setArtifacts(abpVersion.getArtifacts());
		return businessService.upsertVersion(blueprintId, model, false);
	}

	@PUT
	@Path("/{id}/versions/{version}/page-data/{limit}/{offset}")
	@ActionType("EDIT")
	@ApiOperation(value = "Update Version with Pagination", notes = "Updates a version of an application blueprint with pagination.")
	public ApplicationBlueprintVersion updateVersion(@PathParam("id") String blueprintId,
			@PathParam("version") String version, @PathParam("limit") int limit,
			@PathParam("offset") int offset, ApplicationBlueprintUtilModel utilModel) {
				// Limit and offset are bound from path segments as ints, so the JAX-RS runtime
				// rejects a non-numeric segment before this method runs.
				PaginationControl paginationControl = new PaginationControl(limit, offset);
				utilModel.getApplicationBlueprintVersion().setVersion(version);
				return businessService.upsertVersion(blueprintId, utilModel.getApplicationBlueprintVersion(), utilModel,
						paginationControl, false);
			}

	@DELETE
	@Path("/{id}/versions/{version}")
	@ActionType("DELETE")
	@ApiOperation(value = "Delete Version", notes = "Deletes a version of an application blueprint.")
	public void deleteVersion(@PathParam("id") String blueprintId, @PathParam("version") String version) {
						businessService.deleteVersion(blueprintId, version);
					}

	@GET
	@Path("/{id}/versions/{version}")
	@ActionType("VIEW")
	@ApiOperation(value = "Find Version", notes = "Finds a specific version of an application blueprint.")
	public ApplicationBlueprintVersion findVersion(@PathParam("id") String blueprintId,
			@PathParam("version") String version, @Context UriInfo uriInfo) {
		// Both paging values default to 0, which later selects the unpaged lookup. The offset is
		// read from the pageNumber query parameter, not from one named offset.
		int limit = 0;
		int offset = 0;
		String name = null;
		MultivaluedMap<String, String> parameters = uriInfo.getQueryParameters();
		if (parameters.size() > 0) {
			if (parameters.containsKey("limit")) {
				// Integer.parseInt throws NumberFormatException on an empty or non-numeric value.
				limit = Integer.parseInt(parameters.getFirst("limit"));
			}
			if (parameters.containsKey("pageNumber")) {
				offset = Integer.parseInt(parameters.getFirst("pageNumber"));
			}
			if (parameters.containsKey("name")) {
				name = parameters.getFirst("name");
			}
		}

		// Paging applies only when both values are non-zero. For example, ?limit=20&pageNumber=2
		// takes the paged lookup with name filtering. ?limit=20 alone, or pageNumber=0, falls
		// through to the plain lookup, and any name parameter is then ignored.
		if (limit != 0 && offset != 0) {
			PaginationControl paginationControl = new PaginationControl(limit, offset);
			return businessService.findVersion(blueprintId, version, name, paginationControl);
		}else{

		return businessService.findVersion(blueprintId, version);
		}

	}

	@GET
	@Path("/{id}/versions")
	@ActionType("VIEW")
	@ApiOperation(value = "Query Versions", notes = "Queries all versions of an application blueprint.")
	public List<ApplicationBlueprintVersion> queryVersions(@PathParam("id") String blueprintId) {
		return businessService.findAllVersions(blueprintId);
	}

	@GET
	@Path("/{id}/versions/{version}/revisions/{revisionId}")
	@ActionType("VIEW")
	@ApiOperation(value = "Find Revision", notes = "Finds a specific revision of an application blueprint version.")
	public ApplicationBlueprintRevision findRevision(@PathParam("revisionId") Integer revision,
			@PathParam("id") String id, @PathParam("version") String version) {
		// Path parameters are reordered here: the service takes id, then version, then revision
		// number.
		return businessService.findRevision(id, version, revision);
	}

	@PATCH
	@ActionType("EDIT")
	@Path("{id}")
	@ApiOperation(value = "Patch Version", notes = "Patches a version of an application blueprint.")
	public ApplicationBlueprint patchVersion(@PathParam("id") String id, ApplicationBlueprint modelVersion)
			throws Exception {
		// Acts on the blueprint addressed by id rather than on a version path. Any exception from
		// the service propagates unchanged.
		return businessService.patch(id, modelVersion);
	}

	@GET
	@Path("/{id}/release-pipelines")
	@ActionType("VIEW")
	@ApiOperation(value = "Find Associated Release Pipelines", notes = "Finds all release pipelines associated with an application blueprint.")
	public List<ReleasePipeline> findAssociatedReleasePipelines(@PathParam("id") String abpId) {
		return businessService.findAssociatedReleasePipelines(abpId);
	}

	@GET
	@ActionType("VIEW")
	@ApiOperation(value = "Get Application Blueprints", notes = "Gets a paginated list of application blueprints.")
	public PaginatedResponse getAbps(@Context UriInfo uriInfo){
				// The current request's MessageContext supplies the caller. The user must be
				// non-null, because its roles, name and id are read below.
				MessageContext context = MessageContextAccessor.current();
				@SuppressWarnings("unused")
				HashSet<String> userWorkspaces = (HashSet<String>) context.subject().getAttribute("workspaces");
				User user = context.userDetail();
				// Limit and offset stay 0 unless both query parameters are given.
				boolean systemAdministrator = false;
				int limit = 0;
				int offset = 0;
				int totalCount = 0;
				String[] dataFilters = null;
		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		if (parameters.size() > 0) {
				// Paging and dataFilters are read only when both limit and offset are present, so
				// a request that sends dataFilters without an offset gets no filters. Each
				// repeated dataFilters value becomes one array element:
				// ?dataFilters=a&dataFilters=b yields [a, b].
				if (parameters.containsKey("limit") && parameters.containsKey("offset")) {
						limit = Integer.parseInt(parameters.get("limit").get(0).toString());
						offset = Integer.parseInt(parameters.get("offset").get(0).toString());
						if (parameters.containsKey("dataFilters")) {
							dataFilters = parameters.get("dataFilters").stream().toArray(String[]::new);
						}
					}
			}
		PaginationControl paginationControl = new PaginationControl(limit, offset);
				// Name and status criteria are read whether or not paging parameters were
				// supplied.
				ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria = createABPSearchCriteria(parameters);
				List<Role> roles = user.getRoles();
				// Holding SYSTEM_ADMINISTRATOR or API_USER, compared case-insensitively, grants
				// the unrestricted listing. A null role list leaves the flag false.
				if (roles != null) {
						for (Role role : roles) {
								if (StringUtils.equalsIgnoreCase(role.getId(), "SYSTEM_ADMINISTRATOR")
										|| StringUtils.equalsIgnoreCase(role.getId(), "API_USER")) {
									systemAdministrator = true;
								}
							}
					}
				// Only callers who are neither named admin (ignoring case) nor holders of one of
				// those roles take this branch, where both the page and the count are scoped to
				// their user id.
				if (!StringUtils.equalsIgnoreCase(user.getUserName(), "admin") && !systemAdministrator) {
					List<ApplicationBlueprint> artifacts = businessService.getApplicationBlueprintsForUser(user.getId(),
							applicationBlueprintSearchCriteria, paginationControl, dataFilters);
					// The total is computed only when the offset is 0. Later pages report
					// totalCount 0, so a client that needs the count must take it from the
					// first-page response.
					if (paginationControl.getOffset() == 0) {
								totalCount = businessService.getApplicationBlueprintsCountForUser(user.getId(),
										applicationBlueprintSearchCriteria);
							}
					return new PaginatedResponse(artifacts, totalCount);
				}
				
				List<ApplicationBlueprint> events = businessService.getApplicationBlueprints(
						applicationBlueprintSearchCriteria, paginationControl, dataFilters);

				if (paginationControl.getOffset() == 0) {
					// If the service returns a null list, the count query is skipped and 0 is
					// reported; otherwise the returned count is narrowed with intValue.
					totalCount = events != null ? businessService.getApplicationBlueprintCount(applicationBlueprintSearchCriteria)
							.intValue() : 0;
				}
				return new PaginatedResponse(events, totalCount);
			}

	/**
	 * Builds search criteria from the name and status query parameters, taking only the first
	 * value of each. Absent parameters leave the criteria fields at whatever a fresh instance
	 * holds.
	 */
	private ApplicationBlueprintSearchCriteria createABPSearchCriteria(Map<String, List<String>> parameters) {
		ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria = new ApplicationBlueprintSearchCriteria();
		if (parameters.size() > 0) {

			if (parameters.containsKey("name")) {
				applicationBlueprintSearchCriteria.setName(parameters.get("name").get(0));
			}
			if (parameters.containsKey("status")) {
				// EntityState.valueOf accepts only an exact constant name and throws
				// IllegalArgumentException for any other text, including the same name in a
				// different letter case.
				applicationBlueprintSearchCriteria.setStatus(EntityState.valueOf(parameters.get("status").get(0)));
			}

		}
		return applicationBlueprintSearchCriteria;
	}

}
