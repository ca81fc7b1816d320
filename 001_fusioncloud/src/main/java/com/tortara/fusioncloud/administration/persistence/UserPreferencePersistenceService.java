/*
 * Declares lookups of UserPreference models by id, by name, and by name together with a user id,
 * plus deletion of a whole list, on top of the generic PersistenceService operations.
 */
package com.tortara.fusioncloud.administration.persistence;

import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.persistence.PersistenceService;

import java.util.List;

/**
 * Persistence of user and global preferences.
 */
public interface UserPreferencePersistenceService extends PersistenceService<UserPreference> {

    UserPreference findOne(String id);

    UserPreference findByName(String name);

    UserPreference findByNameAndUserId(String name, String userId);

    void deleteAll(List<UserPreference> models);

}
