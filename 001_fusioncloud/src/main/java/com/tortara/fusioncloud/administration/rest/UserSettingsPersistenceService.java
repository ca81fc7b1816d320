package com.tortara.fusioncloud.administration.rest;

import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.security.model.User;

/**
 * Persistence of the settings data bag of each user.
 */
public interface UserSettingsPersistenceService {

    User getUserSettings(String user);

    void associateSettings(User user, DataBag dataBag);

}
