package com.tortara.fusioncloud.release.application.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationModel;

/**
 * Persistence of application models.
 */
public interface ApplicationModelPersistenceService extends PersistenceService<ApplicationModel> {

}
