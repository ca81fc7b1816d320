/*
 * A role service in which each method passes its arguments straight to the role persistence
 * service inherited from the CRUD base and returns that result unchanged. The search rules, the
 * shape of the per-workspace role map and what activation changes are all settled there.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;
import com.tortara.fusioncloud.security.persistence.RolePersistenceService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RoleServiceImpl extends BasicCrudBusinessServiceImpl<Role, RolePersistenceService> implements RoleService {
    @Override
    public List<Role> search(RoleSearchCriteria criteria) {
        return this.persistenceService.search(criteria);
    }

    @Override
    public Map<String, Map<String, Role>> findWorkspaceRolesForUser(String userSystemId) {
        return this.persistenceService.findWorkspaceRolesForUser(userSystemId);
    }

    @Override
    public void activate(String id) {
        this.persistenceService.activate(id);
    }

    @Override
    public void deactivate(String id) {
        this.persistenceService.deactivate(id);
    }
}
