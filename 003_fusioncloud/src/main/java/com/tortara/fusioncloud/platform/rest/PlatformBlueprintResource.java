/*
 * Extends the generic CRUD resource for platform blueprints with per-version endpoints addressed
 * as {id}/versions/{versionNumber}. Version requests go to PlatformBlueprintService, release-tag
 * lookups to ReleaseTagService, and a sample service template is read from a classpath JSON file
 * and passed through ServiceTemplateEnrichmentService. PUT and POST check the version number with
 * validateVersionNumber before calling the service; PATCH and the other version operations do not.
 * The two overridden filter methods supply the default field filter for list and detail reads.
 */
package com.tortara.fusioncloud.platform.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.platform.core.PlatformBlueprintService;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.release.tag.ReleaseTagService;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.release.tag.model.ReleaseTagDetails;
import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import io.swagger.annotations.Api;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/platform/blueprints")
@ResourceType("PLATFORM_BLUEPRINT")
@Api(value = "/platform/blueprints", tags = { "Platform > Platform Blueprint" })
public class PlatformBlueprintResource extends AbstractCrudResource<PlatformBlueprint, PlatformBlueprintService> {

	private final static Logger LOG = LoggerFactory.getLogger(PlatformBlueprintResource.class);

	// Injected by Spring and used only by the two release-tag endpoints.
	@Autowired
	private ReleaseTagService releaseTagService;
	
	@Autowired
	private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;

	@PUT
	@ActionType("EDIT")
	@Path("{id}/versions/{versionNumber}")
	public PlatformBlueprintVersion upsertVersion(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber, PlatformBlueprintVersion blueprintVersion)
			throws Exception {
		// Validation runs before anything is stored, so a PUT of version 1-2 fails with MYST1010
		// and no upsert happens.
		validateVersionNumber(versionNumber);
		return businessService.upsertVersion(id, versionNumber, blueprintVersion);
	}

	@POST
	@ActionType("EDIT")
	@Path("{id}/versions/{versionNumber}")
	public PlatformBlueprintVersion createVersionAndCascade(@PathParam("id") String blueprintId,
			@PathParam("versionNumber") String versionNumber, PlatformBlueprintVersion blueprintVersion,
			@QueryParam("createPlatformModelVersions") boolean createPlatformModelVersions) throws Exception {
		// Same validation as the upsert; createPlatformModelVersions is false when the query
		// parameter is absent and is handed to the service unchanged.
		validateVersionNumber(versionNumber);
		return businessService.createVersionAndCascade(blueprintId, versionNumber, blueprintVersion, createPlatformModelVersions);
	}

	@GET
	@ActionType("VIEW")
	@Path("{id}/versions/{versionNumber}/release-tags")
	public List<ReleaseTag> getReleaseTags(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber) throws Exception {
		return releaseTagService.getReleaseTags(id, versionNumber);
	}

	@GET
	@ActionType("VIEW")
	@Path("{id}/versions/{versionNumber}/release-tag-details")
	public ReleaseTagDetails getReleaseTagsDetails(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber,
			@QueryParam("platformInstanceId") String platformInstanceId) throws Exception {
		return releaseTagService.getReleaseTagsDetails(id, versionNumber, platformInstanceId);
	}
	
	@GET
	@ActionType("VIEW")
	@Path("{id}/versions/{versionNumber}/revisions")
	public List<EntityRevision> getCommittedRevisions(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber) {
		return businessService.getCommittedRevisions(id, versionNumber);
	}
	
	@POST
	@ActionType("EDIT")
	@Path("{id}/versions/{versionNumber}/commit")
	public PlatformBlueprintVersion commitRevision(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber, 
			@QueryParam("dataFilters") String filters, String commitMessage) throws Exception {
		// The raw request body is taken as the commit message.
		return businessService.commitRevision(id, versionNumber, commitMessage);
	}

