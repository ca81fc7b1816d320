package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.security.model.SecuritySession;

/**
 * The Interface SessionTimeoutService.
 */
public interface SessionTimeoutService {

    /**
     * Update security session.
     *
     * @param securitySession the security session
     */
    void updateSecuritySession(SecuritySession securitySession);

    /**
     * Gets the security session.
     *
     * @return the security session
     */
    SecuritySession getSecuritySession();
}
