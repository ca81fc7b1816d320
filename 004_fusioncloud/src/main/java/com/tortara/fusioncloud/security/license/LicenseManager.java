package com.tortara.fusioncloud.security.license;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.security.model.LicenseMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Holds the licence the studio runs under. No licence can be made valid in this build: there is
 * no key to verify a licence archive with, so none is ever installed, {@link #validate()} always
 * refuses and every licence-checked request is answered with MYST2002.
 */
@Component
public class LicenseManager {

    private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);

    /**
     * Always refuses, because no valid licence is installed.
     */
    public void validate() {
        throw new PlatformRuntimeException("MYST2002", null, "No valid license is installed");
    }

    /**
     * Refuses the archive: it cannot be verified, so it is not installed.
     */
    public void upgrade(byte[] licenseArchive) {
        throw new PlatformRuntimeException("MYST2002", null, "The license archive cannot be verified");
    }

    /**
     * Installs nothing: no licence archive is available to install.
     */
    public void installLicenseIfRequired() {
        logger.warn("No license is installed");
    }

    /**
     * Returns null, since no licence is installed.
     */
    public LicenseMetadata getLicenseMetadata() {
        return null;
    }
}
