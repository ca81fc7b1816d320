/*
 * Mirrors the HTTP echo endpoint but implements WebSocketResource, so the class carries the
 * WEBSOCKET marker instead of HTTP; a POST returns the acknowledgement prefix plus the current
 * time, while the input is only logged.
 */
package com.tortara.fusioncloud.rest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Path("")
@Api(value = "/echo-websocket")
public class EchoWebSocketResource implements WebSocketResource{

	private static final String PREFIX = "[MyST-Studio]-ping-acknowledged-:-";
	private static final Logger logger = LoggerFactory.getLogger(EchoWebSocketResource.class);

	@POST
	@ApiOperation(value = "Echo WebSocket", notes = "Echos back the input.")
	public String echo(@PathParam("input") String input) {

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The one Calendar reading is formatted twice with the same pattern, so the logged time
		// and the returned time always match to the second.
		Calendar cal = Calendar.getInstance();
		logger.info("Received echo request at - {} for following input - {}", dateFormat.format(cal.getTime()),
				input);
		return PREFIX + dateFormat.format(cal.getTime());
	}
}
