/*
 * Role business operations beyond CRUD: searching by criteria, fetching a user's workspace roles
 * as a nested map, and activating or deactivating a role by id.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;

import java.util.List;
import java.util.Map;

public interface RoleService extends BasicCrudBusinessService<Role> {
    List<Role> search(RoleSearchCriteria criteria);

    Map<String, Map<String, Role>> findWorkspaceRolesForUser(String userSystemId);

    void activate(String id);

    void deactivate(String id);
}
