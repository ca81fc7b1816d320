/*
 * Querydsl queries that join workspaces to their users, resources and access grants, filtering on
 * the ACTIVE entity state. Each method builds its query on the generated Q-type of a link entity,
 * filters by workspace external id or user system id, and either fetches the link rows or projects
 * one side of the link. Each method runs in a transaction, joining any transaction already open.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.repository.internal;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.jpa.JPQLQuery;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.InternalQueryDslRepositorySupport;
import com.tortara.fusioncloud.security.persistence.jpa.entity.QUserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.QWorkspaceUserEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(propagation = Propagation.REQUIRED)
public class WorkspaceUtilityServiceImpl extends InternalQueryDslRepositorySupport implements WorkspaceUtilityService {


    /**
     * Each query picks its own root with from(...), so the support class gets Object rather than
     * one domain type.
     */
    public WorkspaceUtilityServiceImpl() {
        super(Object.class);
    }


    @Override
    public List<UserEntity> getUsers(final String workspaceId) {
        return getUsers(workspaceId, false);
    }

    @Override
    public List<UserEntity> getOwners(final String workspaceId) {
        return getUsers(workspaceId, true);
    }

    @Override
    public List<ResourceEntity> getResources(final String workspaceId) {

        final QWorkspaceResourceEntity workspaceResource = QWorkspaceResourceEntity.workspaceResourceEntity;

        // The cast exposes select, which projects the linked resource so the result holds
        // resources rather than link rows.
        return ((JPQLQuery<?>) from(workspaceResource).where(workspaceResource.workspace.externalId.eq(workspaceId))).select(workspaceResource.resource).fetch();
    }

    @Override
    public List<UserAccessEntity> getUserAccessList(final String workspaceId) {

        final QUserAccessEntity userAccess = QUserAccessEntity.userAccessEntity;

        final BooleanBuilder compositePredicate = new BooleanBuilder();

        // Keeps a grant only when its workspace matches and is ACTIVE and both its user and its
        // role are ACTIVE; a grant for an inactive user is dropped here but kept by
        // getAllUserAccessList.
        compositePredicate
                .and(userAccess.workspace.isNotNull().and(userAccess.workspace.externalId.eq(workspaceId)).and(userAccess.workspace.status.eq(EntityState.ACTIVE)).and(userAccess.user.status.eq(EntityState.ACTIVE)))
                .and(userAccess.role.status.eq(EntityState.ACTIVE));

        return from(userAccess).where(compositePredicate).fetch();
    }

    @Override
    public List<UserAccessEntity> getAllUserAccessList(final String workspaceId) {

        final QUserAccessEntity userAccess = QUserAccessEntity.userAccessEntity;

        final BooleanBuilder compositePredicate = new BooleanBuilder();

        // This is the getUserAccessList filter without the user status check, so grants of
        // inactive users still appear.
        compositePredicate
                .and(userAccess.workspace.isNotNull().and(userAccess.workspace.externalId.eq(workspaceId)).and(userAccess.workspace.status.eq(EntityState.ACTIVE)))
                .and(userAccess.role.status.eq(EntityState.ACTIVE));

        return from(userAccess).where(compositePredicate).fetch();
    }

    /**
     * For example, getOwners("w1") passes true and gets the active users on w1 rows marked as
     * owner, while getUsers gets only those on rows marked non-owner.
     */
    private List<UserEntity> getUsers(final String workspaceId, final boolean isOwner) {

        final QWorkspaceUserEntity workspaceUser = QWorkspaceUserEntity.workspaceUserEntity;

        return ((JPQLQuery<?>) from(workspaceUser)
                .where(workspaceUser.workspace.externalId.eq(workspaceId).and(workspaceUser.isOwner.eq(isOwner)).and(workspaceUser.user.status.eq(EntityState.ACTIVE))))
                .select(workspaceUser.user).fetch();
    }

    @Override
    public List<WorkspaceEntity> getWorkspacesAccessibleToUser(final String userId) {

        final QWorkspaceUserEntity workspaceUser = QWorkspaceUserEntity.workspaceUserEntity;

        // distinct lists a workspace once even when the user reaches it through several membership
        // rows.
        return ((JPQLQuery<?>) from(workspaceUser).where(workspaceUser.user.systemId.eq(userId).and(workspaceUser.workspace.status.eq(EntityState.ACTIVE))).distinct()).select(workspaceUser.workspace).fetch();
    }

}
