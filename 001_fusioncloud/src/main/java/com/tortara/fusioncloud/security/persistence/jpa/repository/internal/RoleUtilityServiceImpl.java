/*
 * Runs QueryDSL queries over role and user-access entities through the inherited from() method.
 * findWorkspaceRolesForUser fetches a user's role assignments and groups the roles by the external
 * id of their workspace. findRoles passes a search criteria object to constructRoleQuery, which
 * adds extra query roots and predicates only for the criteria fields that are set, then fetches
 * the distinct matching roles. Both methods join a running transaction if there is one, or else
 * start a new one (Propagation.REQUIRED).
 */
package com.tortara.fusioncloud.security.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;
import com.tortara.fusioncloud.security.model.RoleType;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QPrivilegeEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QRoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class RoleUtilityServiceImpl extends InternalQueryDslRepositorySupport implements RoleUtilityService {

    @Override
    public Map<String, Set<RoleEntity>> findWorkspaceRolesForUser(String userSystemId) {
        QUserAccessEntity userAccess = QUserAccessEntity.userAccessEntity;
        BooleanBuilder compositePredicate = new BooleanBuilder();
        // A row matches only when all four hold: the user has this systemId, the user is ACTIVE,
        // the role is of WORKSPACE type, and the role is ACTIVE.
        compositePredicate.and(userAccess.user.systemId.eq(userSystemId)
                .and(userAccess.user.status.eq(EntityState.ACTIVE))
                .and(userAccess.role.type.eq(RoleType.WORKSPACE))
                .and(userAccess.role.status.eq(EntityState.ACTIVE)));
        List<UserAccessEntity> userAccessEntities = from(userAccess)
                .where(compositePredicate)
                .fetch();

        // Assignments without a workspace are skipped, so a user with no matching rows gets an
        // empty map rather than null. Example: rows (W1,A), (W1,B) and (W2,A) give {W1:{A,B},
        // W2:{A}}.
        Map<String, Set<RoleEntity>> workspaceRoles = new HashMap<>();
        for (UserAccessEntity userAccessEntity : userAccessEntities) {
            WorkspaceEntity workspaceEntity = userAccessEntity.getWorkspace();
            if (workspaceEntity != null) {
                String workspaceId = workspaceEntity.getExternalId();
                RoleEntity roleEntity = userAccessEntity.getRole();
                // Creates the set the first time a workspace id is seen and adds to the existing
                // set after that.
                Set<RoleEntity> rolesSet = workspaceRoles.get(workspaceId);
                if (rolesSet == null) {
                    rolesSet = new HashSet<>();
                    rolesSet.add(roleEntity);
                    workspaceRoles.put(workspaceId, rolesSet);
                } else {
                    rolesSet.add(roleEntity);
                }
            }
        }

        return workspaceRoles;
    }

    @Override
    public List<RoleEntity> findRoles(RoleSearchCriteria searchCriteria) {
       return constructRoleQuery(searchCriteria).
                fetch();
    }

    /**
     * Each criteria field left null adds no predicate and no query root. With every field null,
     * the query returns all roles that are not RETIRED.
     */
    private JPQLQuery<RoleEntity> constructRoleQuery(RoleSearchCriteria searchCriteria) {
        QRoleEntity role = QRoleEntity.roleEntity;
        QPrivilegeEntity privilege = QPrivilegeEntity.privilegeEntity;
        QResourceEntity resource = QResourceEntity.resourceEntity;
        QUserAccessEntity userAccessEntity = QUserAccessEntity.userAccessEntity;
        JPQLQuery<RoleEntity> query = from(role);

        BooleanBuilder compositePredicate = new BooleanBuilder();
        // basic criteria for roles
        if (searchCriteria.getRoleType() != null) {
            compositePredicate.and(role.type.eq(searchCriteria.getRoleType()));
        }

        if (searchCriteria.getEnvironmentId() != null) {
            // This is a substring match on the environments value. For example, id "dev" matches
            // any value that contains "dev" anywhere.
            compositePredicate.and(role.environments.like("%" + searchCriteria.getEnvironmentId() + "%"));
        }

        // actions based criteria
        if (searchCriteria.getResourceType() != null) {
            // Adds privilege as a second root, which gives a cross join. The privilege's action
            // must start with the resource type, and the next predicate ties each privilege to its
            // role by external id.
            query.from(privilege)
                    .where(privilege.action.like(searchCriteria.getResourceType()+"%"));
            compositePredicate.and(role.externalId.eq(privilege.role.externalId));
            if (searchCriteria.getActionType() != null) {
                // Resource type "workspace" with action type "read" gives the exact action
                // "workspace.read". This narrows the prefix match above to a single action.
                String action = searchCriteria.getResourceType()+"."+searchCriteria.getActionType();
                compositePredicate.and(privilege.action.eq(action));
            }
        }

        // Adds resource and user-access roots. The resource is filtered by id and by the
        // criteria's resource type. User-access rows are kept only if their workspace is one of
        // the resource's workspaces, and the role must be the role of such a user-access row.
        if (searchCriteria.getResourceId() != null) {
            BooleanBuilder resourceCompitePredicate = new BooleanBuilder();
            resourceCompitePredicate.and(resource.externalId.eq(searchCriteria.getResourceId())).and(resource.type.eq(searchCriteria.getResourceType()));
            query.from(resource)
                    .where(resourceCompitePredicate);
            query.from(userAccessEntity)
                    .where(userAccessEntity.workspace.eq(resource.workspaceResources.any().workspace));
            compositePredicate.and(role.externalId.eq(userAccessEntity.role.externalId));
        }

        // basic criteria for roles
        if (searchCriteria.getStatus() != null) {
            compositePredicate.and(role.status.eq(searchCriteria.getStatus()));
        }
        // Retired roles are always excluded. A status criterion of RETIRED therefore contradicts
        // this predicate and yields an empty list.
        compositePredicate.and(role.status.ne(EntityState.RETIRED));

        // distinct is needed because the extra privilege and user-access roots can match the same
        // role through several rows.
        return query.distinct().where(compositePredicate);
    }
}
