/*
 * Maps workspace models to JPA entities and back, and persists them through Spring Data
 * repositories. Every public method runs in a transaction set at class level. Create, update and
 * patch convert the model with WorkspaceTransformer, save it, and convert the saved entity back.
 * Deletion either removes the row or marks it RETIRED, which query and getDefaultWorkspaceId then
 * skip. upsertResources and upsertUsers replace membership by diffing stored entities against
 * freshly mapped ones, and removeUsersFromWorkspaces reuses findByUser, getUsers and upsertUsers.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.User;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.UserTransformer;
import com.tortara.fusioncloud.workspace.model.Workspace;
import com.tortara.fusioncloud.workspace.persistence.WorkspacePersistenceService;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceUserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.mapping.WorkspaceTransformer;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.UserAccessRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.WorkspaceRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.WorkspaceResourceRepository;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.internal.WorkspaceUtilityService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("unchecked")
@Transactional
@AutoMapJPAException
public class WorkspacePersistenceServiceImpl implements WorkspacePersistenceService {

    @Autowired
    private WorkspaceRepository repository;

    @Autowired
    private WorkspaceTransformer transformer;

    @Autowired
    private WorkspaceUtilityService workspaceUtilityService;

    @Autowired
    private ResourceTransformer resourceTransformer;

    @Autowired
    private UserAccessRepository userAccessRepository;

    @Autowired
    private WorkspaceResourceRepository workspaceResourceRepository;

    @Autowired
    private UserTransformer userTransformer;

    @Override
    public Workspace create(Workspace model) {
        // An entity that comes back from mapping with an id is rejected with DuplicateKeyException
        // rather than overwritten, so only id-less entities are saved.
        WorkspaceEntity entity = transformer.mapOne(model, false);
        if (entity.getId() == null) {
            entity = repository.save(entity);
            // The saved entity is mapped back so the caller receives values assigned on save, such
            // as the id.
            model = transformer.mapOne(entity);
        } else {
            throw new DuplicateKeyException("A record already exists with the same id");
        }
        return model;
    }

    public List<Workspace> query(String... dataFilters) {
        // Lists every workspace whose status is not RETIRED, and passes dataFilters to the
        // transformer unchanged.
        List<WorkspaceEntity> entities = repository.findByStatusNot(EntityState.RETIRED);
        return transformer.mapList(entities, dataFilters);
    }

    @Override
    public Workspace update(String id, Workspace model) {
        // The path id overrides any id in the body before mapping. A null entity, or one without
        // an id, makes the method return null instead of saving.
        model.setId(id);
        WorkspaceEntity entity = transformer.mapOne(model, false);
        if (entity == null || entity.getId() == null) {
            model = null;
        } else {
            entity = repository.save(entity);
            model = transformer.mapOne(entity);
        }
        return model;
    }

    @Override
    public Workspace patch(String id, Workspace model) {
        model.setId(id);
        // Same flow as update except that mapOne receives true, so a missing entity also yields
        // null here.
        WorkspaceEntity entity = transformer.mapOne(model, true);
        if (entity == null || entity.getId() == null) {
            model = null;
        } else {
            entity = repository.save(entity);
            model = transformer.mapOne(entity);
        }
        return model;
    }

    public void delete(String externalId, boolean hard) {
        // An unknown externalId is a silent no-op. A hard delete removes the row. Otherwise the
        // row stays with status RETIRED, which hides it from query and getDefaultWorkspaceId but
        // not from findOne, because findOne looks up by externalId alone.
        WorkspaceEntity entity = repository.findByExternalId(externalId);
        if (entity != null) {
            if (hard) {
                repository.delete(entity);
            } else {
                entity.setStatus(EntityState.RETIRED);
                repository.save(entity);
            }
        }

    }

    @Override
    public Workspace findOne(String externalId, String... dataFilters) {
        // Returns null when no workspace has this externalId.
        WorkspaceEntity entity = repository.findByExternalId(externalId);
        if (entity != null) {
            return transformer.mapOne(entity, dataFilters);
        }
        return null;
    }

    public List<User> getUsers(String workspaceId) {
        List<UserEntity> userEntities = workspaceUtilityService.getUsers(workspaceId);
        // A null list from the utility service is returned as null, which callers must tell apart
        // from an empty list.
        if (userEntities != null) {
            return transformer.mapList(workspaceId, userEntities);
        }
        return null;
    }

    public List<Resource> getResources(String workspaceId) {
        List<ResourceEntity> resourceEntities = workspaceUtilityService.getResources(workspaceId);
        if (resourceEntities != null) {
            return resourceTransformer.mapResources(resourceEntities);
        }
        return null;
    }

    public List<Resource> upsertResources(String workspaceId, List<Resource> resources) {
        // workspaceId must name an existing workspace, because the entity found here is
        // dereferenced without a null check.
        WorkspaceEntity workspaceEntity = repository.findByExternalId(workspaceId);
        Set<WorkspaceResourceEntity> existingWorkspaceResourceEntities = workspaceEntity.getWorkspaceResources();

        List<WorkspaceResourceEntity> latestWorkspaceResourceEntities =
                transformer.mapToWorkspaceResourceEntities(workspaceId, resources);

        // Delete workspace resources that are no longer valid
        List<WorkspaceResourceEntity> entitiesToDelete = new ArrayList<>();
        // Both diffs rely on WorkspaceResourceEntity equality, since removeAll compares with
        // equals. Example: stored {A, B} and latest {B, C} give entitiesToDelete {A} and
        // entitiesToSave {C}, and B is left alone.
        entitiesToDelete.addAll(existingWorkspaceResourceEntities);
        entitiesToDelete.removeAll(latestWorkspaceResourceEntities);

        // Save workspace resources that are new
        List<WorkspaceResourceEntity> entitiesToSave = new ArrayList<>();
        entitiesToSave.addAll(latestWorkspaceResourceEntities);
        entitiesToSave.removeAll(existingWorkspaceResourceEntities);

        // New rows are saved before stale ones are removed, and deleteInBatch removes them with a
        // single bulk delete query.
        workspaceResourceRepository.saveAll(entitiesToSave);
        workspaceResourceRepository.deleteInBatch(entitiesToDelete);

        Set<WorkspaceResourceEntity> updatedEntities = new HashSet<>();
        // The result is built from the latest mapped entities rather than re-read from the
        // database, and the HashSet drops duplicates by equals.
        updatedEntities.addAll(latestWorkspaceResourceEntities);

        return transformer.getResourcesList(updatedEntities);
    }

    public List<User> upsertUsers(String workspaceId, List<User> users) {

        WorkspaceEntity workspaceEntity = repository.findByExternalId(workspaceId);
        // Existing membership is cleared on the loaded workspace, then each freshly mapped user
        // entry is attached, so the given list replaces the old one.
        transformer.clearUsers(workspaceEntity.getWorkspaceUsers());

        List<WorkspaceUserEntity> latestWorkspaceUserEntities =
                transformer.mapToWorkspaceUserEntities(workspaceId, users, false);

        for (WorkspaceUserEntity workspaceUserEntity : latestWorkspaceUserEntities) {
            workspaceEntity.addWorkspaceUser(workspaceUserEntity);
        }

        // Flushed at once so the membership rows reach the database before the user-access rows
        // are read and diffed below.
        repository.saveAndFlush(workspaceEntity);

        // now lets update the user access entities specifically
        List<UserAccessEntity> existingEntities = workspaceUtilityService.getAllUserAccessList(workspaceId);
        // Uses the same add-then-remove diff as upsertResources, keyed on UserAccessEntity
        // equality. Stored accesses missing from the latest list are deleted, and new ones are
        // saved.
        List<UserAccessEntity> latestEntities = transformer.mapToUserAccessEntities(workspaceId, users);

        // Delete user accesses that are no longer valid
        List<UserAccessEntity> entitiesToDelete = new ArrayList<>();
        entitiesToDelete.addAll(existingEntities);
        entitiesToDelete.removeAll(latestEntities);

        // Save user accesses that are new
        List<UserAccessEntity> entitiesToSave = new ArrayList<>();
        entitiesToSave.addAll(latestEntities);
        entitiesToSave.removeAll(existingEntities);

        userAccessRepository.saveAll(entitiesToSave);
        userAccessRepository.deleteAll(entitiesToDelete);
        // The flush pushes these saves and deletes out before the users are re-read, so the
        // returned list reflects them.
        userAccessRepository.flush();

        // Unlike upsertResources, the result is queried again, and null is returned when the
        // utility service returns null.
        List<UserEntity> userEntities = workspaceUtilityService.getUsers(workspaceId);
        if (userEntities != null) {
            return transformer.mapList(workspaceId, userEntities);
        }
        return null;
    }

    public List<Workspace> findByUser(String userSystemId) {
        // Takes a user system id, not the model id. The utility service decides which workspaces
        // count as accessible.
        List<WorkspaceEntity> entities = workspaceUtilityService.getWorkspacesAccessibleToUser(userSystemId);
        return transformer.mapList(entities);
    }

    public String getWorkspaceId(String workspaceName) {
        // Returns the externalId of the workspace with this name, or null when none matches.
        WorkspaceEntity workspaceEntity = repository.findByName(workspaceName);

        return (workspaceEntity != null) ? workspaceEntity.getExternalId() : null;
    }

    public String getDefaultWorkspaceId() {
        // Picks the first non-retired workspace in whatever order the repository returns it. When
        // no such workspace exists, get(0) throws IndexOutOfBoundsException.
        List<WorkspaceEntity> entities = repository.findByStatusNot(EntityState.RETIRED);
        WorkspaceEntity entity = entities.get(0);
        return entity.getExternalId();
    }

    /**
     * Removes the given users from every workspace they belong to, if any
     *
     * @param users List of User
     */
    @Override
    public void removeUsersFromWorkspaces(List<User> users) {
        for (User user : users) {
            // The user is mapped to an entity only to obtain the system id that findByUser
            // expects.
            UserEntity entity = userTransformer.mapOne(user, false);
            List<Workspace> userWorkspaces = findByUser(entity.getSystemId());
            for (Workspace ws : userWorkspaces) {
                List<User> wsUsers = getUsers(ws.getId());
                if (wsUsers != null && !wsUsers.isEmpty()) {
                    // Users are matched by model id. The remaining list is written back with
                    // upsertUsers, which replaces the workspace's whole membership and user-access
                    // set.
                    wsUsers.removeIf(u -> u.getId().equals(user.getId()));
                }
                upsertUsers(ws.getId(), wsUsers);
            }
        }

    }
}
