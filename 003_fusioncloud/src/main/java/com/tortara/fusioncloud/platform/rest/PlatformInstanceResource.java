/*
 * Serves platform instances over REST on top of the generic CRUD base, refusing create and delete
 * and passing most reads and writes straight to PlatformInstanceService. Beyond plain lookups it
 * covers data bag reads, edits, commit and CSV export, as well as lifecycle and version overrides.
 * It also serves a paged list of deployed artifacts from ArtifactReportService and bulk actions
 * authorized per instance. The topology image uses a two-step handshake: getAuthKey stores a
 * random key mapped to an instance id in authKeyMap, and fetchTopologyImage accepts a request only
 * if that exact pair is still there, removing it as it succeeds.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagEntry;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.platform.core.PlatformInstanceService;
import com.tortara.fusioncloud.platform.model.CustomActionReport;
import com.tortara.fusioncloud.platform.model.DataBagCSVExport;
import com.tortara.fusioncloud.platform.model.PlatformInstance;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.platform.model.PlatformInstanceActionType;
import com.tortara.fusioncloud.platform.model.PlatformInstanceBulkAction;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.core.ArtifactReportService;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.security.core.helper.AuthorizationHelper;
import com.tortara.fusioncloud.security.model.DeferAuthorization;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.ForbiddenException;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/platform/instances")
@ResourceType("PLATFORM_INSTANCE")
@Api(value= "/platform/instances", tags = "Platform > Platform Instance")
public class PlatformInstanceResource extends AbstractCrudResource<PlatformInstance, PlatformInstanceService> {
	
	@Autowired
	private ArtifactReportService artifactReportService;

	@Autowired
	AuthorizationHelper authorizationHelper;

	/**
	 * Pending topology keys, each mapped to an instance id. The map is concurrent because this
	 * singleton component is called from many request threads. An entry leaves only when a
	 * matching fetch consumes it.
	 */
	private Map<String, String> authKeyMap = new ConcurrentHashMap<>();
	
	/**
	 * Overridden to refuse creation outright; the creation endpoint in this class is
	 * createOpaasPlatformInstance.
	 */
	@Override
	@ApiOperation(value = "Create Platform Instance", notes = "Creation of platform instances is not supported through the API.")
	public PlatformInstance create(PlatformInstance model) {
		throw new UnsupportedOperationException("Creation of platform instances is not supported through the API");
	}

	@Override
	@ApiOperation(value = "Delete Platform Instance", notes = "Deletion of platform instances is not supported through the API.")
	public void delete(String id, boolean hardDelete) {
		throw new UnsupportedOperationException("Deletion of platform instances is not supported through the API");	
	}

	/**
	 * Builds the search from the query string, taking the first value of each parameter. A modelId
	 * wins over a blueprintId: with both present only the model filters apply. A version is read
	 * only alongside its own id, so modelVersion alone is ignored. environmentId and flavour apply
	 * independently. The criteria go to the service together with the data filters derived from
	 * the request and the default list filter "model".
	 */
	@Override
	@ActionType("VIEW")
	@ApiOperation(value = "Query Platform Instances", notes = "Searches for platform instances based on criteria.")
	public List<PlatformInstance> query(UriInfo uriInfo) {

		PlatformSearchCriteria searchCriteria = new PlatformSearchCriteria();
		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		if(parameters.size() > 0 ) {

			if(parameters.containsKey("modelId")) {
				searchCriteria.setModelId(parameters.get("modelId").get(0));
				if(parameters.containsKey("modelVersion")) {
					searchCriteria.setModelVersion(parameters.get("modelVersion").get(0));
				}
			}else if(parameters.containsKey("blueprintId")) {
				searchCriteria.setBlueprintId(parameters.get("blueprintId").get(0));
				if(parameters.containsKey("blueprintVersion")) {
					searchCriteria.setBlueprintVersion(parameters.get("blueprintVersion").get(0));
				}
			}

			if(parameters.containsKey("environmentId")) {
				searchCriteria.setEnvironmentId(parameters.get("environmentId").get(0));
			}
			if(parameters.containsKey("flavour")) {
				searchCriteria.setFlavour(parameters.get("flavour").get(0));
			}
		}
		return businessService.search(searchCriteria, getDataFilters(uriInfo, getDefautListFilter()));
	}


	@GET
	@ActionType("VIEW")
	@Path("{id}/runtime")
	@ApiOperation(value = "Get Runtime Information", notes = "Gets runtime information for a platform instance.")
	public PlatformInstance getRuntimeInformation(@PathParam("id") String id) {
		return businessService.getRuntimeInformation(id);
	}
	
	/**
	 * Default filter name used by query when building data filters; detail reads get none.
	 */
	@Override
	protected String getDefautListFilter() {
		return "model";
	}

	@Override
	protected String getDefautDetailFilter() {
		return null;
	}
	
	@GET
	@ActionType("VIEW")
	@Path("{id}/data-bag-entries")
	@ApiOperation(value = "Get Data Bag Entries", notes = "Gets the data bag entries for a platform instance.")
	public List<DataBagEntry> getDataBag(@PathParam("id") String id, @QueryParam("filterBy") String filterBy) {
		return businessService.getDataBag(id, filterBy);
	}
	
	@GET
	@ActionType("VIEW")
	@Path("{id}/data-bag")
	@ApiOperation(value = "Get Data Bag", notes = "Gets the data bag for a platform instance.")
	public DataBag getDataBag(@PathParam("id") String platformInstanceId) {
		return businessService.getDataBagProperties(platformInstanceId);
	}

	@GET
	@ActionType("VIEW")
	@Path("{id}/platform-data-bag")
	@ApiOperation(value = "Get Platform Data Bag", notes = "Gets the platform data bag for a platform instance.")
	public DataBag getPlatformDataBag(@PathParam("id") String platformInstanceId) {
		return businessService.getPlatformDataBag(platformInstanceId);
	}

	/**
	 * Only the body's lifecycle state is passed to the service. The body is echoed back as
	 * received rather than reloaded, so its other fields are not passed on.
	 */
	@POST
	@Path("{id}/override-state")
	@ActionType("ADVANCED_OPERATIONS")
	@ApiOperation(value = "Override State", notes = "Overrides the lifecycle state of a platform instance.")
	public PlatformInstance overrideState(@PathParam("id") String id, PlatformInstance model) {
		businessService.updateState(id, model.getLifecycleState());
		return model;
	}
	
	/**
	 * Saving and committing are separate calls: this PATCH stores the application data bag and the
	 * POST below commits it. The CSV export asks the service for the latest committed properties.
	 */
	@PATCH
	@Path("{id}/data-bag")
	@ActionType("ARTIFACT_PROPERTY_VALUES")
	@ApiOperation(value = "Save Data Bag", notes = "Saves the application data bag for a platform instance.")
	public void saveDataBag(@PathParam("id") String platformInstanceId, DataBag dataBag) {
		businessService.saveApplicationDataBag(platformInstanceId, dataBag);
	}	

	@POST
	@Path("{id}/data-bag/commit")
	@ActionType("ARTIFACT_PROPERTY_VALUES")
	@ApiOperation(value = "Commit Data Bag", notes = "Commits the application data bag for a platform instance.")
	public void commitDataBag(@PathParam("id") String platformInstanceId) {
		businessService.commitApplicationDataBag(platformInstanceId);
	}

	@GET
	@Path("{id}/export-databag")
	@Produces("text/csv")
	@ApiOperation(value = "Export Data Bag", notes = "Exports the data bag properties for a platform instance to a CSV file.")
	public Response getDataBagProperties(@PathParam("id") String platformInstanceId){
		//fetch the data bag property collection
		Set<DataBagCSVExport> result = businessService.getLatestCommittedDataBagProperties(platformInstanceId);
		// The set is returned as the entity declared as text/csv, and the Content-Disposition
		// header makes clients save it as databag.csv.
		return Response.ok((result)).header("Content-Disposition", "attachment; filename=databag.csv").build();
	}

	@POST
	@STATUS(Response.Status.CREATED)
	@Path("createOpaasPlatformInstance")
	@ApiOperation(value = "Create OPaaS Platform Instance", notes = "Creates a new OPaaS platform instance.")
	public PlatformInstance createOpaasPlatformInstance(PlatformInstance model) {
		return businessService.createOpaasPlatformInstance(model);
	}

	/**
	 * Authorization is deferred because holding a key from getAuthKey is what grants access here.
	 */
	@GET
	@ActionType("VIEW")
    @Path("{id}/topology/{authKey}")
    @Produces("image/png")
	@DeferAuthorization
	@ApiOperation(value = "Fetch Topology Image", notes = "Fetches the topology image for a platform instance.")
    public Response fetchTopologyImage(@PathParam("id") String instanceId, @PathParam("authKey") String authKey) {

		// the auth key is single use, remove it from the map
		if(this.authKeyMap.remove(authKey, instanceId)){
			// Reached only when remove(key, value) found this key mapped to this same instance id
			// and removed it. A key issued for another instance, an unknown key or a second use
			// all fail.
			byte[] topologyImage = businessService.fetchTopologyImage(instanceId);
			// Records on the context that the key check passed, since the annotation-level check
			// was deferred.
			MessageContextAccessor.current().setAccessAuthorized(true);
			return Response
					.ok(new ByteArrayInputStream(topologyImage))
					.header("Content-Disposition", "attachment; filename=topology-image.png")
					.build();
		}else{
			// A failed check returns 401 with an empty body and leaves the map unchanged.
			return Response.status(Response.Status.UNAUTHORIZED).build();
		}
    }

	/**
	 * Issues a fresh random key mapped to the given id; the key is good for one fetchTopologyImage
	 * call on that same id.
	 */
	@GET 
    @Path("auth-key/{id}")
   	@ActionType("VIEW")
	@ApiOperation(value = "Get Auth Key", notes = "Gets an authorization key for a platform instance.")
    public String getAuthKey(@PathParam("id") String id) {
		String authKey = UuidUtility.generate();

		// register the auth key with platform instance id
		this.authKeyMap.put(authKey, id);

		return authKey;
    }

	/**
	 * The instance id is not a method parameter; createArtifactSearchCriteria reads it from the
	 * path through UriInfo.
	 */
	@GET
	@ActionType("VIEW")
    @Path("{id}/artifacts")
	@ApiOperation(value = "Fetch Deployed Artifacts", notes = "Fetches the deployed artifacts for a platform instance.")
	public PaginatedResponse fetchDeployedArtifacts(@Context UriInfo uriInfo) {
		
		// Limit and offset both default to 0 here, unlike the action list's default limit of 15;
		// ArtifactReportService decides what a limit of 0 means.
		int limit = 0;
		int offset = 0;
		int totalCount = 0;
		List<ArtifactReport> reports = null;
		
		Map<String, List<String>> queryParameters = uriInfo.getQueryParameters();
        if(queryParameters.size() > 0 ) {
            if(queryParameters.containsKey("limit")) {
                limit = Integer.parseInt(queryParameters.get("limit").get(0).toString());
            }
            if(queryParameters.containsKey("offset")) {
                offset = Integer.parseInt(queryParameters.get("offset").get(0).toString());
            }
        }
        
		PaginationControl paginationControl = new PaginationControl(limit, offset);
		paginationControl.setLimit(limit);
		paginationControl.setOffset(offset);
		
		ArtifactSearchCriteria artifactSearchCriteria = createArtifactSearchCriteria(uriInfo);
		
		reports = artifactReportService.fetchDeployedArtifacts(artifactSearchCriteria, paginationControl);
		
		// On the first page the total comes from a second, unpaginated fetch counted in memory.
		// For example, offset 0 with 40 matches gives totalCount 40, while offset 20 gives
		// totalCount 0.
		if(paginationControl.getOffset() == 0) {
			// unpaginated fetch, used only for the total count
			List<ArtifactReport> allReports = artifactReportService.fetchDeployedArtifacts(artifactSearchCriteria, null);
			totalCount = allReports != null ? allReports.size() : 0;
		}
		
		return new PaginatedResponse(reports, totalCount);
	}

	/**
	 * Authorization is deferred because the permission depends on the action type in the body; it
	 * is checked once per instance id, before that instance's action is created.
	 */
	@POST
	@STATUS(Response.Status.CREATED)
	@DeferAuthorization
	@ActionType("VIEW")
	@Path("/bulk-action")
	@ApiOperation(value = "Create Bulk Action", notes = "Creates a new bulk action for multiple platform instances.")
	public List<PlatformInstanceAction> createBulkAction(PlatformInstanceBulkAction bulkAction) {
		List<PlatformInstanceAction> platformInstanceActions = new ArrayList<>();
		// Each id from getPlatformInstanceIds is used as the instance id for createAction,
		// whatever the loop variable is named.
		for (String actionId : bulkAction.getPlatformInstanceIds()) {
			MessageContext context = MessageContextAccessor.current();

			// resolve the action type
			context.action().setAttribute("action_type", resolveActionType(bulkAction.getInstanceAction()));
			// The same request context is reused on every iteration, with action_type set again
			// before each check.
			authorizationHelper.authorize(context);

			// A refusal ends the loop with a 403. Actions for earlier ids have already been
			// created by then, and they are not returned.
			if (!context.isAccessAuthorized()) {
				// throw a 403 error if access is not authorized
				throw new ForbiddenException();
			} else {
				PlatformInstanceAction instanceAction = businessService.createAction(actionId, bulkAction.getInstanceAction());
				platformInstanceActions.add(instanceAction);
			}
		}
		
		return platformInstanceActions; 
	}

	/**
	 * Same type-to-permission mapping as the action resource, used for bulk actions; it returns
	 * null when no branch matches.
	 */
	private String resolveActionType(PlatformInstanceAction action) {
		
		if(action.getType() == PlatformInstanceActionType.PROVISION ) {
			return "PROVISION";
		}else if(action.getType() == PlatformInstanceActionType.TERMINATE) {
			return "TERMINATE";
		}else if(action.getType() == PlatformInstanceActionType.START 
				|| action.getType() == PlatformInstanceActionType.STOP
				|| action.getType() == PlatformInstanceActionType.RESTART) {
			return "BASIC_OPERATIONS";
		}else if(action.getType() == PlatformInstanceActionType.UPDATE ||
				action.getType() == PlatformInstanceActionType.CHECK_FOR_DRIFT ||
				action.getType() == PlatformInstanceActionType.RESET_DRIFT ) {
			return "UPDATE"; 
 		}else if(action.getType() == PlatformInstanceActionType.PATCH) {
 			return "PATCH";
		}else if(action.getType() == PlatformInstanceActionType.CUSTOM_ACTION) {
			return "ADVANCED_OPERATIONS";
		}
		
		return null;
	}
	
	/**
	 * Builds the artifact filter. artifactName and deployedBy come from the first query values
	 * when present, and the platform instance id comes from the {id} path segment that the
	 * artifacts route supplies.
	 */
	private ArtifactSearchCriteria createArtifactSearchCriteria(UriInfo uriInfo) {
		
		ArtifactSearchCriteria artifactSearchCriteria = new ArtifactSearchCriteria();
		Map<String, List<String>> queryParamters = uriInfo.getQueryParameters();
		
		if(queryParamters.size() > 0 ) {
			
			if(queryParamters.containsKey("artifactName")) {
				artifactSearchCriteria.setArtifactName(queryParamters.get("artifactName").get(0));
			}

			if(queryParamters.containsKey("deployedBy")) {
				artifactSearchCriteria.setDeployedBy(queryParamters.get("deployedBy").get(0));
			}
		}
		if(uriInfo.getPathParameters().containsKey("id")) {
			artifactSearchCriteria.setPlatformInstanceId(uriInfo.getPathParameters().get("id").get(0));
		}
		
		return artifactSearchCriteria;
	}

	/**
	 * As with overrideState, the body is echoed back after the service call rather than reloaded.
	 */
	@POST
	@Path("{id}/override-provisioned-version")
	@ActionType("ADVANCED_OPERATIONS")
	@ApiOperation(value = "Override Provisioned Version", notes = "Overrides the provisioned version of a platform instance.")
	public PlatformInstance overrideProvisionedVersion(@PathParam("id") String id, PlatformInstance model) {
		businessService.overrideProvisionedVersion(id, model);
		return model;
	}

	@GET
    @ActionType("VIEW")
    @Path("{id}/myst-custom-actions")
    @ApiOperation(value = "Fetch Invoked MyST Custom Actions", notes = "Fetches the invoked MyST custom actions for a platform instance.")
    public List<CustomActionReport> fetchInvokedMystCustomActions(@PathParam("id") String id) {
        return businessService.fetchInvokedMystCustomActions(id);
    }
}
