/*
 * Request side: builds a MessageContext from the current resource action, fills in its resource,
 * action and subject from the REST call, records NoAudit instructions and stores it on the thread.
 * Response side: retrieves that context, detects an ErrorMessage inside a wrapped entity and saves
 * an audit event unless told to skip it. With priority 980, JAX-RS runs this request filter before
 * higher-numbered request filters and this response filter after higher-numbered response filters
 * such as ResponseWrapperFilter (5000). That is why entities are usually already wrapped when the
 * response side inspects them.
 */
package com.tortara.fusioncloud.rest.filter;

import com.tortara.fusioncloud.common.ReflectionUtility;
import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.exception.model.ErrorMessage;
import com.tortara.fusioncloud.model.MessageContext;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.rest.HTTP;
import com.tortara.fusioncloud.rest.ResponseWrapper;
import com.tortara.fusioncloud.rest.WEBSOCKET;
import com.tortara.fusioncloud.rest.util.RestHelper;
import com.tortara.fusioncloud.security.audit.model.AuditEvent;
import com.tortara.fusioncloud.security.core.AuditService;
import com.tortara.fusioncloud.security.core.helper.AuthorizationHelper;
import com.tortara.fusioncloud.security.model.AttributeCategory;
import com.tortara.fusioncloud.security.model.NoAudit;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfoStack;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The <code>MessageContextFilter</code> is responsible for creating a {@link MessageContext} instance that represents
 * the contextual information of a REST message. The {@link MessageContext} instance persists in memory as long as the
 * message passes through the REST layers.
 */
@Component
@HTTP
@WEBSOCKET
@Provider
@Priority(980)
public class MessageContextFilter implements ContainerRequestFilter, ContainerResponseFilter
{
	private static final Logger logger = LoggerFactory.getLogger(MessageContextFilter.class);

	@Autowired
	private AuditService auditService;

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException
	{
		ResourceActionIdentifier resourceAction = RestHelper.getCurrentResourceActionIdentifier();

		AttributeCategory.Resource resource = AuthorizationHelper.generateSecurityResource(resourceAction);
		AttributeCategory.Action action = AuthorizationHelper.generateSecurityAction(resourceAction);
		AttributeCategory.Subject subject = new AttributeCategory.Subject();

		// Each security attribute category is filled from the current REST call before it is
		// attached to the context.
		RestHelper.populateRestfulContext(resource);
		RestHelper.populateRestfulContext(action);
		RestHelper.populateRestfulContext(subject);

		MessageContext context = new MessageContext();
		context.withResource(resource).withAction(action).withSubject(subject);

		// Takes the resource method being invoked from the top of CXF's operation stack for the
		// current message, so that its NoAudit annotation can be read.
		OperationResourceInfo methodInfo = JAXRSUtils.getCurrentMessage().get(OperationResourceInfoStack.class).peek().getMethodInfo();
		NoAudit noAudit = ReflectionUtility.getAnnotation(methodInfo.getMethodToInvoke(), NoAudit.class);

		// NoAudit always suppresses success audits. Error audits are suppressed only when
		// excludeFailures is also set.
		if (noAudit != null)
		{
			context.set("skip_success_audit", true);

			if (noAudit.excludeFailures())
				context.set("skip_error_audit", true);
		}

		// Publishing the context comes last so that readers through MessageContextAccessor only
		// ever see a fully built context.
		MessageContextAccessor.ThreadLocalAccessor.set(context);
	}

	@Override
	public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException
	{
		// Returns the context stored by the request side. Null means the request side never stored
		// one, and then there is nothing to audit.
		MessageContext context = MessageContextAccessor.ThreadLocalAccessor.resetAll();

		if (context == null)
			return;

		ErrorMessage error = null;
		String httpMethod = (String) context.action().getAttribute("http_method");
		Object result = responseContext.getEntity();
		// An error is recognized only when the entity is a ResponseWrapper whose data is an
		// ErrorMessage. Unwrapped entities are treated as successes.
		if (result instanceof ResponseWrapper)
		{
			result = ((ResponseWrapper) result).getData();
			if (result instanceof ErrorMessage)
			{
				error = (ErrorMessage) result;
			}
		}

		// The flags exist only when the request side found a NoAudit annotation.
		Boolean skipSuccessAudit = context.has("skip_success_audit");
		Boolean skipErrorAudit = context.has("skip_error_audit");

		if (skipSuccessAudit && error == null)
		{
			logger.info("Skipping success audit because of explicit instruction to do so");
			return;
		}

		if (skipErrorAudit && error != null)
		{
			logger.info("Skipping error audit because of explicit instruction to do so");
			return;
		}

		Response.Status status = Response.Status.fromStatusCode(responseContext.getStatus());

		// Successful GETs are not audited, while every other method and every error response is.
		// For example, GET with an ErrorMessage is audited, POST with success is audited, and GET
		// with success is not.
		if (!"GET".equals(httpMethod) || error != null)
		{
			AuditEvent event = context.auditBuilder().build();
			event.setStatus(status.getStatusCode() + " " + status.getReasonPhrase());
			// The error is stored as JSON under ERROR_DETAIL so that the audit record keeps the
			// full details.
			if (error != null)
				event.addProperty("ERROR_DETAIL", ObjectMapperFactory.getMapperInstance().writeValueAsString(error));

			auditService.save(context.conversationId(), event);
		}
	}
}
