/*
 * Answers a POST at the resource root with a fixed acknowledgement prefix followed by the current
 * server time, and logs that time together with the received input; the input never appears in the
 * response.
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
@Api(tags = { "Echo"}, value = "/echo")
public class EchoResource implements HttpResource{

	private static final String PREFIX = "[MyST-Studio]-ping-acknowledged-:-";
	private static final Logger logger = LoggerFactory.getLogger(EchoResource.class);

	@POST
	@ApiOperation(value = "Echo", notes = "Echos back the input.")
	public String echo(@PathParam("input") String input) {

		// A new SimpleDateFormat is built on every call, so concurrent requests never share one
		// formatter instance.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		logger.info("Received echo request at - {} for following input - {}", dateFormat.format(cal.getTime()),
				input);
		return PREFIX + dateFormat.format(cal.getTime());
	}
}
