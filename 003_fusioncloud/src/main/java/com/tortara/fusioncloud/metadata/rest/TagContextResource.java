/*
 * Publishes TagContext entities at /metadata/tag-contexts using only the CRUD endpoints inherited
 * from AbstractCrudResource, backed by TagContextService, with no endpoints or overrides of its
 * own.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.TagContextService;
import com.tortara.fusioncloud.metadata.tags.model.TagContext;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/tag-contexts")
@Api(value = "/metadata/tag-contexts", tags = {"Metadata > Tag Context"})
public class TagContextResource extends AbstractCrudResource<TagContext, TagContextService> {}
