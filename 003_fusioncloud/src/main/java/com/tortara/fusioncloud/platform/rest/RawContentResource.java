/*
 * Serves stored raw content as file downloads through single-use keys. getAuthKey mints a random
 * key and maps it to a content id, and the download endpoint, which defers authorization, accepts
 * that key once for that id. The key map is the only shared state and is concurrent because
 * requests can touch it at the same time. A third endpoint returns a content's action report under
 * the platform-instance resource type.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.annotations.ActionType;
import com.tortara.fusioncloud.model.annotations.ResourceType;
import com.tortara.fusioncloud.platform.core.RawContentService;
import com.tortara.fusioncloud.platform.model.RawContent;
import com.tortara.fusioncloud.rest.HttpResource;
import com.tortara.fusioncloud.security.model.DeferAuthorization;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path ("/platform/raw-content")
@Api (value = "/platform/raw-content", tags = "Platform > Raw Content")
public class RawContentResource implements HttpResource {
    
    @Autowired
    private RawContentService rawContentService;
    
    // Maps each key to its content id. In this class an entry leaves the map only when a download
    // with the matching id consumes it.
    private Map<String, String> authKeyMap = new ConcurrentHashMap<String, String>();
    
    @GET
    @Path ("{id}/{authKey}")
    @Produces (MediaType.APPLICATION_OCTET_STREAM)
    @DeferAuthorization
    @ApiOperation(value = "Get Raw Content", notes = "Gets the raw content for a given ID and auth key.")
    public Response getRawContent(
        @PathParam ("id") String id,
        @PathParam ("authKey") String authKey) {
    	
        // remove(key, id) deletes the entry only if the key maps to this exact id. A key therefore
        // works once and only for the id it was issued for, and a request with a different id
        // leaves the key in place.
        if(authKeyMap.remove(authKey, id)) {
	        RawContent supportArtifact = rawContentService.findOne(id);
	        // Access is flagged as granted only after the key check passes, because this endpoint
	        // defers authorization.
	        MessageContextAccessor.current().setAccessAuthorized(true);
	        // The filename is built as name.type; for example, name "report" with type "zip" gives
	        // report.zip.
	        return Response.ok(new ByteArrayInputStream(supportArtifact.getContent()))
	            .header("Content-Disposition", "attachment; filename=" + supportArtifact.getName() + "." + supportArtifact.getType())
	            .build();
        }
        
        // Unknown, already-used and mismatched keys all get 401.
        return Response.status(Response.Status.UNAUTHORIZED).build();
    }
    
    @GET
    @Path ("auth-key/{id}")    
    @ApiOperation(value = "Get Auth Key", notes = "Gets an authorization key for a given ID.")
    public String getAuthKey(@PathParam ("id") String id) {
        String authKey = UuidUtility.generate();
        // The key is stored without checking that the id exists.
        authKeyMap.put(authKey, id);
        return authKey;
    }
    
    @GET
    @Path ("{id}")
    @ResourceType ("PLATFORM_INSTANCE")
    @ActionType ("VIEW")
    @ApiOperation(value = "Get Raw Content", notes = "Gets the raw content for a given ID.")
    public DataBag getRawContent(@PathParam ("id") String id) {
    	
        return rawContentService.fetchActionReport(id);
    }
}
