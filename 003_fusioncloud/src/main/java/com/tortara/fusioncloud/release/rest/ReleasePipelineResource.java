/*
 * Serves the REST endpoints for release pipelines under /release-management/release-pipelines by
 * handing each request to one of several services. Pipeline lookups, listing, activation and
 * validation go to the pipeline service from the base resource. Approval, rejection, deployment
 * and scheduling go to PromotionService, stream properties go to DataBagService, artifact reports
 * go to ArtifactReportService, and the four-eyes setting goes to PassphraseService. Endpoints that
 * change a deployment first call authorizeAction with the deployment id and the action type from
 * the current message context. Stream-model endpoints first call authorizeStreamModel with the
 * stream stage id. The token links parse a host, port and pipeline id out of the token to build
 * the dashboard link in the HTML page they return.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.common.release.utility.TemplateHelper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.DataBagContext;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.PlatformInstanceAction;
import com.tortara.fusioncloud.release.core.promotion.PromotionService;
import com.tortara.fusioncloud.release.pipeline.AppModelCSVExport;
import com.tortara.fusioncloud.release.pipeline.ArtifactReport;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineSearchCriteria;
import com.tortara.fusioncloud.release.pipeline.Stage;
import com.tortara.fusioncloud.release.pipeline.StreamStageApproverDeployers;
import com.tortara.fusioncloud.release.pipeline.StreamStageDeployment;
import com.tortara.fusioncloud.release.pipeline.ValidationResult;
import com.tortara.fusioncloud.release.pipeline.core.ArtifactReportService;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.security.core.PassphraseService;
import com.tortara.fusioncloud.security.model.DeferAuthorization;
import com.tortara.fusioncloud.security.model.NoAudit;
import com.tortara.fusioncloud.security.model.Passphrase;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component and JAX-RS resource. It inherits the generic CRUD endpoints and the pipeline
 * service (businessService) from AbstractCrudResource, typed here to ReleasePipeline and
 * ReleasePipelineService.
 */
