/*
 * Exposes GET and PUT at /security/session-timeout that read and replace the SecuritySession
 * settings, each delegating straight to SessionTimeoutService.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.metadata.core.SessionTimeoutService;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.security.model.SecuritySession;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/security/session-timeout")
@Api(value = "/security/session-timeout", tags = "Security > Session Timeout")
public class SessionTimeoutResource implements HttpResource {

    @Autowired
    private SessionTimeoutService sessionTimeoutService;

    /**
     * Marked with the INITIALIZE action type; the PUT handler below carries no action type.
     */
    @GET
    @ActionType("INITIALIZE")
    @ApiOperation(value = "Get Security Session", notes = "Gets the security session.")
    public SecuritySession getSecuritySession() {
        return sessionTimeoutService.getSecuritySession();
    }

    @PUT
    @ApiOperation(value = "Update Security Session", notes = "Updates the security session.")
    public void updateSecuritySession(SecuritySession securitySession) {
        sessionTimeoutService.updateSecuritySession(securitySession);
    }
}
