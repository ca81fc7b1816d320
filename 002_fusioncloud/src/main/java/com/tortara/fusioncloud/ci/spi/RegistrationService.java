package com.tortara.fusioncloud.ci.spi;

import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.core.CIServerJobTemplate;

/**
 * Registers artifacts with a CI server as build jobs, and removes them again.
 */
public interface RegistrationService {

    boolean isRegistered(ContinuousIntegrationServer server, String artifactName);

    void registerArtifact(CIServerJobTemplate cIServerJobTemplate);

    void unRegisterArtifact(CIServerJobTemplate cIServerJobTemplate);
}
