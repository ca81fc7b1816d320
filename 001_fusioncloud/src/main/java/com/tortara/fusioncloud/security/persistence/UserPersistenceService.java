/*
 * Extends the generic user persistence contract. It adds lookups by login id, API key, realm id,
 * and id with password, along with batch save, patch and delete, reading a user's roles, and
 * finding the users tied to a role within given workspaces. Lookup by login id comes in two forms:
 * one returns a single user and the other returns a list.
 */
package com.tortara.fusioncloud.security.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.util.List;
import java.util.Set;

/**
 * Persistence of users.
 */
public interface UserPersistenceService extends PersistenceService<User> {

    List<User> findOne(String id, String password);

    User findByLoginId(String loginId);

    List<User> patchAll(List<User> models);

    void deleteAll(List<User> models);

    List<Role> getRoles(String id);

    Set<User> findAssociateUsers(String roleId, Set<Workspace> workspaces);

    User findByApiKey(String apiKey);

    List<User> saveAll(List<User> users);

    List<User> findUsersByLoginId(String loginId);

    List<User> findUsersByRealmId(String realmId);

}
