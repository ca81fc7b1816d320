package com.tortara.fusioncloud.security.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.security.model.RoleSearchCriteria;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An Utility interface for Role Entity.
 * Any repository internal methods should be placed here.
 */

public interface RoleUtilityService {
    /**
     * Maps workspace external id to the set of active workspace roles that an active user holds in
     * that workspace.
     */
    Map<String, Set<RoleEntity>> findWorkspaceRolesForUser(String userSystemId);
    /**
     * Returns the non-retired roles that match whichever criteria are set.
     */
    List<RoleEntity> findRoles(RoleSearchCriteria searchCriteria);
}
