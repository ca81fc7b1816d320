/*
 * Extends the generic role persistence contract. It adds a search by criteria, lookup by name,
 * batch save, marking a role active or inactive by id, and a two-level map of a user's workspace
 * roles keyed by strings.
 */
package com.tortara.fusioncloud.security.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;

import java.util.List;
import java.util.Map;

/**
 * Persistence of roles.
 */
public interface RolePersistenceService extends PersistenceService<Role> {

    List<Role> search(RoleSearchCriteria criteria);

    Map<String, Map<String, Role>> findWorkspaceRolesForUser(String userSystemId);

    void activate(String id);

    void deactivate(String id);

    Role findByName(String name);

    List<Role> saveAll(List<Role> roles);

}
