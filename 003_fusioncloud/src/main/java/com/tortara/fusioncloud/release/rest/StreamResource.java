/*
 * Mounts streams at /release-management/streams as a Spring component. It adds no members, so
 * requests are served by AbstractCrudResource typed to Stream and StreamService.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.core.StreamService;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/release-management/streams")
@Api(value = "/release-management/streams", tags = "Release > Stream")
public class StreamResource
    extends AbstractCrudResource<Stream, StreamService> {

}
