/*
 * Mirrors the users and groups of an LDAP directory into the application's users and roles, then
 * adds users who hold roles to the default workspace. run hands off to syncProviderUsers, which
 * opens one directory context. It reads users through getListOfUsers and groups through
 * getMapOfGroups, then reconciles the stored users of the matching realm by updating, deleting and
 * creating them. It also creates roles for groups it has not seen and attaches roles by matching
 * member DNs with isMemberDN. getKey maps a user's cn back to its user-name-attribute value. Every
 * setting comes from the providerInfo map given at construction.
 */
package com.tortara.fusioncloud.security.core;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.security.model.Realm;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleType;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.RealmPersistenceService;
import com.tortara.fusioncloud.security.persistence.RolePersistenceService;
import com.tortara.fusioncloud.security.persistence.UserPersistenceService;
import com.tortara.fusioncloud.workspace.persistence.WorkspacePersistenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance serves a run with the settings and the four persistence services passed to the
 * full constructor, and run reads them without null checks.
 */
public class ProviderUserSyncTask implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(ProviderUserSyncTask.class);
    /**
     * Directory settings read under keys such as hostName, portNumber, ssl, principal, password,
     * providerType, userBaseDN, userObjectClass, userSearch, userSearchScope, userNameAttribute,
     * groupBaseDN, groupObjectClass, groupSearch, groupSearchScope, memberDNAttribute and
     * groupNameAttribute; the constructor stores the caller's map itself, not a copy.
     */
    private Map<String, String> providerInfo;
    private UserPersistenceService userPersistenceService;
    private RolePersistenceService rolePersistenceService;
    private WorkspacePersistenceService workspacePersistenceService;
    private RealmPersistenceService realmPersistenceService;
    /**
     * Held per instance and reassigned by each run.
     */
    private Realm realm;

    /**
     * Leaves providerInfo and every service unset, so run on such an instance throws at its first
     * providerInfo lookup.
     */
    public ProviderUserSyncTask() {
        this.providerInfo = null;
    }

    public ProviderUserSyncTask(Map<String, String> providerInfo, UserPersistenceService userService,
                                RolePersistenceService roleService, WorkspacePersistenceService workspaceService,
                                RealmPersistenceService realmService) {
        this.providerInfo = providerInfo;
        this.userPersistenceService = userService;
        this.rolePersistenceService = roleService;
        this.workspacePersistenceService = workspaceService;
        this.realmPersistenceService = realmService;
    }

    private void syncProviderUsers() {
        logger.info("Syncing external provider users and groups");
        String ssl = providerInfo.get("ssl");
        String ldapUri = "ldap://"+providerInfo.get("hostName") + ":" + providerInfo.get("portNumber");
        if (ssl != null && StringUtils.equalsIgnoreCase(ssl, "true")) {
            ldapUri = "ldaps://"+providerInfo.get("hostName") + ":" + providerInfo.get("portNumber");
        }
        // Simple bind with the configured principal and password through the JDK LDAP context
        // factory; the bind happens when InitialDirContext is constructed inside the try.
        Hashtable<String, String> env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapUri);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, providerInfo.get("principal"));
        env.put(Context.SECURITY_CREDENTIALS, providerInfo.get("password"));
        if (ssl != null && StringUtils.equalsIgnoreCase(ssl, "true")) {
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        }
        // This runs before the try block, so a failure here propagates out of run instead of being
        // logged. A null result makes realm.getId() throw inside the try, where the catch logs it.
        realm = this.realmPersistenceService.findByType(providerInfo.get("providerType"));
        DirContext context = null;
        try {
            context = new InitialDirContext(env);
            // Both search methods share this one SearchControls object, and each sets scope and
            // returned attributes before searching.
            SearchControls searchControls = new SearchControls();
            //get list of users in AD from master data
            MultiValuedMap<String, String> mappedUsers = this.getListOfUsers(context, searchControls, providerInfo);
            // The values of mappedUsers are cn strings, so originalUsers and userNames hold cns
            // and may repeat one if two entries share a cn. userNames is pruned below, while
            // originalUsers stays whole for the membership pass.
            List<String> originalUsers = new ArrayList(mappedUsers.values());
            List<String> userNames = originalUsers.stream().collect(Collectors.toList());
            //create a list of new Myst users from list of users from provider
            Map<String, User> newUsers = new HashMap();
            //get list of groups in AD from master data
            Map<String, List<String>> groups = this.getMapOfGroups(context, searchControls, providerInfo);
            // This shallow copy is taken before groups is pruned of names that already have roles,
            // so the membership pass still covers every directory group, old and new.
            Map<String, List<String>> cloneOfGroups = groups.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            //Find all the users that are in AD according to Myst
            List<User> existingADUsers = this.userPersistenceService.findUsersByRealmId(realm.getId());
            // Keyed by user name; whatever is still in it after the loops below counts as gone
            // from the directory and is deleted.
            Map<String, User> existingADUserMap = new HashMap();
            existingADUsers.stream().forEach((existingUser) -> {
                logger.info("Storing existing AD user '{}' in map for reference", existingUser.getUserName());
                existingADUserMap.put(existingUser.getUserName(), existingUser);
            });
            //update the shadow name for the existing AD users in Myst
            if (!existingADUsers.isEmpty()) {
                existingADUsers.forEach((existingADUser) -> {
                    // getKey returns null when the stored name is no longer a cn in the directory,
                    // so such a user is updated with a null shadow name before the delete step.
                    existingADUser.setShadowUserName(this.getKey(mappedUsers, existingADUser.getUserName()));
                    this.userPersistenceService.update(existingADUser.getId(), existingADUser);
                    logger.info("Removing existing AD user '{}' from map, as they've been confirmed existing in AD", existingADUser.getUserName());
                    existingADUserMap.remove(existingADUser.getId());
                });
            }
            //remove all the existing AD users from the map of AD users, so we can just delete the orphaned ones afterwards
            for (String userName : userNames) {
                if (existingADUserMap.containsKey(userName)) {
                    existingADUserMap.remove(userName);
                }
            }
            if (!existingADUserMap.isEmpty()) {
                List<User> deleteUsers = new ArrayList(existingADUserMap.values());
                this.userPersistenceService.deleteAll(deleteUsers);
            }
            //remove existing provider users from the user names list--so we only have to create new AD users
            List<User> allExistingADUsers = existingADUsers;
            allExistingADUsers.stream().forEach((existingUser) -> {
                // Drops names already stored under this realm, leaving only names to create;
                // removeIf also removes every repeated copy of such a name.
                userNames.removeIf(user -> user.equals(existingUser.getUserName()) && existingUser.getAuthenticationProvider().equals(realm.getId()));
            });
            if (!userNames.isEmpty()) {
                userNames.forEach(userName -> {
                    // A new user gets the cn as user name and first name, an empty email and last
                    // name, ACTIVE status and the realm id as provider. newUsers is keyed by name,
                    // so repeated cns yield one user.
                    User newUser = new User();
                    newUser.setUserName(userName);
                    newUser.setEmail("");
                    newUser.setFirstName(userName);
                    newUser.setLastName("");
                    newUser.setAuthenticationProvider(realm.getId());
                    newUser.setStatus(EntityState.ACTIVE);
                    newUser.setShadowUserName(this.getKey(mappedUsers, userName));
                    newUsers.put(userName, newUser);
                });
                logger.info("Creating {} users in Myst from AD", newUsers.size());
                // From here on, existingADUsers refers to the saved new users, which the role
                // mapping merges with allExistingADUsers.
                existingADUsers = this.userPersistenceService.saveAll(newUsers.values().stream().collect(Collectors.toList()));
                logger.info("Created {} users", existingADUsers.size());
                existingADUsers.stream().forEach(user -> {
                    newUsers.put(user.getUserName(), user);
                });
            }
            // query returns every stored role, so a group whose name matches any role reuses that
            // role. The returned list must accept the addAll below.
            List<Role> existingRoles = this.rolePersistenceService.query();
            List<Role> newRoles = new ArrayList();
            //remove existing roles from the group names list--so we only have to create new AD groups
            existingRoles.stream().forEach(existingRole -> {
                // This mutates groups so that only names with no role yet remain; cloneOfGroups
                // still holds the full set.
                groups.entrySet().removeIf(entry -> entry.getKey().equals(existingRole.getName()));
            });
            if (!groups.isEmpty()) {
                groups.keySet().forEach(groupName -> {
                    Role newRole = new Role();
                    newRole.setName(groupName);
                    newRole.setType(RoleType.WORKSPACE);
                    newRole.setStatus(EntityState.ACTIVE);
                    newRoles.add(newRole);
                });
                logger.info("Creating {} groups in Myst from AD", newRoles.size());
                existingRoles.addAll(this.rolePersistenceService.saveAll(newRoles));
                logger.info("Created {} groups", newRoles.size());
            }
            //map all AD users to their associated groups
            Map<String, User> allUsers = new HashMap<>();
            // Stored users go in first and saved new users after, so a later put replaces an
            // earlier one with the same name; names left in existingADUserMap were deleted above
            // and are dropped here.
            allExistingADUsers.forEach(user -> {
                allUsers.put(user.getUserName(),user);
            });
            existingADUsers.forEach(user -> {
                allUsers.put(user.getUserName(),user);
            });
            existingADUserMap.keySet().forEach(allUsers::remove);
            // For every group, cn and member DN, a matching user gains the role named after the
            // group unless they already hold a role of that name; the work grows as groups times
            // users times members.
            cloneOfGroups.keySet().forEach(groupName -> {
                originalUsers.forEach(userName -> {
                    List<String> groupUsers = cloneOfGroups.get(groupName);
                    for (String groupUser : groupUsers) {
                        // Membership needs an RDN of the member DN whose type equals
                        // userNameAttribute, ignoring case, and whose value equals the user name.
                        if (isMemberDN(groupUser, providerInfo.get("userNameAttribute"), userName) && allUsers.get(userName) != null) {
                            List<Role> userRoles;
                            // A non-empty role list is extended in place, while a null or empty
                            // one is replaced by a fresh list.
                            if (allUsers.get(userName).getRoles() != null && !allUsers.get(userName).getRoles().isEmpty()) {
                                userRoles = allUsers.get(userName).getRoles();
                            } else {
                                userRoles = new ArrayList<>();
                            }
                            if (userRoles.stream().noneMatch(role -> groupName.equals(role.getName()))) {
                                // Adds every stored role whose name equals the group name, which
                                // now includes the roles created above.
                                userRoles.addAll(existingRoles.stream().filter(existingRole -> existingRole.getName().equals(groupName)).collect(Collectors.toList()));
                            }
                            User user = allUsers.get(userName);
                            user.setRoles(userRoles);
                            allUsers.put(userName,user);
                        }
                    }
                });
            });
            // These two user names are kept out of the workspace update even when they matched a
            // group.
            allUsers.remove("mystsystemuser");
            allUsers.remove("admin");
            List<User> usersToUpdate = new ArrayList<>();
            allUsers.values().stream().forEach(user -> {
                // Users who hold no roles after matching are not sent to the workspace.
                if(user.getRoles() != null && !user.getRoles().isEmpty()) {
                    usersToUpdate.add(user);
                }
            });
            // The workspace write happens only if some user holds roles.
            if(!usersToUpdate.isEmpty()) {
                String workspaceId = this.workspacePersistenceService.getDefaultWorkspaceId();
                List<User> wsUsers = this.workspacePersistenceService.getUsers(workspaceId);
                // The default workspace's current users are appended, so the upsert gets them
                // together with the synced users; a user found in both lists appears twice.
                usersToUpdate.addAll(wsUsers);
                this.workspacePersistenceService.upsertUsers(workspaceId, usersToUpdate);
            }
        } catch (Exception e) {
            // Any exception here, including a missing attribute, a failed bind or a persistence
            // error, is only logged, so the caller of run never sees it.
            logger.error("Error occurred while attempting to sync users from provider", e);
        } finally {
            // Closes the directory connection whether the sync succeeded or not.
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException e) {
                    logger.error("Error occurred while closing provider connection", e);
                }
            }
        }
    }

    /**
     * Parses memberDN with LdapName and tests each RDN in turn, and a DN that does not parse
     * counts as no match. Example: uid=alice,ou=people,dc=ex with attribute UID matches user name
     * alice, but not Alice, since only the type is compared ignoring case.
     */
    private static boolean isMemberDN(String memberDN, String attribute, String userName) {
        try {
            for (Rdn rdn : new LdapName(memberDN).getRdns()) {
                if (rdn.getType().equalsIgnoreCase(attribute) && String.valueOf(rdn.getValue()).equals(userName)) {
                    return true;
                }
            }
        } catch (InvalidNameException e) {
            return false;
        }
        return false;
    }

    /**
     * Maps each entry's userNameAttribute value to its cn, so one key can hold several cns. Scope
     * is one level only when userSearchScope is exactly onelevel (constant 1), and subtree (2)
     * otherwise. userSearchScope must be present. A non-empty userSearch filter replaces the
     * objectclass search's result with its own.
     */
    public MultiValuedMap<String, String> getListOfUsers(DirContext context, SearchControls searchControls,
                                                         Map<String, String> providerInfo) throws Exception {
        String[] attributeIDs = new String[]{"*"};
        MultiValuedMap<String, String> map = new ArrayListValuedHashMap();
        String userSearchFilter = providerInfo.get("userSearch");
        searchControls.setReturningAttributes(attributeIDs);
        searchControls.setSearchScope(providerInfo.get("userSearchScope").equals("onelevel") ? 1 : 2);
        try {
            NamingEnumeration<SearchResult> answer = context.search(providerInfo.get("userBaseDN"), "(objectclass=" + providerInfo.get("userObjectClass") + ")", searchControls);
            if (StringUtils.isNotEmpty(userSearchFilter)) {
                answer = context.search(providerInfo.get("userBaseDN"), userSearchFilter, searchControls);
            }
            while (answer.hasMore()) {
                SearchResult rslt = answer.next();
                Attributes attrs = rslt.getAttributes();
                // An entry lacking either attribute throws out of the method; Attribute.get()
                // yields only the first value of a multi-valued attribute.
                map.put(attrs.get(providerInfo.get("userNameAttribute")).get().toString(), attrs.get("cn").get().toString());
            }
        } catch (Exception exception) {
            throw exception;
        }
        logger.info("Found {} users in provider {}", map.size(), providerInfo.get("providerType"));
        return map;
    }

    /**
     * Maps each group's groupNameAttribute value to the string form of every value of its
     * memberDNAttribute. Scope and filter work as in getListOfUsers, using the group keys. A group
     * without the member attribute throws, and two groups with the same name keep only the later
     * member list.
     */
    public Map<String, List<String>> getMapOfGroups(DirContext context, SearchControls searchControls, Map<String, String> providerInfo) throws NamingException {
        String[] attributeIDs = new String[]{"*"};
        Map<String, List<String>> groups = new HashMap<>();
        String grouprSearchFilter = providerInfo.get("groupSearch");
        searchControls.setReturningAttributes(attributeIDs);
        searchControls.setSearchScope(providerInfo.get("groupSearchScope").equals("onelevel") ? 1 : 2);
        try {
            NamingEnumeration<SearchResult> answer = context.search(providerInfo.get("groupBaseDN"), "(objectclass=" + providerInfo.get("groupObjectClass") + ")", searchControls);
            if (StringUtils.isNotEmpty(grouprSearchFilter)) {
                answer = context.search(providerInfo.get("groupBaseDN"), grouprSearchFilter, searchControls);
            }
            while (answer.hasMore()) {
                SearchResult searchResult = answer.next();
                Attributes attributes = searchResult.getAttributes();
                ArrayList<String> usersOfGroup = new ArrayList<>();
                NamingEnumeration members = attributes.get(providerInfo.get("memberDNAttribute")).getAll();
                while (members.hasMore()) {
                    usersOfGroup.add(members.next().toString());
                }
                groups.put(attributes.get(providerInfo.get("groupNameAttribute")).get().toString(), usersOfGroup);
            }
        } catch (NamingException namingException) {
            throw namingException;
        }
        logger.info("Found {} groups in provider {}", groups.size(), providerInfo.get("providerType"));
        return groups;
    }
    /**
     * Scans all entries in order and returns the key of the first entry whose value equals string,
     * or null if none matches. The cast to K is unchecked, and callers here receive a String.
     */
    public static <K, V> K getKey(MultiValuedMap<String, String> mappedUsers, String string) {
        for (Map.Entry<String, String> entry : mappedUsers.entries()) {
            if (entry.getValue().equals(string)) {
                return (K) entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void run() {
        // providerType is read here for logging only; syncProviderUsers reads it again for the
        // realm lookup.
        String providerType = providerInfo.get("providerType");
        logger.info("Syncing users for external provider type '{}'", providerType);
        syncProviderUsers();
    }
}
