/*
 * Mounts stream types at /release-management/stream-types as a Spring component. With an empty
 * body, all behaviour comes from AbstractCrudResource typed to StreamType and StreamTypeService.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.pipeline.StreamType;
import com.tortara.fusioncloud.release.pipeline.core.StreamTypeService;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/release-management/stream-types")
@Api(value = "/release-management/stream-types", tags = "Release > Stream Types")
public class StreamTypeResource
    extends AbstractCrudResource<StreamType, StreamTypeService> {

}
