/*
 * Adds a public Cache-Control header with a configured max-age to responses whose resource action
 * the ResourceCatalog marks as cacheable. It reads the resource and action type attributes from
 * the thread's MessageContext. It therefore depends on running before MessageContextFilter's
 * response side, which takes that context off the thread.
 */
package com.tortara.fusioncloud.rest.filter;

import com.tortara.fusioncloud.metadata.model.ResourceAction;
import com.tortara.fusioncloud.metadata.model.ResourceCatalog;
import com.tortara.fusioncloud.metadata.model.ResourceType;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.rest.HTTP;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This class sets the appropriate Cache-Control headers in the HTTP response
 * for resource actions that are cacheable from a REST standpoint.
 */
@Component
@HTTP
@Provider
public class CacheControlFilter implements ContainerResponseFilter
{
	/**
	 * Defaults to 0 when the property is absent, which gives "max-age=0".
	 */
	@Value("${fc.cache.maxage:0}")
	private int maxage;

	@Override
	public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException
	{
		MessageContext context = MessageContextAccessor.current();
		// A request that matched no resource has no context
		if (context == null)
			return;

		String resourceType = (String) context.resource().getAttribute("resource_type");
		ResourceCatalog catalog = ResourceCatalog.instance();
		// An unknown resource type yields null, and then no header is added.
		ResourceType resourceTypeObject = catalog.get(resourceType);

		String actionType = (String) context.action().getAttribute("action_type");

		if (resourceTypeObject != null)
		{
			ResourceAction actionObject = resourceTypeObject.getAction(actionType);
			resourceType = resourceTypeObject.getName();
			if (actionObject != null && actionObject.isCacheable())
			{
				CacheControl cacheControl = new CacheControl();
				cacheControl.setMaxAge(maxage);
				cacheControl.setPrivate(false);
				// add appends rather than replaces, so any Cache-Control header already present is
				// kept alongside this one.
				responseContext.getHeaders().add("Cache-Control", cacheControl.toString());
			}
		}
	}
}
