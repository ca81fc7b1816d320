/*
 * Spring Data repository for user access grants, with queries derived from method names that match
 * through the user, role and workspace associations by system or external id, or by user entity
 * and role type.
 */
package com.tortara.fusioncloud.workspace.persistence.jpa.repository;

import com.tortara.fusioncloud.security.model.RoleType;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserAccessEntity;
import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserAccessRepository extends JpaRepository<UserAccessEntity, Long> {

    List<UserAccessEntity> findByUserSystemId(final String userSystemId);

    List<UserAccessEntity> findAllByUserAndRoleType(final UserEntity user, final RoleType roleType);

    List<UserAccessEntity> findAllByRoleExternalIdAndWorkspaceExternalId(final String roleId, final String workspaceId);

    /**
     * Returns one grant, or null when none matches.
     */
    UserAccessEntity findByRoleExternalIdAndUserSystemIdAndWorkspaceExternalId(final String roleId, final String userId, final String workspaceExternalId);

}
