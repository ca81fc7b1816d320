/*
 * Adds workspace-specific operations to the generic PersistenceService ones: reading and upserting
 * a workspace's users and resources, finding the workspaces of a user, resolving the id behind a
 * workspace name or the default workspace, and removing a list of users from workspaces.
 */
package com.tortara.fusioncloud.workspace.persistence;

import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.util.List;

/**
 * Persistence of workspaces with their users and resources.
 */
public interface WorkspacePersistenceService extends PersistenceService<Workspace> {

    List<User> getUsers(String workspaceId);

    List<Resource> getResources(String workspaceId);

    List<Resource> upsertResources(String workspaceId, List<Resource> resources);

    List<User> upsertUsers(String workspaceId, List<User> users);

    List<Workspace> findByUser(String userSystemId);

    String getWorkspaceId(String workspaceName);

    String getDefaultWorkspaceId();

    void removeUsersFromWorkspaces(List<User> users);

}
