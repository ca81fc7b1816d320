/*
 * Exposes release pipeline groups at /release-management/release-pipeline-groups. The class
 * declares no members, so any endpoints come from AbstractCrudResource bound to
 * ReleasePipelineGroup and ReleasePipelineGroupService.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineGroupService;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/release-management/release-pipeline-groups")
@Api(value = "/release-management/release-pipeline-groups",
    tags = "Release > Release Pipeline Group")
public class ReleasePipelineGroupResource
    extends
      AbstractCrudResource<ReleasePipelineGroup, ReleasePipelineGroupService> {}
