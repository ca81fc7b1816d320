/*
 * Reads the CXF message bound to the thread that is handling the current request and copies
 * request facts into security attribute categories. These facts are the invoked resource and
 * action, the caller's host, port, address and tokens, the path id and URL, and the HTTP method.
 * Each method fetches the current message itself and the methods share no state, so every one of
 * them must run on a thread that is serving a JAX-RS request.
 */
package com.tortara.fusioncloud.rest.util;

import com.tortara.fusioncloud.metadata.model.ResourceAction;
import com.tortara.fusioncloud.metadata.model.ResourceType;
import com.tortara.fusioncloud.security.model.AttributeCategory;
import com.tortara.fusioncloud.security.model.ResourceActionIdentifier;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.model.MethodInvocationInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfoStack;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.apache.cxf.message.Message;

/**
 * Utility class for interacting with objects and data related to the web server.
 */
public class RestHelper {

    private RestHelper(){
    }

    public static ResourceActionIdentifier getCurrentResourceActionIdentifier() {
        try {
            final Message currentMessage = JAXRSUtils.getCurrentMessage();
            // peek takes the most recently pushed invocation, which is the method actually being
            // dispatched for this message.
            final MethodInvocationInfo methodInvocationInfo = currentMessage.get(OperationResourceInfoStack.class).peek();
            final String resourceType = ResourceType.interpret(methodInvocationInfo.getRealClass(), methodInvocationInfo.getMethodInfo().getMethodToInvoke());
            final String actionType = ResourceAction.interpret(methodInvocationInfo.getMethodInfo().getMethodToInvoke());
            return new ResourceActionIdentifier(resourceType, actionType);
        } catch (Exception e) {
            // Any failure, such as no current message or an empty stack, is rethrown unchecked
            // with the original exception as its cause.
            throw new RuntimeException(e);
        }
    }

    public static void populateRestfulContext(AttributeCategory.Subject subject) {
        try {
            final Message currentMessage = JAXRSUtils.getCurrentMessage();
            final HttpServletRequest httpRequest = (HttpServletRequest) currentMessage.get("HTTP.REQUEST");
            // Parsing the full request URL gives the host and port that the caller addressed.
            final URL url = new URL(httpRequest.getRequestURL().toString());

            final String requestedHost = url.getHost();
            // getPort returns -1 when the URL has no explicit port, so fc.port is then the string
            // "-1".
            final Integer requestedPort = url.getPort();

            subject.setAttribute("fc.port", String.valueOf(requestedPort));
            subject.setAttribute("host_name", requestedHost);
            // The address the request came from, which the caller cannot choose as it chooses the host
            subject.setAttribute("remote_address", httpRequest.getRemoteAddr());
            // The sign-in provider's tokens of the caller, which register reads
            subject.setAttribute("access_token", StringUtils.removeStart(httpRequest.getHeader("Authorization"), "Bearer "));
            // id_token is copied as sent, or stays null when that header is absent.
            subject.setAttribute("id_token", httpRequest.getHeader("id_token"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void populateRestfulContext(AttributeCategory.Resource resource) {
        final Message currentMessage = JAXRSUtils.getCurrentMessage();
        // Builds the same UriInfo view of the current message that a resource would receive
        // through @Context.
        final UriInfo info = JAXRSUtils.createContextValue(currentMessage, null, UriInfo.class);
        // Only the first value of an "id" path parameter is used; without one, the resource id is
        // left unchanged.
        final String resourceId = info.getPathParameters().getFirst("id");
        if (resourceId != null) {
            resource.setId(resourceId);
        }
        // getPath is the request path relative to the application base, without the query string.
        resource.setAttribute("resource_url", info.getPath());
    }

    public static void populateRestfulContext(AttributeCategory.Action action) {
        final Message currentMessage = JAXRSUtils.getCurrentMessage();
        // CXF stores the request verb, such as GET or POST, on the inbound message under this key.
        final String httpMethod = (String) currentMessage.get(Message.HTTP_REQUEST_METHOD);
        action.setAttribute("http_method", httpMethod);
    }
}
