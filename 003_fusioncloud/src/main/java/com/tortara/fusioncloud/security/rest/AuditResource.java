/*
 * Serves audit events over REST as a paged JSON query and as an unpaged CSV download. Both
 * endpoints build their filters through createAuditSearchCriteria from the query parameters, so
 * the filters behave the same way in each. query adds limit and offset and returns one page
 * together with the total number of matches. export returns the full list, with an attachment
 * header, for a text/csv message body writer.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.rest.PaginatedResponse;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.audit.model.AuditSearchCriteria;
import com.tortara.fusioncloud.security.core.AuditService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A rest resource which lets you query and export audit events.
 */
@Component
@Path("/security/audit-events")
@Api(tags = { "Security > Audit Events" },
	 value = "/security/audit-events")
public class AuditResource implements HttpResource {

	@Autowired
	private AuditService auditService;

	@GET
	@ApiOperation(value = "Query Audit Events", notes = "Searches for audit events based on criteria.")
	public PaginatedResponse query(@Context UriInfo uriInfo) {
		// Zero is kept for limit or offset when either is missing from the query; what a zero
		// means is left to PaginationControl and the service.
		int limit = 0;
		int offset = 0;
		
		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		if (parameters.size() > 0) {
			if (parameters.containsKey("limit")) {
				// Only the first value is read, and a non-numeric value throws
				// NumberFormatException here.
				limit = Integer.parseInt(parameters.get("limit").get(0).toString());
			}
			if (parameters.containsKey("offset")) {
				offset = Integer.parseInt(parameters.get("offset").get(0).toString());
			}
		}
		
		PaginationControl paginationControl = new PaginationControl(limit, offset);
		paginationControl.setLimit(limit);
		paginationControl.setOffset(offset);
		
		// query the service
		AuditSearchCriteria auditSearchCriteria = createAuditSearchCriteria(uriInfo);
		List<AuditEvent> events = auditService.query(auditSearchCriteria, paginationControl);
		// calculate total count
		int totalCount = events != null ? auditService.getCount(auditSearchCriteria) : 0;
		return new PaginatedResponse(events, totalCount);
	}
	
	@GET
	@Path("/csv")
	@Produces("text/csv")
	@ApiOperation(value = "Export Audit Events", notes = "Exports audit events to a CSV file.")
	public Response export(@Context UriInfo uriInfo) {
		// Unlike query, no PaginationControl is passed here, so no paging is requested.
		List<AuditEvent> auditEvents = auditService.query(createAuditSearchCriteria(uriInfo), null);
		// Content-Disposition makes browsers save the body as a file named MyST-Audit.csv.
		return Response.ok(auditEvents).header("Content-Disposition", "attachment; filename=MyST-Audit.csv").build();
	}
	
	private AuditSearchCriteria createAuditSearchCriteria(UriInfo uriInfo) {

		// build search criteria
		AuditSearchCriteria auditSearchCriteria = new AuditSearchCriteria();

		Map<String, List<String>> parameters = uriInfo.getQueryParameters();
		if (parameters.size() > 0) {
			if (parameters.containsKey("dateRangeStart")) {
				// Date bounds are epoch milliseconds, so a value of 1000 is one second after the
				// epoch; a non-numeric value throws NumberFormatException.
				auditSearchCriteria.setDateRangeStart(new Date(Long.parseLong(parameters.get("dateRangeStart").get(0))));
			}
			if (parameters.containsKey("dateRangeEnd")) {
				auditSearchCriteria.setDateRangeEnd(new Date(Long.parseLong(parameters.get("dateRangeEnd").get(0))));
			}
			// Text filters take the first value of each parameter as given, and a missing
			// parameter leaves its criterion unset.
			if (parameters.containsKey("user")) {
				auditSearchCriteria.setUser(parameters.get("user").get(0));
			}
			if (parameters.containsKey("resourceType")) {
				auditSearchCriteria.setResourceType(parameters.get("resourceType").get(0));
			}
			if (parameters.containsKey("actionType")) {
				auditSearchCriteria.setActionType(parameters.get("actionType").get(0));
			}
			if (parameters.containsKey("status")) {
				auditSearchCriteria.setStatus(parameters.get("status").get(0));
			}
		}
		return auditSearchCriteria;
	}
}
