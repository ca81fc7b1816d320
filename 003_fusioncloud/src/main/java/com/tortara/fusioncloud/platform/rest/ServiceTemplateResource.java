/*
 * Returns a sample service template on GET. It reads a bundled JSON resource into a
 * ServiceTemplate with Jackson, enriches it through the enrichment service with computation turned
 * on, and returns the object. Any failure while reading, parsing or enriching is logged and
 * rethrown as an IllegalStateException.
 */
package com.tortara.fusioncloud.platform.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.tosca.core.ServiceTemplateEnrichmentService;
import com.tortara.fusioncloud.tosca.model.ServiceTemplate;
import com.tortara.fusioncloud.tosca.model.ServiceTemplateEnrichmentContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@HTTP
@Path("/platform/blueprints/service-template")
@Produces(MediaType.APPLICATION_JSON)
@Api(value="/platform/blueprints/service-template", tags="Platform > Service Template")
public class ServiceTemplateResource {
	
	private static final Logger logger = LoggerFactory.getLogger(ExecutionLogResource.class);
	
	@Autowired
	private ServiceTemplateEnrichmentService serviceTemplateEnrichmentService;
	
	@GET
	@ApiOperation(value = "Create Service Template", notes = "Creates a new service template.")
	public ServiceTemplate createServiceTemplate() {
		// On any exception the method throws, so this null value is never returned.
		ServiceTemplate serviceTemplate = null;		
		try {
			// A new mapper with default settings is created on each request.
			ObjectMapper mapper = new ObjectMapper();	
			serviceTemplate = mapper.readValue(
					IOUtility.getResourceAsStream("service_template_sample.json"), 
					ServiceTemplate.class);
			
			// The return value of enrich is not used. The response is the same serviceTemplate
			// object that was wrapped in the context.
			serviceTemplateEnrichmentService
								.enrich(new ServiceTemplateEnrichmentContext(serviceTemplate)
								.withComputationRequired(true));
			
			logger.info("Enriched service template");
			
		}catch(Exception e) {
		    try {
				throw e;
			} catch (Exception e1) {				
				logger.error("Failed to create service template", e1);
				// After logging, the exception is wrapped with the original as its cause.
				throw new IllegalStateException("Failed to create service template", e1);
			}
		}
		
		return serviceTemplate;
	}
}
