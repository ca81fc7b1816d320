/*
 * Publishes ApplicationModel entities at /release-management/application-models through the
 * generic AbstractCrudResource backed by ApplicationModelService; its one override changes
 * documentation, not behaviour.
 */
package com.tortara.fusioncloud.release.rest;

import com.tortara.fusioncloud.release.application.core.ApplicationModelService;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/release-management/application-models")
@Api(value = "/release-management/application-models", tags = "Release > Application Model")
public class ApplicationModelResource extends AbstractCrudResource<ApplicationModel, ApplicationModelService> {

	/**
	 * Overridden only to attach its own Swagger operation description; the work is done entirely
	 * by the inherited create.
	 */
	@Override
	@ApiOperation(value = "Create Application Model", notes = "Creates a new application model.")
	public ApplicationModel create(ApplicationModel model) {
		return super.create(model);
	}

}
