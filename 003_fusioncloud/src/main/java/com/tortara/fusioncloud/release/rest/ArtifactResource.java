/*
 * Serves REST endpoints under /release-management/artifacts for artifacts, their versions and
 * their links to application blueprints, and hands each request to the inherited businessService.
 * Most endpoints pass path and query values straight through. The list endpoint does more: it
 * reads the caller from the current MessageContext and builds a PaginationControl and an
 * ArtifactSearchCriteria from the query string. It then picks either the per-user or the
 * unrestricted service queries. The delete endpoint overrides the inherited one so it can take a
 * hardDelete flag.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.core.ArtifactService;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashSet;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Path("/release-management/artifacts")
@Api(value = "/release-management/artifacts", tags = "Release > Artifact")
public class ArtifactResource extends AbstractCrudResource<Artifact, ArtifactService> {

  /**
   * Only discover writes to this logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ArtifactResource.class);

  // Versions
  @GET
  @Path("/{id}/versions/{version}")
  @ActionType("VIEW")
  @ApiOperation(value = "Find Version", notes = "Finds a specific version of an artifact.")
  public ArtifactVersion findVersion(@PathParam("id") String id,
      @PathParam("version") String version,
      @QueryParam("dataFilters") String filters) {
    // The raw dataFilters query string goes through the inherited getDataFilters together with
    // getDefautDetailFilter(), and the result is passed with the id and version to the service.
    return this.businessService.findVersion(id, version,
        getDataFilters(filters, getDefautDetailFilter()));
  }



  @GET
  @ActionType("VIEW")
  @ApiOperation(value = "Get Artifacts", notes = "Gets a paginated list of artifacts.")
  public PaginatedResponse getArtifacts(@Context UriInfo uriInfo) {
    // The caller's identity comes from the per-request MessageContext, not from a request
    // parameter, so this endpoint depends on that context being set for the current request.
    MessageContext context = MessageContextAccessor.current();
    HashSet<String> userWorkspaces =
        (HashSet<String>) context.subject().getAttribute("workspaces");
    User user = context.userDetail();
    boolean systemAdministrator = false;
    int limit = 0;
    int offset = 0;
    int totalCount = 0;
    String[] dataFilters = null;

    MultivaluedMap<String, String> queryParameters = uriInfo.getQueryParameters();
    // With no query parameters at all, limit and offset stay 0 and dataFilters stays null.
    if (queryParameters.size() > 0) {
      // Only the first value of limit and offset is read, so ?limit=10&limit=50 yields 10. A
      // non-numeric value makes Integer.parseInt throw NumberFormatException.
      limit = queryParameters.containsKey("limit")
          ? Integer.parseInt(queryParameters.get("limit").get(0).toString()) : 0;
      offset = queryParameters.containsKey("offset")
          ? Integer.parseInt(queryParameters.get("offset").get(0).toString()) : 0;
      // Unlike limit and offset, every value of a repeated dataFilters parameter is kept:
      // ?dataFilters=a&dataFilters=b gives {"a","b"}.
      dataFilters = queryParameters.containsKey("dataFilters")
          ? queryParameters.get("dataFilters").stream().toArray(String[]::new) : null;
    }

    PaginationControl paginationControl = new PaginationControl(limit, offset);

    ArtifactSearchCriteria artifactSearchCriteria = createArtifactSearchCriteria(queryParameters);
    final List<Role> roles = user.getRoles();
    // A null role list counts as no roles. A match on either SYSTEM_ADMINISTRATOR or API_USER,
    // compared ignoring case, sets the flag, and later roles cannot clear it.
    if (roles != null) {
      for (final Role role : roles) {
        if ((StringUtils.equalsIgnoreCase(role.getId(), "SYSTEM_ADMINISTRATOR"))
            || (StringUtils.equalsIgnoreCase(role.getId(), "API_USER"))) {
          systemAdministrator = true;
        }
      }
    }
    // Callers that are neither named "admin" (ignoring case) nor holding one of those roles get
    // the user-scoped queries keyed by their user id. Everyone else gets the unrestricted queries.
    if (!StringUtils.equalsIgnoreCase(user.getUserName(), "admin") && !systemAdministrator) {
      List<Artifact> artifacts = this.businessService.getArtifactsForUser(user.getId(),
          artifactSearchCriteria, paginationControl, dataFilters);
      // The total is counted only for the first page. For example, a request with offset=20
      // returns its page with totalCount 0, so clients must keep the total from the offset-0 call.
      if (paginationControl.getOffset() == 0) {
        totalCount = this.businessService.getArtifactsCountForUser(user.getId(),
            artifactSearchCriteria);
      }

      return new PaginatedResponse(artifacts, totalCount);

    } else {

      List<Artifact> artifacts = this.businessService.getArtifacts(artifactSearchCriteria,
          paginationControl, dataFilters);
      if (paginationControl.getOffset() == 0) {
        totalCount = this.businessService.getArtifactsCount(artifactSearchCriteria);
      }

      return new PaginatedResponse(artifacts, totalCount);
    }
  }


  @GET
  @Path("{id}/versions/{versionId}/application-blueprints")
  @ActionType("VIEW")
  @ApiOperation(value = "Find Associated Application Blueprints",
      notes = "Finds all application blueprints associated with an artifact version.")
  public List<ApplicationBlueprintVersion> findAssociatedApplicationBlueprints(
      @PathParam("id") String artifactId, @PathParam("versionId") String artifactVersion) {
    return businessService.findAssociatedApplicationBlueprints(artifactId, artifactVersion);
  }



  @PUT
  @Path("{id}/versions/{versionId}/application-blueprints")
  @ActionType("BULK_UPDATE")
  @ApiOperation(value = "Update Associated Application Blueprints",
      notes = "Updates the application blueprints associated with an artifact version.")
  public void updateAssociatedApplicationBlueprints(@PathParam("id") String artifactId,
      @PathParam("versionId") String artifactVersion,
      List<ApplicationBlueprintVersion> listOfApplicationBlueprintVersions, Artifact artifact) {
    businessService.updateAssociatedApplicationBlueprints(artifactId, artifactVersion,
        listOfApplicationBlueprintVersions, artifact);
  }


  @POST
  @Path("/discover")
  @ApiOperation(value = "Discover Artifact",
      notes = "Discovers artifact information from a continuous delivery profile.")
  public Artifact discover(@QueryParam("cdpExternalId") String cdpExternalId,
      @QueryParam("relativeSourceControlEndpoint") String relativeSourceControlEndpoint) {

    // Both query values are null when the client omits them, and they are logged and passed on
    // unchanged.
    logger.info("Disovering artifact information");
    logger.info("Continuous Delivery Profile id - {} and source control endpoint - {}",
        cdpExternalId, relativeSourceControlEndpoint);
    return businessService.discover(cdpExternalId, relativeSourceControlEndpoint);
  }


  /**
   * Overrides the inherited delete to add the hardDelete query flag. A missing flag binds to
   * false, so a plain DELETE requests the non-hard delete.
   */
  @Override
  @DELETE
  @Path("/{id}")
  @STATUS(Response.Status.NO_CONTENT)
  @ApiOperation(value = "Delete Artifact", notes = "Deletes an artifact.")
  public void delete(@PathParam("id") String artifactId, @QueryParam("hardDelete") boolean hard) {
    this.businessService.delete(artifactId, hard);
  }


  @PUT
  @Path("/{id}/versions/{version}")
  @ActionType("CREATE")
  @ApiOperation(value = "Upsert Version", notes = "Updates or inserts an artifact version.")
  public ArtifactVersion upsertVersion(@PathParam("id") String artifactId,
      @PathParam("version") String version, ArtifactVersion model) {
    // The version in the path overwrites any userVersion in the body before the upsert. A PUT to
    // /versions/1.2 whose body says 1.0 is therefore stored as 1.2.
    model.setUserVersion(version);
    return this.businessService.upsertVersion(artifactId, model);
  }

  @DELETE
  @Path("/{id}/versions/{version}")
  @STATUS(Response.Status.NO_CONTENT)
  @ActionType("DELETE")
  @ApiOperation(value = "Delete Version", notes = "Deletes an artifact version.")
  public void deleteVersion(@PathParam("id") String artifactId,
      @PathParam("version") String version, @QueryParam("hardDelete") boolean hard) {
    // As with delete, an absent hardDelete parameter arrives as false.
    this.businessService.deleteVersion(artifactId, version, hard);
  }


  /**
   * Only the first value of each recognised key is used. Keys that are absent leave the matching
   * criteria field unset, and unknown keys such as limit are ignored here.
   */
  private ArtifactSearchCriteria createArtifactSearchCriteria(
      MultivaluedMap<String, String> queryParameters) {
    ArtifactSearchCriteria artifactSearchCriteria = new ArtifactSearchCriteria();

    if (queryParameters.containsKey("artifactName")) {
      artifactSearchCriteria.setArtifactName(queryParameters.get("artifactName").get(0).toString());
    }

    if (queryParameters.containsKey("groupId")) {
      artifactSearchCriteria.setGroupId(queryParameters.get("groupId").get(0).toString());
    }

    if (queryParameters.containsKey("artifactId")) {
      artifactSearchCriteria.setArtifactId(queryParameters.get("artifactId").get(0).toString());
    }

    if (queryParameters.containsKey("componentType")) {
      artifactSearchCriteria.setComponentType(queryParameters.get("componentType").get(0).toString());
    }

    return artifactSearchCriteria;
  }

  @DELETE
  @Path("/{id}/versions/{version}/dissociate-artifacts")
  @ActionType("DELETE")
  @ApiOperation(value = "Dissociate Artifact from Application Blueprint",
      notes = "Dissociates an artifact from an application blueprint.")
  public void dissociateArtifactFromAbp(@PathParam("id") String id,
      @PathParam("version") String version) {
    // The artifact id and version from the path go straight to the service with no extra checks
    // here.
    businessService.dissociateArtifactFromAbp(id, version);
  }
}
