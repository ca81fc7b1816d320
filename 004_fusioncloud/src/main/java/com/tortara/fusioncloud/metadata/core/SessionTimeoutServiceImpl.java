/*
 * Reads and updates the session timeout on one shared security session record. The record is
 * looked up under the fixed id DEFAULT; when that lookup finds nothing, it is taken from the
 * persistence service's own getSecuritySession. Both methods use the same two-step lookup.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.security.model.SecuritySession;
import com.tortara.fusioncloud.security.persistence.SecuritySessionPersistenceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class SessionTimeoutServiceImpl.
 */
@Component
public class SessionTimeoutServiceImpl implements SessionTimeoutService {

    /** The Constant DEFAULT_SECURITY_SESSION_ID. */
    private static final String DEFAULT_SECURITY_SESSION_ID = "DEFAULT";

    /** The security session persistence service. */
    @Autowired
    private SecuritySessionPersistenceService securitySessionPersistenceService;

    @Override
    public SecuritySession getSecuritySession() {
        SecuritySession securitySession = securitySessionPersistenceService.findOne(DEFAULT_SECURITY_SESSION_ID);
        if (null == securitySession) {
            securitySession = securitySessionPersistenceService.getSecuritySession();
        }
        return securitySession;
    }

    @Override
    public void updateSecuritySession(SecuritySession securitySession) {
        // Only the timeout is copied from the argument, and the update is keyed by the stored
        // record's id; for example, a session carrying timeout 30 and a different id still sets
        // the stored record's timeout to 30.
        SecuritySession existingSecuritySession = securitySessionPersistenceService.findOne(DEFAULT_SECURITY_SESSION_ID);
        if (existingSecuritySession == null) {
            existingSecuritySession = securitySessionPersistenceService.getSecuritySession();
        }
        existingSecuritySession.setSessionTimeout(securitySession.getSessionTimeout());
        securitySessionPersistenceService.update(existingSecuritySession.getId(), existingSecuritySession);
    }

}
