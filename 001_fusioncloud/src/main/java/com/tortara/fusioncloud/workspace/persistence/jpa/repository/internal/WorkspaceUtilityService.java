/*
 * Lookups of a workspace's members, owners, resources and access grants, and of the active
 * workspaces a user belongs to. WorkspaceUtilityServiceImpl answers them with Querydsl queries,
 * and the two access-list methods differ only in whether grants of inactive users are kept.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;

import java.util.List;

public interface WorkspaceUtilityService {

    public List<UserEntity> getUsers(final String workspaceId);

    public List<UserEntity> getOwners(final String workspaceId);

    public List<ResourceEntity> getResources(final String workspaceId);

    public List<UserAccessEntity> getUserAccessList(final String workspaceId);

    public List<UserAccessEntity> getAllUserAccessList(final String workspaceId);

    public List<WorkspaceEntity> getWorkspacesAccessibleToUser(final String userId);

}
