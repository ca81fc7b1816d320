/*
 * Extends the generic CRUD contract for users with credential and access operations, most of them
 * keyed by user id: lookups by login id, password or API key, bulk patch and delete, one API key
 * and one MFA secret per user, and the privilege set derived from a user's roles.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.workspace.model.Workspace;

import java.util.List;
import java.util.Set;

public interface UserService extends BasicCrudBusinessService<User> {
    /**
     * Returns a list even though it matches on an id and password pair.
     */
    public List<User> findOne(String id, String password);

    public User findByLoginId(String loginId);

    public List<User> patchAll(List<User> entities);

    public void deleteAll(List<User> entities);

    public String createApiKeyForUser(String id);

    public List<String> findApiKeysForUser(String id);

    public void deleteApiKeyForUser(String id);

    public Set<String> getPrivileges(String id);

    public Set<User> findAssociateUsers(String roleId, Set<Workspace> workspaces);

    public User findByApiKey(String apiKey);

    public List<User> findUsersByLoginId(String loginId);

    public Boolean isMfaEnabledForUser(String id);

    public String generateMfa(String id);

    public Boolean verify(String userId, String code);

    public void deleteMfaForUser(String id);

}
