/*
 * Accepts a POST to /platform/introspect and returns whatever PlatformIntrospectionService makes
 * of the request body, adding no logic of its own, with access classed under the
 * PLATFORM_BLUEPRINT resource type.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.platform.core.PlatformIntrospectionService;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionRequest;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionResponse;
import com.tortara.fusioncloud.rest.HttpResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/platform/introspect")
@ResourceType("PLATFORM_BLUEPRINT")
@Api(value= "/platform/introspect", tags = "Platform > Platform Introspection")
public class PlatformIntrospectionResource implements HttpResource {

    
	/**
	 * The only collaborator; the resource keeps no state between calls.
	 */
	@Autowired
	private PlatformIntrospectionService businessService;

	@POST
    @ApiOperation(value = "Introspect Platform", notes = "Introspects a platform.")
    public PlatformInstrospectionResponse introspect(PlatformInstrospectionRequest request) {
        return businessService.introspect(request);
    }

}
