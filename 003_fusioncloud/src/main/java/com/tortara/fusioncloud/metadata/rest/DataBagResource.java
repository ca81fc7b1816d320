/*
 * Exposes data bags over REST at the metadata data-bags path. It relies entirely on the inherited
 * CRUD operations backed by the data bag service, with no overrides or extra endpoints.
 */
package com.tortara.fusioncloud.metadata.rest;

import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/metadata/data-bags")
@Api(value = "/metadata/data-bags", tags = {"Metadata > Data Bag"})
public class DataBagResource extends AbstractCrudResource<DataBag, DataBagService> {
}
