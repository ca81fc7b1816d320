/*
 * Exposes Action entities at /release-management/actions through the generic AbstractCrudResource,
 * parameterized with ActionService; the class adds no endpoints of its own.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.core.promotion.ActionService;
import com.tortara.fusioncloud.release.pipeline.Action;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/release-management/actions")
@Api(value = "/release-management/actions", tags = "Release > Action")
public class ActionResource extends AbstractCrudResource<Action, ActionService> {

}
