package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.security.model.User;

import java.util.Map;

/**
 * Per-user settings are held as name/value properties in a data bag linked to the user.
 */
public interface UserSettingsService {

    /**
     * Loads user settings data bag together with the user
     * @param userName - the user name
     * @return fully loaded user
     */
    public User getUser(String userName);
    
    /**
     * Updates user settings.
     *
     * @param userName - the user name
     * @param settings - the settings to add or update, by name
     */
    public void updateUserSettings(String userName, Map<String, String> settings);

}
