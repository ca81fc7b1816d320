/*
 * Maps every Throwable that reaches JAX-RS to a JSON response. The throwable is first normalized
 * by ExceptionInterpreter and its error message is logged. The top error's sub-domain, code and
 * category are then matched against patterns from a properties file to choose the status. The
 * PlatformException itself becomes the response entity. The pattern table is loaded once, when the
 * class is loaded, and is shared by all calls.
 */
package com.tortara.fusioncloud.rest.exception;

import com.tortara.fusioncloud.common.IOUtility;
import com.tortara.fusioncloud.common.LinkedProperties;
import com.tortara.fusioncloud.exception.PlatformException;
import com.tortara.fusioncloud.exception.model.ErrorInstance;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.WEBSOCKET;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@HTTP
@WEBSOCKET
@Provider
public class JaxrsExceptionMapper implements ExceptionMapper<Throwable>
{
	private static final Logger logger = LoggerFactory.getLogger(JaxrsExceptionMapper.class);

	/**
	 * Produces strings of the form "subDomain.code.category", which are what the pattern keys are
	 * matched against.
	 */
	private static final String NORMALIZED_ERROR_FORMAT = "{0}.{1}.{2}";

	/**
	 * Keys are wildcard patterns and values are HTTP status codes. If loading fails, the failure
	 * is only logged.
	 */
	private static Properties EXCEPTION_HTTP_CODE_MAPPING;

	static
	{
		try (InputStream is = IOUtility.getResourceAsStream("exception-http-mapping.properties"))
		{
			EXCEPTION_HTTP_CODE_MAPPING = new LinkedProperties();
			EXCEPTION_HTTP_CODE_MAPPING.load(is);
		}
		catch (Exception exception)
		{
			logger.error("Could not load the resource, exception-http-mapping.properties. Without this, MyST wont be able to map the exceptions to proper HTTP status codes");
		}
	}

	@Override
	public Response toResponse(Throwable throwable)
	{
		PlatformException platformException = ExceptionInterpreter.interpret(throwable);
		logger.error(platformException.getErrorMessage().toString());
		int httpStatusCode = mapHttpStatusCode(platformException);
		return Response.status(httpStatusCode).entity(platformException).type(MediaType.APPLICATION_JSON_TYPE).build();
	}

	/**
	 * This method returns the HTTP status code to return for a given PlatformException.
	 *
	 * @param exception - PlatformException
	 * @return HTTP Status Code (int)
	 */
	private int mapHttpStatusCode(PlatformException exception)
	{
		ErrorInstance topError = exception.getErrorMessage().getTopmostError();
		String normalizedError = MessageFormat.format(NORMALIZED_ERROR_FORMAT, topError.getSubDomain(), topError.getCode(), topError.getCategory());

		// The first key in keySet iteration order that matches decides the status, so overlapping
		// patterns depend on that order.
		for (Object pattern : EXCEPTION_HTTP_CODE_MAPPING.keySet())
		{
			// Each character is wrapped in a character class so that dots and other symbols match
			// literally, and then "[*]" is turned back into the ".*" wildcard. For example,
			// "A.*.B" becomes "[A][.][*][.][B]" and then "[A][.].*[.][B]", which matches
			// "A.123.B".
			String regex = ((String) pattern).replaceAll(".", "[$0]").replace("[*]", ".*");

			if (Pattern.matches(regex, normalizedError))
			{
				// The mapped value must parse as an integer, or parseInt throws
				// NumberFormatException.
				int httpStatusCode = Integer.parseInt(EXCEPTION_HTTP_CODE_MAPPING.getProperty((String) pattern));
				return httpStatusCode;
			}
		}

		// Errors that match no pattern fall back to 500.
		return Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();
	}

}
