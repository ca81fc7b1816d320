/*
 * Extends the generic CRUD resource for users at /security/users. Update and patch pass a null
 * service result through the base class check, and query adds two lookups selected by query
 * parameters. Bulk DELETE and PATCH take a list of users in the request body. Everything else,
 * including single-user find, follows the base resource.
 */
package com.tortara.fusioncloud.security.rest;

import com.tortara.fusioncloud.rest.AbstractCrudResource;
import com.tortara.fusioncloud.rest.PATCH;
import com.tortara.fusioncloud.security.core.UserService;
import com.tortara.fusioncloud.security.model.NoAudit;
import com.tortara.fusioncloud.security.model.User;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.springframework.stereotype.Component;

@Component
@Path("/security/users")
@Api(value = "/security/users", tags = "Security > Users")
public class UserResource extends AbstractCrudResource<User, UserService> {

    private static final String ID = "id";
    private static final String PASSWORD = "password";

    /**
     * A null result from the service goes, with the id, to checkNullModelAndReport from the base
     * class; patch below does the same.
     */
    @Override
    public User update(String id, User model) {
        User updatedModel = businessService.update(id, model);
        return checkNullModelAndReport(id, updatedModel);
    }

    @Override
    public User patch(String id, User model) {
        User updatedModel = businessService.patch(id, model);
        return checkNullModelAndReport(id, updatedModel);
    }

    @Override
    @NoAudit(excludeFailures = true)
    public User findOne(String id, UriInfo uriInfo) {
        return super.findOne(id, uriInfo);
    }

    @Override
    public List<User> query(UriInfo uriInfo) {
        // Only the first id and password values are used. The id is read decoded; the password is
        // read raw, then decoded with URLDecoder as UTF-8, so a '+' in it becomes a space. If
        // decoding fails, the raw value is kept.
        List<String> idList = uriInfo.getQueryParameters().get(ID);
        List<String> passwordList = uriInfo.getQueryParameters(false).get(PASSWORD);

        // An id with a password returns whatever findOne(id, password) gives, and an id alone
        // returns a one-element list from findByLoginId. With no id, the base query handles all
        // other parameters.
        if (idList != null && idList.size() > 0) {
            if (passwordList != null && passwordList.size() > 0) {
                String id = idList.get(0);
                String password = passwordList.get(0);

                if (id != null && password != null) {
                    try {
                        password = URLDecoder.decode(password, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // ignore password decoding error
                    }
                    return businessService.findOne(id, password);
                }
            } else {
                String loginId = idList.get(0);
                if(loginId!=null)
                {
                    List<User> users = new ArrayList<User>();
                    users.add(businessService.findByLoginId(loginId));
                    return users;
                }
            }
        }
        return super.query(uriInfo);
    }

    /**
     * The users to delete are taken from the request body of a DELETE on the collection path.
     */
    @DELETE
    @ApiOperation(value = "Delete all users", notes = "Deletes a list of users.")
    public void deleteAll(List<User> models) {
        businessService.deleteAll(models);
    }

    @PATCH
    @ApiOperation(value = "Patch all users", notes = "Updates a list of users.")
    public List<User> patchAll(List<User> models) {
        return businessService.patchAll(models);
    }
}