@Component
@Path("/release-management/release-pipelines")
@Api(value="/release-management/release-pipelines", tags= "Release > Release Pipeline")
public class ReleasePipelineResource extends 
		 AbstractCrudResource<ReleasePipeline, ReleasePipelineService> {

	/**
	 * Handles the deployment lifecycle: approve, cancel, deploy, schedule, and trigger or cancel
	 * post-deployment jobs.
	 */
	@Autowired
	private PromotionService promotionService;
	
	@Autowired
	private ArtifactReportService artifactReportService;
	
	/**
	 * Reads, patches and commits the data bags that hold stream properties.
	 */
	@Autowired
	private DataBagService dataBagService;
	
	/**
	 * Holds the four-eyes principle setting, which is read and written through the DEFAULT
	 * passphrase record.
	 */
	@Autowired
	private PassphraseService passphraseService;
	
	/**
	 * The POST variant refreshes deployment status through updateDeploymentStatus and returns the
	 * pipeline. The GET variant on the same path only loads it. NoAudit keeps this call out of the
	 * audit trail.
	 */
	@POST
	@Path("{id}/dashboard")
	@ActionType("VIEW")
	@NoAudit
	@ApiOperation(value = "Get Dashboard", notes = "Gets the dashboard for a release pipeline.")
	public ReleasePipeline getDashboard(@PathParam("id") String id) {
		return businessService.updateDeploymentStatus(id);
	}
	
	@GET
	@Path("{id}/dashboard")
	@ActionType("VIEW")
	@ApiOperation(value = "Get Dashboard View", notes = "Gets the dashboard view for a release pipeline.")
	public ReleasePipeline getDashboardView(@PathParam("id") String id) {
		// The two true flags and "publishInfo" are passed to findOne as they stand.
		// forceScheduleExecution passes false, false instead.
		return businessService.findOne(id, true, true,"publishInfo");
	}
	@POST
	@Path("{id}/activate")
	@ActionType("ACTIVATE")
	@ApiOperation(value = "Activate Release Pipeline", notes = "Activates a release pipeline.")
	public void activateReleasePipeline(@PathParam("id") String id) {
		businessService.activate(id);

	}
	
	/**
	 * Uses the same ACTIVATE action type as activation, so one permission covers both directions.
	 */
	@POST
	@Path("{id}/deactivate")
	@ActionType("ACTIVATE")
	@ApiOperation(value = "Deactivate Release Pipeline", notes = "Deactivates a release pipeline.")
	public void deactivateReleasePipeline(@PathParam("id") String id) {
		businessService.deactivate(id);

	}
	
	@POST
	@Path("{id}/force-schedule-execution")
	@ActionType("FORCE_EXECUTE")
	@ApiOperation(value = "Force Schedule Execution", notes = "Forces the scheduled execution of a release pipeline.")
	public void forceScheduleExecution(@PathParam("id") String id) {
	    // Loads the pipeline without the extra detail flags, since only its name and status are
	    // needed.
	    ReleasePipeline pipeline = businessService.findOne(id, false, false);
	    // Only an ACTIVE pipeline may be scheduled. Any other status raises a
	    // PlatformRuntimeException that carries the pipeline name and current status as message
	    // arguments.
	    if (pipeline.getStatus() == EntityState.ACTIVE) {
	        businessService.scheduleExecution(id);
	    }
	    else 
	        throw new PlatformRuntimeException("MYST4006", null, "Pipeline - {0}, Current Status - {1}", pipeline.getName(), pipeline.getStatus());
	}	
	
	@POST
	@Path("{id}/deployments/{deploymentId}/approve")
	@DeferAuthorization
	@ApiOperation(value = "Approve Deployment", notes = "Approves a deployment.")
	public void approve(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId, @QueryParam("streamRevisionNo") Integer streamRevisionNumber, @QueryParam("intermediateStageRevisionNo") Integer stageIntermediateRevisionNumber, @QueryParam("approvedUser") String approvedUser) {
		// Authorization is deferred to this point because it needs the deployment id from the
		// path. The check runs before the promotion call, and the action type comes from the
		// action_type attribute of the current request's action.
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		// Absent revision query parameters arrive as null Integers and are passed through
		// unchanged for PromotionService to resolve.
		promotionService.approve(id, deploymentId, streamRevisionNumber, stageIntermediateRevisionNumber, approvedUser);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/reject")
	@DeferAuthorization
	@ApiOperation(value = "Reject Deployment", notes = "Rejects a deployment.")
	public void reject(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId, @QueryParam("streamRevisionNo") Integer streamRevisionNumber, @QueryParam("intermediateStageRevisionNo") Integer stageIntermediateRevisionNumber, String comment) {
		// The unannotated comment parameter is the request body. The pipeline id is not forwarded,
		// because cancel works from the deployment id and revision numbers alone.
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		promotionService.cancel(deploymentId, streamRevisionNumber, stageIntermediateRevisionNumber, comment);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/deploy")
	@DeferAuthorization
	@ApiOperation(value = "Deploy", notes = "Deploys a release pipeline.")
	public void deploy(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId, @QueryParam("streamRevisionNo") Integer streamRevisionNumber, @QueryParam("stageRevisionNo") Integer stageRevisionNumber, @QueryParam("intermediateStageRevisionNo") Integer intermediateStageRevisionNo, @QueryParam("forceRedeploy") boolean forceRedeploy, @QueryParam("deployedUser") String deployedUser) {
		// Same deferred check as approve: the deployment id plus the current action type, run
		// before the promotion service is called.
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		promotionService.deploy(id, deploymentId, streamRevisionNumber, stageRevisionNumber, intermediateStageRevisionNo, forceRedeploy, deployedUser);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/publish")
	@DeferAuthorization
	@ApiOperation(value = "Publish Deployment", notes = "Publishes a deployment.")
	public void publish(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId, final ReleaseTag releaseTag) {
		// The ReleaseTag request body goes to the pipeline service rather than PromotionService.
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		businessService.publish(deploymentId, releaseTag);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/schedule")
	@DeferAuthorization
	@ApiOperation(value = "Schedule Deployment", notes = "Schedules a deployment.")
	public void scheduleDeployment(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId, @QueryParam("streamRevisionNo") Integer streamRevisionNumber, @QueryParam("stageRevisionNo") Integer stageRevisionNumber, @QueryParam("intermediateStageRevisionNo") Integer intermediateStageRevisionNo, @QueryParam("scheduledDateTime") Long scheduledDateTime) {
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		// scheduledDateTime is epoch milliseconds. For example, 0 becomes the Date at the epoch
		// start. When the parameter is absent, null is forwarded instead of a Date.
		Date scheduledDate = null;
		if(scheduledDateTime != null) {
			scheduledDate = new Date(scheduledDateTime);
		}
		// One service call covers both scheduling and unscheduling. The only difference from this
		// method is whether scheduledDate is null.
		promotionService.scheduleOrUnscheduleDeployment(deploymentId, streamRevisionNumber, stageRevisionNumber, intermediateStageRevisionNo, scheduledDate);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/trigger-post-deployment-job")
    @ApiOperation(value = "Trigger Post-Deployment Job", notes = "Triggers the post-deployment job for a deployment.")
	public void triggerPostDeploymentActions(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId, @QueryParam("streamStageId") String streamStageId) {
		// Calls authorizeAction before starting the job, using the same deployment-level check as
		// the other deployment endpoints.
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		promotionService.triggerPostDeploymentJob(id, deploymentId, streamStageId);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/cancel-post-deployment-job")
    @ApiOperation(value = "Cancel Post-Deployment Job", notes = "Cancels the post-deployment job for a deployment.")
	public void cancelPostDeploymentActions(@PathParam("id") String id, @PathParam("deploymentId") String deploymentId) {
		// Cancelling needs only the deployment id. The pipeline id in the path is not forwarded.
		authorizeAction(deploymentId, MessageContextAccessor.current().action().getAttribute("action_type").toString());
		promotionService.cancelPostDeploymentJob(deploymentId);
	}	
	
	@GET
	@Path("{id}/stream-stages/{streamStageId}/revisions")
	@ActionType("VIEW")
	@ApiOperation(value = "Get Stream Stage Revision Details", notes = "Gets the revision details for a stream stage.")
	public StreamStageDeployment getStreamStageRevisionDetails(@PathParam("id") String id, @PathParam("streamStageId") String streamStageId, @QueryParam("streamRevisionNo") Integer streamRevisionNumber, @QueryParam("stageRevisionNo") Integer stageRevisionNumber, @QueryParam("intermediateStageRevisionNo") Integer intermediateStageRevisionNo) {
		// Passes the stage, stream and intermediate revision numbers straight through. Any of them
		// may be null when the query parameter is omitted.
		return businessService.getStreamStageRevisionDetails(streamStageId, streamRevisionNumber, stageRevisionNumber, intermediateStageRevisionNo);
	}
	
	@GET
	@ActionType("VIEW")
	@ApiOperation(value = "Get Pipelines", notes = "Gets a paginated list of release pipelines.")
	public PaginatedResponse getPipelines(@Context UriInfo uriInfo) {
		// The message context for the current request supplies both the user whose roles decide
		// which listing query runs and the workspaces attribute.
		MessageContext context = MessageContextAccessor.current();
		HashSet<String> userWorkspaces = (HashSet<String>)context.subject().getAttribute("workspaces");
		User user = context.userDetail();
		boolean systemAdministrator = false;
		int limit = 0;
		int offset = 0;
		int totalCount = 0;
		String[] dataFilters = null;
		// Query parameters are read raw from UriInfo because their presence decides how paging and
		// filtering are set up.
		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		// limit and offset are parsed only when both are present, otherwise both stay 0.
		// dataFilters is read only inside this branch. For example,
		// ?limit=20&offset=40&dataFilters=a&dataFilters=b gives limit 20, offset 40 and filters
		// ["a","b"]. A non-numeric limit or offset makes Integer.parseInt throw
		// NumberFormatException.
		if(parameters.size() > 0 &&
		   parameters.containsKey("limit") &&
		   parameters.containsKey("offset")) {
			limit = Integer.parseInt(parameters.get("limit").get(0).toString());
			offset = Integer.parseInt(parameters.get("offset").get(0).toString());
			if (parameters.containsKey("dataFilters")) {
				dataFilters = parameters.get("dataFilters").stream().toArray(size -> new String[size]);
			}
		}
		PaginationControl paginationControl = new PaginationControl(limit, offset);
		// Name, status and group filters are built independently of paging, so they apply even
		// without limit and offset.
		ReleasePipelineSearchCriteria pipelineSearchCriteria = createPipelineSearchCriteria(parameters);
		List<Role> roles = user.getRoles();
		// A user counts as administrator when any role id equals SYSTEM_ADMINISTRATOR or API_USER,
		// ignoring case. A null role list leaves the flag false.
		if(roles != null) {  
			for (Role role: roles) {
				if (StringUtils.equalsIgnoreCase(role.getId(), "SYSTEM_ADMINISTRATOR") || StringUtils.equalsIgnoreCase(role.getId(), "API_USER")) {
					systemAdministrator = true;
				}
			}
		}
		// The user name "admin" (any case) or an administrator role selects the unrestricted
		// query. Every other user gets only the pipelines returned for their user id.
		if(StringUtils.equalsIgnoreCase(user.getUserName(), "admin") || systemAdministrator) {
			List<ReleasePipeline> events = businessService.getPipelines(pipelineSearchCriteria, paginationControl, dataFilters); 
			// The total is computed only for the first page. Later pages report totalCount 0, so
			// callers keep the count from offset 0. A null result list also leaves the total at 0.
			if(paginationControl.getOffset() == 0) { 
				totalCount = events == null ? 0 : businessService.getPipelinesCount(pipelineSearchCriteria).intValue();
			}
			return new PaginatedResponse(events, totalCount);
		}
		else {
			List<ReleasePipeline> releasePipelines = businessService.getPipelinesForUser(user.getId(), pipelineSearchCriteria, paginationControl, dataFilters);
			// Non-administrators get the same first-page-only count, but from the per-user count
			// query and without the null check used above.
			if(paginationControl.getOffset() == 0) {
				totalCount =  businessService.getPipelinesCountForUser(user.getId(), pipelineSearchCriteria);
			}
			return new PaginatedResponse(releasePipelines, totalCount);
		}
	}


	/**
	 * Builds search criteria from the first value of each of name, status and groupName. Repeated
	 * values after the first are ignored, and absent keys leave the criteria field unset.
	 */
	private ReleasePipelineSearchCriteria createPipelineSearchCriteria(Map<String, List<String>> parameters) {
		ReleasePipelineSearchCriteria pipelineSearchCriteria = new ReleasePipelineSearchCriteria();
		if(parameters.size() > 0) {
			if(parameters.containsKey("name")) {
				pipelineSearchCriteria.setName(parameters.get("name").get(0));
			}
			if(parameters.containsKey("status")) {
				pipelineSearchCriteria.setStatus(parameters.get("status").get(0));
			}
			if(parameters.containsKey("groupName")) {
				pipelineSearchCriteria.setGroupName(parameters.get("groupName").get(0));
			}
		}
		return pipelineSearchCriteria;
	}

	@Deprecated
	@GET
	@Path("{id}/instances/{instanceId}/actions")
	@ActionType("VIEW")
	@ApiOperation(value = "Get Platform Instance Actions", notes = "Gets the platform instance actions for a release pipeline.")
	public List<PlatformInstanceAction> getPlatformInstanceActions(@PathParam("id") String id, @PathParam("instanceId") String instanceId, @DefaultValue("PAST") @QueryParam("temporalState") String temporalState, @QueryParam("streamStageId") String streamStageId, @QueryParam("context") String context) {
		// The temporalState query parameter defaults to PAST when omitted. The service receives
		// the stream stage before the instance id.
		return businessService.getPlatformInstanceActions(id, streamStageId, instanceId, temporalState, context);
	}
	
	@GET
	@Path("app-model-csv")
	@Produces(value = {"text/csv"})
    @ApiOperation(value = "Find All App Models", notes = "Finds all application models and exports them to a CSV file.")
	public Response findAll() {
		Response response = null;
		// Returns all app models as a Set. The Content-Disposition header makes clients save the
		// response as appmodel.csv instead of displaying it.
		Set<AppModelCSVExport> result = businessService.findAll();
		response = Response.ok(result).header("Content-Disposition", "attachment; filename=appmodel.csv").build();
		return response;
	}
	
	@GET
	@Path("{id}/artifact-report")
	@ActionType("VIEW")
	@ApiOperation(value = "Artifact Report", notes = "Gets the artifact report for a release pipeline.")
	public List<ArtifactReport> artifactReport(@PathParam("id") String releasePipelineId, @QueryParam("stageId") String stageId, @QueryParam("streamId") String streamId, @QueryParam("platformInstanceId") String platformInstanceId) {
		// Each filter is copied as given. Path id is always set, while stage, stream and platform
		// instance are null when their query parameters are absent.
		ArtifactSearchCriteria search = new ArtifactSearchCriteria();
		search.setReleasePipelineId(releasePipelineId);
		search.setStageId(stageId);
		search.setStreamId(streamId);
		search.setPlatformInstanceId(platformInstanceId);
        return artifactReportService.artifactReport(search);
	}

	@GET
	@Path("{id}/stream-stages/{streamStageId}/stream-model")
	@DeferAuthorization
	@ActionType("VIEW_STREAM_MODEL")
	@ApiOperation(value = "Fetch Stream Properties", notes = "Fetches the stream properties for a stream stage.")
	public DataBag fetchStreamProperties(@QueryParam("dataBagId") String dataBagId, @QueryParam("streamId") String streamId, @QueryParam("streamRevisionNumber") Integer streamRevisionNumber, @PathParam("streamStageId") String streamStageId) {
		// Authorization is checked against the stream stage and the whole message context before
		// any data bag is read.
		businessService.authorizeStreamModel(streamStageId, MessageContextAccessor.current());

		// The request context carries only the data bag id, which may be null if the query
		// parameter is missing.
		DataBagContext requestContext = DataBagContext.DataBagContextBuilder.instance().dataBagId(dataBagId).build();
		
		// Looks up stream properties by stream id and revision, not by the stream stage in the
		// path, and passes the literal true flag.
		return dataBagService.getStreamProperties(streamId, streamRevisionNumber, requestContext, true);
	}
	
	@POST
	@Path("{id}/stream-stages/{streamStageId}/commit-stream-model")
	@ActionType("EDIT_STREAM_MODEL")
	@DeferAuthorization
	@ApiOperation(value = "Commit Stream Properties", notes = "Commits the stream properties for a stream stage.")
	public void commitProperties(@QueryParam("dataBagId") String dataBagId, @PathParam("streamStageId") String streamStageId) {
		// Same stream-stage authorization as fetch and save, run before the commit.
		businessService.authorizeStreamModel(streamStageId, MessageContextAccessor.current());
		dataBagService.commitProperties(dataBagId);
	}
	
	@PATCH
	@Path("{id}/stream-stages/{streamStageId}/save-stream-model")
	@ActionType("EDIT_STREAM_MODEL")
	@DeferAuthorization
	@ApiOperation(value = "Save Stream Properties", notes = "Saves the stream properties for a stream stage.")
	public void saveProperties(@QueryParam("dataBagId") String dataBagId, DataBag dataBag, @PathParam("streamStageId") String streamStageId) {
		businessService.authorizeStreamModel(streamStageId, MessageContextAccessor.current());
		// Applies the DataBag request body as a patch to the data bag named by the query
		// parameter, once authorization has passed.
		dataBagService.patch(dataBagId, dataBag);
	}
	
	private void authorizeAction(String deploymentId, String action) {
		businessService.authorizeAction(deploymentId, action);
	}
	
	@POST
	@Path("{id}/deployments/{deploymentId}/validate")
	@ActionType("VIEW")
    @ApiOperation(value = "Perform Pre-Deployment Validations", notes = "Performs pre-deployment validations for a deployment.")
	public ValidationResult performPreDeploymentValidations(@PathParam("deploymentId")String deploymentId, @QueryParam("validationsToBePerformed") String validationsToBePerformed) {
		// Validations run against the deployment id only. validationsToBePerformed is handed to
		// the service as a single raw string.
		return businessService.performPreDeploymentValidations(deploymentId, validationsToBePerformed);
	}
	
	@GET
	@Path("{id}/stream-stages/{streamStageId}/stream-revisions")
	@ActionType("VIEW")
    @ApiOperation(value = "Fetch Stream Revisions", notes = "Fetches the stream revisions for a stream stage.")
	public List<Integer> fetchStreamRevisions(@PathParam("streamStageId") String streamStageId, @QueryParam("deploymentStatus") String deploymentStatus,  @QueryParam("rangeStart") Integer rangeStart) {
		// rangeStart and deploymentStatus narrow which revision numbers come back and may be null
		// when omitted.
		return businessService.fetchStreamRevisions(streamStageId, deploymentStatus, rangeStart);
	}

	@GET
	@Path("{id}/deployments/{deploymentId}/approve/{token}")
	@ActionType("INITIALIZE")
	@Produces(value = {"text/html"})
	@ApiOperation(value = "Approve Pipeline", notes = "Approves a release pipeline via a token.")
	public String approvePipeline(@PathParam("token") String token) {
		String hostName = StringUtils.substringBetween(token, "hostName", "port").toString();
		String port = StringUtils.substringBetween(token, "port", "pipelines").toString();
		String pipelineId = StringUtils.substringBetween(token, "pipelines", "deployments");
		StringBuffer url = new StringBuffer().append("http://"+hostName+":"+port);
		url.append("/console/#/release-pipelines/"+pipelineId+"/dashboard");
	    // The service result decides which page is shown. false renders the approval page with the
	    // dashboard link, and true renders the expired-token page with an empty data map.
	    boolean used = businessService.approvePipeline(token);
	    String pipelineURL = url.toString();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		String approved = "";
		if(!used) {
			dataMap.put("pipelineURL", pipelineURL);
			approved = TemplateHelper.compile("pipeline.approved.html", dataMap);
		}else {
			approved = TemplateHelper.compile("token.expired.html", dataMap);
		}
		return approved;
	}

	@GET
	@Path("{id}/deployments/{deploymentId}/reject/{token}")
	@ActionType("REJECT")
	@Produces(value = {"text/html"})
	@ApiOperation(value = "Reject Pipeline", notes = "Rejects a release pipeline via a token.")
	public String rejectPipeline(@PathParam("token") String token) {
		// Parses the token with the same markers and link format as approvePipeline. Only the
		// service call and the success template differ.
		String hostName = StringUtils.substringBetween(token, "hostName", "port").toString();
		String port = StringUtils.substringBetween(token, "port", "pipelines").toString();
		String pipelineId = StringUtils.substringBetween(token, "pipelines", "deployments");
		StringBuffer url = new StringBuffer().append("http://"+hostName+":"+port);
		url.append("/console/#/release-pipelines/"+pipelineId+"/dashboard");
	    // As with approval, false from the service means the rejection page with the dashboard
	    // link, and true means the expired-token page.
	    boolean used = businessService.rejectPipeline(token);
	    String pipelineURL = url.toString();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		String reject = "";
		if(!used) {
			dataMap.put("pipelineURL", pipelineURL);
			reject = TemplateHelper.compile("pipeline.rejected.html", dataMap);
		}else {
			reject = TemplateHelper.compile("token.expired.html", dataMap);
		}
		return reject;
	}
	
	@GET
	@Path("{id}/stage/{stageId}")
	@ApiOperation(value = "Get Stage", notes = "Gets a stage by its ID.")
	public Stage getStage(@PathParam("stageId") String stageId) {
		// The stage is looked up by its own id alone. The pipeline id in the path is not
		// consulted.
		return businessService.getStage(stageId);
	}

	@GET
	@Path("{id}/stream-stages/{streamStageId}/stages")
	@ActionType("VIEW")
	@ApiOperation(value = "Get Stages", notes = "Gets all stages for a release pipeline.")
	public List<Stage> getStages(@PathParam("id") String releasePipelineId, @PathParam("streamStageId") String streamStageId) {
		// Returns the stages for the whole pipeline from the id path segment.
		return businessService.getStages(releasePipelineId);
	}
	
	@GET
	@Path("{id}/stream-stages/{streamStageId}/{streamRevisionNumber}/approved-details/{approvingUser}")
	@ActionType("VIEW") 
	@ApiOperation(value = "Get Approved Version and User Details", notes = "Gets the approved version and user details for a stream stage.")
	public List<StreamStageApproverDeployers> getApprovedVersionAndUserDetails(@PathParam("id") String releasePipelineId, @PathParam("streamStageId") String streamStageId, @PathParam("streamRevisionNumber") Integer streamRevisionNumber, @PathParam("approvingUser") String approvingUser){
		// Looks up approval records for one stream stage revision and one approving user. All
		// values come from the path, so none of them can be absent.
		return businessService.getApprovedVersionAndUserDetails(releasePipelineId, streamStageId, streamRevisionNumber, approvingUser);
	}
	
	@GET
	@Path("{id}/stream-stages/{streamStageId}/{streamRevisionNumber}/deployed-details/{deployingUser}")
	@ActionType("VIEW")
	@ApiOperation(value = "Get Deployed Version and User Details", notes = "Gets the deployed version and user details for a stream stage.")
	public List<StreamStageApproverDeployers> getDeployedVersionAndUserDetails(@PathParam("id") String releasePipelineId, @PathParam("streamStageId") String streamStageId, @PathParam("streamRevisionNumber") Integer streamRevisionNumber, @PathParam("deployingUser") String deployingUser){
		// The deployment counterpart of the approval lookup, filtered by the deploying user
		// instead.
		return businessService.getDeployedVersionAndUserDetails(releasePipelineId, streamStageId, streamRevisionNumber, deployingUser);
	}

	@Path("/four-eyes-principle")
	@GET
    @ApiOperation(value = "Get Four Eyes Principle", notes = "Gets the four eyes principle setting.")
	public Boolean getFourEyesPrinciple() {
		// Reads the global four-eyes flag. It has no pipeline id because the setting is not per
		// pipeline.
		return this.passphraseService.getFourEyesPrinciple();
	}

	@Path("/four-eyes-principle")
	@PUT
    @ApiOperation(value = "Set Four Eyes Principle", notes = "Sets the four eyes principle setting.")
	public void setFourEyesPrinciple(boolean fourEyesPrinciple) {
		// A fresh Passphrase with id DEFAULT and only the flag set is sent. The service call also
		// covers toggles, so those fields reach it unset.
		Passphrase passphrase = new Passphrase();
		passphrase.setId("DEFAULT");
		passphrase.setFourEyesPrinciple(fourEyesPrinciple);
		this.passphraseService.updateFourEyesPrincipleAndToggles(passphrase);
	}

}
