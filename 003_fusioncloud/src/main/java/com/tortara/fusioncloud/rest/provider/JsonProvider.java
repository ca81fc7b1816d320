/*
 * Reads and writes application/json bodies for both HTTP and WebSocket endpoints through Jackson's
 * JAX-RS provider. It uses the shared mapper from ObjectMapperFactory, so the JSON settings match
 * those used elsewhere in the application.
 */
package com.tortara.fusioncloud.rest.provider;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

/**
 * A {@link MessageBodyReader} and/or {@link MessageBodyWriter} implementation for JSON data, using Jackson.
 */
@Component
@HTTP
@WEBSOCKET
@Provider
@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
public class JsonProvider extends JacksonJsonProvider {

	public JsonProvider() {
		super(ObjectMapperFactory.getMapperInstance());
	}
}
