/*
 * Converts between workspace domain objects and their JPA entities, loading related rows through
 * repositories as it goes. Inbound, mapOne(Workspace, patch) copies fields with Dozer, reuses the
 * stored entity when its external id exists, replaces its owner links and resolves status by patch
 * rules. Helper methods build workspace-user, workspace-resource and user-access rows from domain
 * lists, reusing stored join rows where found. Outbound, mapOne(WorkspaceEntity, filters) copies
 * fields and, only under the "detail" filter, splits user links into members and owners and
 * filters resources. Member lists get their roles from the user-access rows that
 * workspaceUtilityService returns for the workspace.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.ResourceRepository;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.RoleTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.UserTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RoleRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.UserRepository;
import com.tortara.fusioncloud.workspace.model.Workspace;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceUserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.WorkspaceRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.WorkspaceResourceRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.WorkspaceUserRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.internal.WorkspaceUtilityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkspaceTransformer {

    /**
     * Combined with the patch flag by MappingUtility to select which Dozer mapping definition
     * applies.
     */
    private static String MAPPING_ENTITY = "workspace";

    @Autowired
    private WorkspaceRepository workspaceRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private ResourceRepository resourceRepository;
    @Autowired
    private ResourceTransformer resourceTransformer;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private UserTransformer userTransformer;
    @Autowired
    private WorkspaceUtilityService workspaceUtilityService;
    @Autowired
    private RoleTransformer roleTransformer;
    @Autowired
    private WorkspaceUserRepository workspaceUserRepository;
    @Autowired
    private WorkspaceResourceRepository workspaceResourceRepository;
    @Autowired
    private Mapper dozerMapper;

    /**
     * The source may be changed: a missing id is filled with a fresh UUID before lookup, so the
     * caller's object keeps that id. Looking up by external id makes an update modify the stored
     * entity in place, while an unknown id yields a new entity.
     */
    public WorkspaceEntity mapOne(Workspace sourceWorkspace, boolean patch) {
        if (sourceWorkspace.getId() == null) {
            sourceWorkspace.setId(UuidUtility.generate());
        }

        WorkspaceEntity targetWorkspaceEntity = workspaceRepository.findByExternalId(sourceWorkspace.getId());
        if (targetWorkspaceEntity == null) {
            targetWorkspaceEntity = new WorkspaceEntity();
        }

        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);
        // Runs before the owner and status handling below, so those later steps override whatever
        // Dozer wrote to the same fields.
        dozerMapper.map(sourceWorkspace, targetWorkspaceEntity, mapId);

        EntityState status = null;
        // replace existing owners with the ones from the source workspace
        clearOwners(targetWorkspaceEntity.getWorkspaceUsers());
        // Owner rows are reused when a matching stored owner row exists, else built new; a null or
        // empty owner list yields none, so every owner link is cleared.
        List<WorkspaceUserEntity> latestOwnerEntities = mapToWorkspaceUserEntities(sourceWorkspace.getId(), sourceWorkspace.getOwners(), true);
        for (WorkspaceUserEntity workspaceUserEntity : latestOwnerEntities) {
            targetWorkspaceEntity.addWorkspaceUser(workspaceUserEntity);
        }

        // A full mapping copies the source status even when it is null, while a patch keeps the
        // stored status unless the source gives one. Example: a patch with null status over an
        // ACTIVE entity stays ACTIVE, whereas the same input without patch sets status to null.
        if (!patch) {
            status = sourceWorkspace.getStatus();
        } else {
            status = (sourceWorkspace.getStatus() != null) ? sourceWorkspace.getStatus() : targetWorkspaceEntity.getStatus();
        }
        targetWorkspaceEntity.setStatus(status);
        return targetWorkspaceEntity;
    }

    /**
     * Each element makes its own repository lookup through mapOne; output order matches input
     * order.
     */
    public List<WorkspaceEntity> mapEntities(List<Workspace> sourceWorkspaces, boolean patch) {
        List<WorkspaceEntity> targetWorkspaceEntities = new ArrayList<WorkspaceEntity>();
        for (Workspace sourceWorkspace : sourceWorkspaces) {
            WorkspaceEntity targetWorkspaceEntity = mapOne(sourceWorkspace, patch);
            targetWorkspaceEntities.add(targetWorkspaceEntity);
        }

        return targetWorkspaceEntities;
    }

    public Workspace mapOne(WorkspaceEntity sourceWorkspaceEntity, String... filters) {
        Workspace targetWorkspace = new Workspace();

        // Always uses the non-patch mapping, since reading an entity has no partial-update
        // meaning.
        String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
        dozerMapper.map(sourceWorkspaceEntity, targetWorkspace, mapId);

        //nested entities
        if (FilterHelper.hasFilter(filters, "detail")) {
            targetWorkspace.setUsers(mapToUsers(sourceWorkspaceEntity.getExternalId(), sourceWorkspaceEntity.getWorkspaceUsers()));
            targetWorkspace.setOwners(mapToOwners(sourceWorkspaceEntity.getExternalId(), sourceWorkspaceEntity.getWorkspaceUsers()));
            targetWorkspace.setResources(mapToResources(sourceWorkspaceEntity.getWorkspaceResources()));
        }

        return targetWorkspace;
    }

    /**
     * A null set passes through as null rather than an empty list.
     */
    private List<Resource> mapToResources(Set<WorkspaceResourceEntity> sourceWorkspaceResources) {
        if (sourceWorkspaceResources == null) {
            return null;
        }

        List<ResourceEntity> sourceResourceEntities = new ArrayList<ResourceEntity>();
        for (WorkspaceResourceEntity sourceWorkspaceResource : sourceWorkspaceResources) {
            // keep active resources and all infrastructure providers
            if ((EntityState.ACTIVE.equals(sourceWorkspaceResource.getResource().getStatus())) ||
                    (sourceWorkspaceResource.getResource().getType().equals("INFRASTRUCTURE_PROVIDER"))) {
                sourceResourceEntities.add(sourceWorkspaceResource.getResource());
            }
        }

        return resourceTransformer.mapResources(sourceResourceEntities);
    }

    /**
     * Null input returns null; the same filters apply to every entity.
     */
    public List<Workspace> mapList(List<WorkspaceEntity> sourceWorkspaceEntities, String... dataFilters) {
        if (sourceWorkspaceEntities == null) {
            return null;
        }

        List<Workspace> targetWorkspaces = new ArrayList<Workspace>();
        for (WorkspaceEntity sourceWorkspaceEntity : sourceWorkspaceEntities) {
            Workspace targetWorkspace = mapOne(sourceWorkspaceEntity, dataFilters);
            targetWorkspaces.add(targetWorkspace);
        }
        return targetWorkspaces;
    }

    /**
     * Keeps only non-owner links whose user is not RETIRED, then routes them through mapList so
     * each member carries its roles in this workspace.
     */
    private List<User> mapToUsers(String workspaceId, Set<WorkspaceUserEntity> sourceWorkspaceUsers) {
        if (sourceWorkspaceUsers == null) {
            return null;
        }

        List<UserEntity> sourceUserEntities = new ArrayList<UserEntity>();
        for (WorkspaceUserEntity sourceWorkspaceUser : sourceWorkspaceUsers) {
            if ((!sourceWorkspaceUser.getIsOwner()) && (!EntityState.RETIRED.equals(sourceWorkspaceUser.getUser().getStatus()))) {
                sourceUserEntities.add(sourceWorkspaceUser.getUser());
            }
        }

        return mapList(workspaceId, sourceUserEntities);
    }

    /**
     * Unlike members, owners are kept regardless of user status and are mapped without the
     * workspace role lookup.
     */
    private List<User> mapToOwners(String workspaceId, Set<WorkspaceUserEntity> sourceWorkspaceUsers) {
        if (sourceWorkspaceUsers == null) {
            return null;
        }

        List<UserEntity> sourceUserEntities = new ArrayList<UserEntity>();
        for (WorkspaceUserEntity sourceWorkspaceUser : sourceWorkspaceUsers) {
            if (sourceWorkspaceUser.getIsOwner()) {
                sourceUserEntities.add(sourceWorkspaceUser.getUser());
            }
        }

        return userTransformer.mapList(sourceUserEntities);
    }

    /**
     * The workspace is loaded once and attached only to newly built rows; stored rows are returned
     * as found. Nothing is saved here, and the resource list must not be null.
     */
    public List<WorkspaceResourceEntity> mapToWorkspaceResourceEntities(String workspaceId, List<Resource> resources) {
        WorkspaceEntity workspaceEntity = workspaceRepository.findByExternalId(workspaceId);

        List<WorkspaceResourceEntity> resourceEntities = new ArrayList<WorkspaceResourceEntity>();
        for (Resource resource : resources) {
            WorkspaceResourceEntity targetWorkspaceResourceEntity = workspaceResourceRepository.findByWorkspaceExternalIdAndResourceExternalId(workspaceId, resource.getId());
            if (targetWorkspaceResourceEntity == null) {
                targetWorkspaceResourceEntity = new WorkspaceResourceEntity();
                ResourceEntity resourceEntity = resourceRepository.findByExternalId(resource.getId());
                targetWorkspaceResourceEntity.setResource(resourceEntity);
                targetWorkspaceResourceEntity.setWorkspace(workspaceEntity);
            }

            resourceEntities.add(targetWorkspaceResourceEntity);
        }

        return resourceEntities;
    }

    /**
     * Unlike mapToResources, no status or type filter is applied, and a null set is not handled.
     */
    public List<Resource> getResourcesList(Set<WorkspaceResourceEntity> workspaceResourceEntities) {
        List<ResourceEntity> resourceEntities = new ArrayList<ResourceEntity>();
        for (WorkspaceResourceEntity workspaceResourceEntity : workspaceResourceEntities) {
            resourceEntities.add(workspaceResourceEntity.getResource());
        }

        return resourceTransformer.mapResources(resourceEntities);
    }

    /**
     * The lookup includes the owner flag, so a user's owner row and member row are distinct and
     * one is never reused as the other. New rows receive only the user and the flag.
     */
    public List<WorkspaceUserEntity> mapToWorkspaceUserEntities(String workspaceId, List<User> users, boolean isOwner) {
        List<WorkspaceUserEntity> targetWorkspaceUserEntities = new ArrayList<WorkspaceUserEntity>();
        if ((users != null) && (users.size() > 0)) {
            for (User user : users) {
                WorkspaceUserEntity targetWorkspaceUserEntity = workspaceUserRepository.findByWorkspaceExternalIdAndUserSystemIdAndIsOwner(workspaceId, user.getId(), isOwner);
                if (targetWorkspaceUserEntity == null) {
                    targetWorkspaceUserEntity = new WorkspaceUserEntity();
                    UserEntity userEntity = userRepository.findBySystemId(user.getId());
                    targetWorkspaceUserEntity.setUser(userEntity);
                    targetWorkspaceUserEntity.setIsOwner(isOwner);
                }

                targetWorkspaceUserEntities.add(targetWorkspaceUserEntity);
            }
        }
        return targetWorkspaceUserEntities;
    }

    /**
     * Removal goes through the iterator so the set can be changed during traversal without a
     * ConcurrentModificationException; member links stay.
     */
    private void clearOwners(Set<WorkspaceUserEntity> workspaceUserEntities) {
        if (workspaceUserEntities == null) {
            return;
        }

        Iterator<WorkspaceUserEntity> iterator = workspaceUserEntities.iterator();
        while (iterator.hasNext()) {
            WorkspaceUserEntity userEntity = iterator.next();
            if (userEntity.getIsOwner()) {
                iterator.remove();
            }
        }
    }

    /**
     * Mirror of clearOwners: removes every non-owner link and leaves owners in place.
     */
    public void clearUsers(Set<WorkspaceUserEntity> workspaceUserEntities) {
        if (workspaceUserEntities == null) {
            return;
        }

        Iterator<WorkspaceUserEntity> iterator = workspaceUserEntities.iterator();
        while (iterator.hasNext()) {
            WorkspaceUserEntity userEntity = iterator.next();
            if (!userEntity.getIsOwner()) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds one access row per user and role pair, linking the workspace, user and role. A user
     * with no roles raises IllegalArgumentException partway through, so no list is returned for
     * the whole call.
     */
    public List<UserAccessEntity> mapToUserAccessEntities(String workspaceId, List<User> users) {
        WorkspaceEntity workspaceEntity = workspaceRepository.findByExternalId(workspaceId);
        List<UserAccessEntity> targeUserAccessEntities = new ArrayList<UserAccessEntity>();
        for (User user : users) {
            UserEntity userEntity = userRepository.findBySystemId(user.getId());

            if ((user.getRoles() == null) || (user.getRoles().size() == 0)) {
                throw new IllegalArgumentException("There are no roles mentioned for User: " + user.getId());
            }

            for (Role role : user.getRoles()) {
                RoleEntity roleEntity = roleRepository.findByExternalId(role.getId());

                UserAccessEntity targetUserAccessEntity = new UserAccessEntity();
                targetUserAccessEntity.setWorkspace(workspaceEntity);
                targetUserAccessEntity.setUser(userEntity);
                targetUserAccessEntity.setRole(roleEntity);

                // Drops a pair already present according to UserAccessEntity's equals; the scan is
                // linear, so the whole loop is quadratic in the number of pairs.
                if (!targeUserAccessEntities.contains(targetUserAccessEntity)) {
                    targeUserAccessEntities.add(targetUserAccessEntity);
                }
            }
        }

        return targeUserAccessEntities;
    }

    /**
     * Users are indexed by id so each of the workspace's access rows can find its user in one
     * lookup. Rows for users outside this list, such as owners or retired users, are skipped.
     */
    public List<User> mapList(String workspaceId, List<UserEntity> userEntities) {
        List<User> targetUsers = userTransformer.mapList(userEntities);

        //Create map
        Map<String, User> targetUserMap = new HashMap<String, User>();
        for (User targetUser : targetUsers) {
            targetUserMap.put(targetUser.getId(), targetUser);
        }

        List<UserAccessEntity> existingEntities = workspaceUtilityService.getUserAccessList(workspaceId);
        for (UserAccessEntity userAccessEntity : existingEntities) {
            User targetUser = targetUserMap.get(userAccessEntity.getUser().getSystemId());
            if (targetUser != null) {
                List<Role> targetRoles = targetUser.getRoles();
                Role latestRole = roleTransformer.mapOneWithBasicDetails(userAccessEntity.getRole());
                // Roles accumulate per access row. Example: two rows for user u1 with roles R1 and
                // R2 leave u1 with [R1, R2] when it started with none, or with those two appended
                // to any roles it already had.
                if (targetRoles == null) {
                    targetRoles = new ArrayList<Role>();
                    targetRoles.add(latestRole);
                    targetUser.setRoles(targetRoles);
                } else {
                    targetRoles.add(latestRole);
                }
            }
        }

        return targetUsers;
    }
}
