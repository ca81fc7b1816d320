/*
 * Declares workspace operations beyond basic CRUD, each keyed by a workspace id or user id:
 * reading and upserting the users and resources of a workspace, finding workspaces for a user id,
 * and removing a list of users from workspaces.
 */
package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.util.List;

public interface WorkspaceService extends BasicCrudBusinessService<Workspace> {

    List<User> getUsers( String workspaceId );

    List<Resource> getResources( String workspaceId );

    public List<Resource> upsertResources(String workspaceId, List<Resource> resources);

    public List<User> upsertUsers(String workspaceId, List<User> users);

    public List<Workspace> findByUser( String userSystemId );

    public void removeUsersFromWorkspaces(List<User> users);
}
