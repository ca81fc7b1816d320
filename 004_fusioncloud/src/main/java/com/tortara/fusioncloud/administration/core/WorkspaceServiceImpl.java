/*
 * Workspace service that hands each operation straight to the workspace persistence service,
 * except query, which limits results according to the caller taken from the current message
 * context.
 */
package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.model.MessageContextAccessor;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;
import com.tortara.fusioncloud.workspace.persistence.WorkspacePersistenceService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WorkspaceServiceImpl extends BasicCrudBusinessServiceImpl<Workspace,WorkspacePersistenceService> implements WorkspaceService  {

    @Override
    public List<Workspace> query( String... dataFilters ) {
        // With no user in the context the result is empty. A system administrator gets the full
        // query with the given filters; any other user gets only findByUser for their own id, and
        // the filters are not applied.
        User user = MessageContextAccessor.current().userDetail();
        if (user==null) {
            return new ArrayList<>();
        }
        if (user.isSystemAdministrator() ) {
            return super.query( dataFilters );
        } else {
            return findByUser( user.getId() );
        }
    }

    @Override
    public List<User> getUsers( String workspaceId ) {
        return persistenceService.getUsers( workspaceId );
    }

    @Override
    public List<Resource> getResources( String workspaceId ) {
        return persistenceService.getResources( workspaceId );
    }

    @Override
    public List<Resource> upsertResources(String workspaceId, List<Resource> resources) {
        return persistenceService.upsertResources(workspaceId, resources);
    }

    @Override
    public List<User> upsertUsers(String workspaceId, List<User> users) {
        return persistenceService.upsertUsers(workspaceId, users);
    }

    @Override
    public List<Workspace> findByUser( String userSystemId ) {
        return persistenceService.findByUser( userSystemId );
    }

    @Override
    public void removeUsersFromWorkspaces(List<User> users) {
        persistenceService.removeUsersFromWorkspaces(users);
    }
}
