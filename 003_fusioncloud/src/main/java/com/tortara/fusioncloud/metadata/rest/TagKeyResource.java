/*
 * Publishes TagKey entities at /metadata/tag-keys using only the CRUD endpoints inherited from
 * AbstractCrudResource, backed by TagKeyService, with no endpoints or overrides of its own.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.TagKeyService;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/tag-keys")
@Api(value = "/metadata/tag-keys", tags = {"Metadata > Tag Key"})
public class TagKeyResource extends AbstractCrudResource<TagKey, TagKeyService> {}
