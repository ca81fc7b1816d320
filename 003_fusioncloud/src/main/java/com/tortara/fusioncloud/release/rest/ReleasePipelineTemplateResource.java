/*
 * Exposes release pipeline templates at /release-management/release-pipeline-templates. Its empty
 * body means all handling comes from AbstractCrudResource, typed to ReleasePipelineTemplate and
 * ReleasePipelineTemplateService.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.pipeline.ReleasePipelineTemplate;
import com.tortara.fusioncloud.release.pipeline.core.ReleasePipelineTemplateService;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/release-management/release-pipeline-templates")
@Api(value = "/release-management/release-pipeline-templates",
    tags = "Release > Release Pipeline Template")
public class ReleasePipelineTemplateResource
    extends AbstractCrudResource<ReleasePipelineTemplate, ReleasePipelineTemplateService> {

}
