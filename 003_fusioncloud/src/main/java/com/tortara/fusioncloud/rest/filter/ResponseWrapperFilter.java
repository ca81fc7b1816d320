/*
 * Wraps JSON response entities in a ResponseWrapper whose meta carries the platform version and
 * build. It first lets a STATUS annotation on the entity override the HTTP status. Non-JSON
 * responses, entities that are already wrapped and 204 responses are left unwrapped.
 */
package com.tortara.fusioncloud.rest.filter;

import com.tortara.fusioncloud.metadata.core.MystMetadataService;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.ResponseWrapper;
import com.tortara.fusioncloud.rest.ResponseWrapperCreator;
import com.tortara.fusioncloud.rest.STATUS;
import com.tortara.fusioncloud.rest.WEBSOCKET;

import java.io.IOException;
import java.lang.annotation.Annotation;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The <code>ResponseWrapperFilter</code> is responsible for populating the
 * {@link ResponseWrapper} information object that is sent back in the response
 * payload.
 */
@Component
@HTTP
@WEBSOCKET
@Provider
@Priority(5000)
public class ResponseWrapperFilter implements ContainerResponseFilter
{
	@Autowired
	private MystMetadataService metadataService;

	@Override
	public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext)
			throws IOException
	{
		Object originalEntity = responseContext.getEntity();

		// MediaType.equals also compares parameters, so a type such as
		// application/json;charset=UTF-8 does not match and is passed through as is.
		if (!MediaType.APPLICATION_JSON_TYPE.equals(responseContext.getMediaType()))
		{
			return;
		}

		// Skipping entities that are already wrapped keeps a second pass from nesting one wrapper
		// inside another.
		if (originalEntity != null && originalEntity instanceof ResponseWrapper)
		{
			return;
		}

		// STATUS annotations apply only to non-Throwable entities, so error responses keep the
		// status chosen by the exception mapper. If several STATUS annotations are present, the
		// last one wins.
		if (!(originalEntity instanceof Throwable))
		{
			Annotation[] entityAnnotations = responseContext.getEntityAnnotations();
			for (Annotation entityAnnotation : entityAnnotations)
			{
				if (entityAnnotation instanceof STATUS)
				{
					responseContext.setStatus(((STATUS) entityAnnotation).value().getStatusCode());
				}
			}
		}

		// This check runs after the STATUS override, so an annotation that sets 204 also
		// suppresses wrapping.
		if (responseContext.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
		{
			ResponseWrapper responseWrapper = null;
			// Entities implementing ResponseWrapperCreator build their own wrapper. Every other
			// entity, including null, becomes the data of a new wrapper.
			if (originalEntity != null
					&& ResponseWrapperCreator.class.isAssignableFrom(originalEntity.getClass()))
			{
				responseWrapper = ((ResponseWrapperCreator) originalEntity).getResourceWrapper();
			}
			else
			{
				responseWrapper = new ResponseWrapper(originalEntity);
			}

			responseWrapper.getMeta().addDynamicField("version", metadataService.getMystVersion());
			responseWrapper.getMeta().addDynamicField("build", metadataService.getMystBuild());
			responseContext.setEntity(responseWrapper);
		}
	}
}
