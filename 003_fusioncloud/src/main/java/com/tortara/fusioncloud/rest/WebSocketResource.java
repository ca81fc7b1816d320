package com.tortara.fusioncloud.rest;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Specifies that the resource follows the HTTP and Websocket JAX-RS implementation
 *
 */
@WEBSOCKET
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface WebSocketResource {
}
