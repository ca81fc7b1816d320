/*
 * Converts users between the API model and JPA entities in both directions, using Dozer for plain
 * fields and repository lookups for the linked realm, data bag and roles. Inbound, mapOne(User,
 * patch) loads the stored entity by system id or starts a new one, copies fields, then resolves
 * the realm and rebuilds the system id from it; mapEntities repeats this for each item. Outbound,
 * mapOne(UserEntity, filters) copies fields, adds system roles, optionally workspace roles, and
 * the data bag. mapList and mapAll wrap it for lists, and mapRole maps access entries through the
 * role transformer.
 */
package com.tortara.fusioncloud.security.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.DataBagEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.DataBagTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.DataBagRepository;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleType;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.RolePersistenceService;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RealmEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RealmRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.UserAccessRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserTransformer {
    /**
     * Key combined with the patch flag by MappingUtility to pick the Dozer map id used in both
     * directions.
     */
    private static String MAPPING_ENTITY = "user";

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private RealmRepository realmRepository;

    @Autowired
    private UserAccessRepository userAccessRepository;

    @Autowired
    private RoleTransformer roleTransformer;

    @Autowired
    private DataBagRepository dataBagRepository;

    @Autowired
    private DataBagTransformer dataBagTransformer;

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private RolePersistenceService rolePersistenceService;

    /**
     * Returns an entity ready to save but does not save it. The source id is treated as the system
     * id, so a stored user is updated in place and an unknown id yields a fresh entity. With patch
     * true, a null status or authentication provider keeps the stored value; with patch false they
     * are copied as given, so a null provider finds no realm and throws.
     */
    public UserEntity mapOne(User sourceUser, boolean patch) {
        String systemId = sourceUser.getId();
        UserEntity targetUserEntity = null;
        targetUserEntity = userRepository.findBySystemId(systemId);
        if (targetUserEntity == null) {
            targetUserEntity = new UserEntity();
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
        this.dozerMapper.map(sourceUser, targetUserEntity, mapId);
        EntityState status = null;
        String realmExternalId = null;

        if (!patch) {
            status = sourceUser.getStatus();
            realmExternalId = sourceUser.getAuthenticationProvider();
        }
        else {
            status = sourceUser.getStatus() != null ? sourceUser.getStatus() : targetUserEntity.getStatus();
            realmExternalId = sourceUser.getAuthenticationProvider() != null ? sourceUser.getAuthenticationProvider() : targetUserEntity.getRealm().getExternalId();
        }
        targetUserEntity.setStatus(status);
        // The realm is looked up by external id on every call, even when unchanged; a missing
        // realm aborts the mapping with MYST1013 naming the provider.
        targetUserEntity.setRealm(realmRepository.findByExternalId(realmExternalId));
        if (targetUserEntity.getRealm() == null) {
            throw new PlatformRuntimeException("MYST1013", null, "Authentication provider - {0} not found",
                    new Object[] { realmExternalId });
        }
        // The system id is derived, not copied: realm external id, a hyphen, then login id, so
        // realm "ldap" and login "alice" give "ldap-alice". Changing either value changes the id
        // that later lookups by system id must use.
        targetUserEntity.setSystemId(targetUserEntity.getRealm().getExternalId() + "-" + targetUserEntity.getLoginId());

        // The data bag is attached only when its id resolves; an unknown id is ignored, and a null
        // data bag leaves any existing link in place.
        if (sourceUser.getDataBag() != null) {
            DataBagEntity dataBagEntity = dataBagRepository.findByExternalId(sourceUser.getDataBag().getId());
            if (dataBagEntity != null) {
                targetUserEntity.setDataBag(dataBagEntity);
            }
        }

        // A null shadow user name never clears the stored one.
        if (sourceUser.getShadowUserName() != null) {
            targetUserEntity.setShadowUserName(sourceUser.getShadowUserName());
        }
        return targetUserEntity;
    }

    /**
     * Maps each user in order through mapOne, with one repository lookup per item; nothing is
     * saved, and an exception on any item stops the whole list.
     */
    public List<UserEntity> mapEntities(List<User> sourceUsers, boolean patch) {
        List<UserEntity> targetUserEntities = new ArrayList<>();
        for(User sourceUser: sourceUsers) {
            UserEntity targetUserEntity = mapOne(sourceUser, patch);
            targetUserEntities.add(targetUserEntity);
        }
        return targetUserEntities;
    }

    /**
     * Builds the API user with the stored system id as its id. System roles are always added with
     * basic details; workspace roles are appended only when the filters contain "roles". The
     * entity must have a realm, since the realm's external id becomes the authentication provider.
     */
    public User mapOne(UserEntity sourceUserEntity, String... filters) {
        User targetUser = new User();
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        this.dozerMapper.map(sourceUserEntity, targetUser, mapId);
        RealmEntity realmEntity = sourceUserEntity.getRealm();
        targetUser.setAuthenticationProvider(realmEntity.getExternalId());

        //The ID exposed to the client is the system ID, not the repository ID.
        targetUser.setId(sourceUserEntity.getSystemId());
        targetUser.setPassword(sourceUserEntity.getPassword());
        List<UserAccessEntity> userAccessEntities = userAccessRepository.findAllByUserAndRoleType(sourceUserEntity, RoleType.SYSTEM);
        List<Role> targetRoles = targetUser.getRoles();
        for (UserAccessEntity userAccessEntity : userAccessEntities) {
            Role latestRole = roleTransformer.mapOneWithBasicDetails(userAccessEntity.getRole());
            // Dozer may leave roles null, so the list is created on the first role found; with no
            // system access entries, roles stay as Dozer set them.
            if (targetRoles == null) {
                targetRoles = new ArrayList<>();
                targetRoles.add(latestRole);
                targetUser.setRoles(targetRoles);
            } else {
                targetRoles.add(latestRole);
            }
        }

        if (FilterHelper.hasFilter(filters, "roles")) {
            userAccessEntities.addAll(userAccessRepository.findAllByUserAndRoleType(sourceUserEntity, RoleType.WORKSPACE));
            // Workspace roles are keyed by the system id set above. Each inner map's roles are
            // appended after the system roles, and null or empty maps are skipped.
            Map<String, Map<String, Role>> targetWorkspaceRolesMap = rolePersistenceService.findWorkspaceRolesForUser(targetUser.getId());
            if (targetWorkspaceRolesMap != null && targetWorkspaceRolesMap.size() > 0) {
                for (Map<String, Role> item : targetWorkspaceRolesMap.values()) {
                    if (item != null && item.size() > 0) {
                        if (targetRoles == null) {
                            targetRoles = new ArrayList<>();
                            targetRoles.addAll(item.values());
                            targetUser.setRoles(targetRoles);
                        } else {
                            targetRoles.addAll(item.values());
                            targetUser.setRoles(targetRoles);
                        }
                    }
                }
            }
        }

        if (sourceUserEntity.getDataBag() != null) {
            // The data bag is mapped with the "properties" filter; a null result leaves the user's
            // data bag unset.
            DataBag dataBag = dataBagTransformer.mapOne(sourceUserEntity.getDataBag(), "properties");
            if (dataBag != null) {
                targetUser.setDataBag(dataBag);
            }
        }

        if (sourceUserEntity.getShadowUserName() != null) {
            targetUser.setShadowUserName(sourceUserEntity.getShadowUserName());
        }
        return targetUser;
    }

    /**
     * Maps each entity in order with no filters, so workspace roles are never included.
     */
    public List<User> mapList(List<UserEntity> sourceUserEntities) {
        List<User> targetUsers = new ArrayList<User>();
        for(UserEntity sourceUserEntity: sourceUserEntities) {
            User targetUser = mapOne(sourceUserEntity);
            targetUsers.add(targetUser);
        }
        return targetUsers;
    }

    /**
     * Null input gives null rather than an empty list. Each role is mapped with the "privileges"
     * filter and kept in input order.
     */
    public List<Role> mapRole(List<UserAccessEntity> userAccessEntities) {
        if (userAccessEntities != null) {
            List<Role> roles = new ArrayList<Role>();
            for (UserAccessEntity userAccessEntity : userAccessEntities) {
                Role role = roleTransformer.mapOne(userAccessEntity.getRole(),"privileges");
                roles.add(role);
            }
            return roles;
        }
        return null;
    }

    public List<User> mapAll(List<UserEntity> sourceUserEntities) {
        // Entities are mapped on a parallel stream into a synchronized list, so the output order
        // can differ from the input and mapOne runs on several threads at once; as in mapList, no
        // filters are passed.
        List<User> targetUsers = Collections.synchronizedList(new ArrayList<User>());
        sourceUserEntities.parallelStream().forEach((entity) -> {
            User targetUser = mapOne(entity);
            targetUsers.add(targetUser);
        });
        return targetUsers;
    }
}
