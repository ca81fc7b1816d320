/*
 * Serves platform templates under /platform/templates through the inherited CRUD operations. Only
 * the single-item lookup is overridden, so that a suppressComputed query flag controls whether the
 * service computes values.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.platform.core.PlatformTemplateService;
import com.tortara.fusioncloud.platform.model.PlatformTemplate;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path ("/platform/templates")
@ResourceType ("PLATFORM_TEMPLATE")
@Api(value="/platform/templates", tags="Platform > Platform Template")
public class PlatformTemplateResource extends AbstractCrudResource<PlatformTemplate, PlatformTemplateService> {

	@Override
	@ApiOperation(value = "Find One Platform Template", notes = "Finds a platform template by its ID.")
    public PlatformTemplate findOne(
        String id, 
        UriInfo uriInfo) {
        
        // getFirst gives null when the parameter is absent, and Boolean.valueOf(null) is false, so
        // computation is on by default. Only suppressComputed=true, in any letter case, turns it
        // off.
        boolean computationRequired = !Boolean.valueOf(uriInfo.getQueryParameters().getFirst("suppressComputed"));        
        PlatformTemplate model = businessService.findOne(id, computationRequired);
        return checkNullModelAndReport(id, model);
    }
}
