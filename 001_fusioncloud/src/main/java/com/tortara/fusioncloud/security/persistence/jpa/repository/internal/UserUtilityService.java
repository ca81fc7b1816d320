package com.tortara.fusioncloud.security.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.security.persistence.jpa.entity.UserEntity;

import java.util.List;

/**
 * An Utility interface for User Entity.
 * Any repository internal methods should be placed here.
 */

public interface UserUtilityService {
    /**
     * Returns the users belonging to the realm with the given external id.
     *
     * @param realmId
     * @return the users of the realm
     */
    List<UserEntity> findUsersByRealmId(String realmId);
}