	@PATCH
	@ActionType("EDIT")
	@Path("{id}/versions/{versionNumber}")
	public PlatformBlueprintVersion patchVersion(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber, PlatformBlueprintVersion blueprintVersion)
			throws Exception {
		return businessService.patchVersion(id, versionNumber, blueprintVersion);
	}

	@GET
	@ActionType("VIEW")
	@Path("{id}/versions/{versionNumber}")
	public PlatformBlueprintVersion findVersion(@PathParam("id") String id,
			@PathParam("versionNumber") String versionNumber, @QueryParam("suppressComputed") boolean suppressComputed,
			@QueryParam("dataFilters") String filters) throws Exception {
		// suppressComputed is false when omitted, so computed values are requested by default and
		// ?suppressComputed=true turns computation off.
		boolean computationRequired = !suppressComputed;
		// The inherited getDataFilters receives the caller's dataFilters value together with
		// "configuration", and its resulting array is given to the service.
		String[] dataFilters = getDataFilters(filters, "configuration");
		PlatformBlueprintVersion blueprintVersion = businessService.findVersion(id, versionNumber, computationRequired,
				dataFilters);
		// The service result goes through the inherited checkNullModelAndReport together with the
		// id and version before it is returned.
		return checkNullModelAndReport(id, versionNumber, blueprintVersion);
	}

	@DELETE
	@ActionType("DELETE")
	@Path("{id}/versions/{versionNumber}")
	@STATUS(Response.Status.NO_CONTENT)
	public void deleteVersion(@PathParam("id") String id, @PathParam("versionNumber") String versionNumber, 
			@QueryParam("hardDelete") boolean hardDelete) throws Exception {
		// hardDelete is false when omitted; on success the response status is 204 No Content, as
		// set by the STATUS annotation.
		businessService.deleteVersion(id, versionNumber, hardDelete);
	}

	@Override
	protected String getDefautListFilter() {
		// List and detail reads use the same filter string naming versions and
		// currentVersion.configuration.
		return "versions,currentVersion.configuration";
	}

	@Override
	protected String getDefautDetailFilter() {
		return "versions,currentVersion.configuration";
	}	
	// JAX-RS prefixes the class-level path, so this endpoint is reached at
	// /platform/blueprints/platform/blueprints/service-template.
	@GET
	@Path("/platform/blueprints/service-template")
	public ServiceTemplate createServiceTemplate() {
		try {

		// A new ObjectMapper is built on each call; the sample JSON is read from the classpath and
		// enriched with computation turned on before being returned.
		ObjectMapper mapper = new ObjectMapper();
		ServiceTemplate serviceTemplate = mapper.readValue(IOUtility.getResourceAsStream("service_template_sample.json"), ServiceTemplate.class);
		serviceTemplateEnrichmentService.enrich(new ServiceTemplateEnrichmentContext(serviceTemplate).withComputationRequired(true));
		return serviceTemplate;
		}
		catch (Exception e) {
			// Any read, parse or enrichment error is logged and rethrown as IllegalStateException
			// with the cause kept.
			LOG.error("Unable to create service template", e);
			throw new IllegalStateException("Unable to create service template", e);
		}
	}

	public void validateVersionNumber(String versionNumber) {
		 // Plain substring checks: 1.0.2 passes, 1.0-rc fails on '-' and 1.0/2 on '/'; a null
		 // versionNumber throws NullPointerException from contains.
		 if(versionNumber.contains("#") || versionNumber.contains("\\") 
				 || versionNumber.contains(";") || versionNumber.contains("/")
				 || versionNumber.contains("-")|| versionNumber.contains("?")
				 || versionNumber.contains("%")|| versionNumber.contains("[")
				 || versionNumber.contains("]")) {
	            String message = "Characters like '[','#','\\',';','?','-','%',']' are not allowed in version number";

             // The error carries code MYST1010, no cause and an empty argument array.
             throw new PlatformRuntimeException("MYST1010", null, message, new Object[0]);
         }
	}
}
