/*
 * Exposes a GET that returns a RawJsonModel, whose JSON content ResponseWrapper parses into its
 * data and meta fields.
 */
package com.tortara.fusioncloud.rest;

import com.tortara.fusioncloud.model.RawJsonModel;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

public interface RawJsonResource extends HttpResource {
	@GET
	RawJsonModel retrieve(@Context UriInfo uriInfo) throws IOException;
}
