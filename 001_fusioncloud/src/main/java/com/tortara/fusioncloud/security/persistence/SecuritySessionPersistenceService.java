/*
 * Extends the generic persistence contract with a getter for the security session settings. The
 * getter takes no id or other argument.
 */
package com.tortara.fusioncloud.security.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.security.model.SecuritySession;

/**
 * Persistence of the security session settings.
 */
public interface SecuritySessionPersistenceService extends PersistenceService<SecuritySession> {

    SecuritySession getSecuritySession();

}
