/*
 * Declares one method for each kind of global setting; each takes the target CI server and the
 * item to apply, and returns nothing. A provider hands out its implementation through
 * CIProviderFacade.getCIServerConfigurationService, and CIProviderFacadeLocator picks the provider
 * by server type.
 */
package com.tortara.fusioncloud.ci.spi;

import com.tortara.fusioncloud.release.config.installation.JDK;
import com.tortara.fusioncloud.release.config.installation.Maven;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.config.model.MySTStudioEndpointConfiguration;
import com.tortara.fusioncloud.release.config.model.VersionControlSystem;

/**
 * Pushes tool installations, credentials and endpoints into a CI server's global configuration.
 */
public interface CIServerConfigurationService {

    void configureRuntime(ContinuousIntegrationServer server, JDK jdk);

    void configureBuildTool(ContinuousIntegrationServer server, Maven maven);

    void configureVersionControlSystem(ContinuousIntegrationServer server, VersionControlSystem versionControlSystem);

    void configureBinaryRepository(ContinuousIntegrationServer server, BinaryRepository binaryRepository);

    void configureMySTStudioEndpoint(ContinuousIntegrationServer server, MySTStudioEndpointConfiguration configuration);
}
