package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.administration.model.DatabaseMaintenancePreferences;
import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.core.BasicCrudBusinessService;

import java.util.List;

/**
 * The service for user preferences.
 * 
 *
 */
public interface UserPreferenceService extends BasicCrudBusinessService<UserPreference> {
    
    /**
     * Find the user pref by ID.
     * 
     * @param id
     *            - the pref ID
     * @return the {@link UserPreference}
     */
    public UserPreference findOne(String id);
    
    /**
     * Find by name.
     * 
     * @param name
     *            - the name of the user pref
     * @return the {@link UserPreference}
     */
    public UserPreference findByName( String name );
    
    /**
     * Find the preference for a user with the given name.
     * 
     * @param name - the name of the preference.
     * @param userId - the user ID.
     * @return the user preference with that name for that user
     */
    public UserPreference findByNameAndUserId( String name, String userId );

    /**
     * Delete a list of user preferences
     * @param users - user models
     */
    public void deleteAll(List<UserPreference> users);

    /**
     * Associate a preference with a user. Used to create or update a user's preference with the given name.
     * @param userId - the user ID
     * @param name - the name of the preference
     * @param value - the value to set
     * @return the created or updated user preference object
     */
    public UserPreference setPreference( String userId, String name, String value );

    /**
     * Gets the current database maintenance preferences.
     * @return the settings.
     */
    public DatabaseMaintenancePreferences getDatabaseMaintenancePreferences();

    /**
     * Updates current global (applied to whole database) database maintenance preferences.
     * @param dbPrefs - the maintenance preferences to store
     */
    public void setDatabaseMaintenancePreferences( DatabaseMaintenancePreferences dbPrefs );

    /**
     * Associate a global preference with system. Used to create or update a global preference with the given name.
     *
     * @param name - the name of the preference
     * @param value - the value to set
     * @return the created or updated user preference object
     */
    public UserPreference setGlobalPreference( String name, String value );

    /**
     * Gets the global preference with the given name.
     *
     * @param name - name of the global preference
     * @return the preference object
     */
    public UserPreference getGlobalPreference( String name );
}
