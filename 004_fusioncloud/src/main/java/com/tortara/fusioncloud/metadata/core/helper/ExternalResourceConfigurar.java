/*
 * Contract for configuring a CI server from a ContinuousDeliveryProfile, either with
 * caller-supplied Java, Maven and studio installations or with defaults, plus building the server
 * definition alone.
 */
package com.tortara.fusioncloud.metadata.core.helper;

import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;

import java.net.URISyntaxException;

public interface ExternalResourceConfigurar {

    void configureExternalResources(final ContinuousDeliveryProfile model, final AbstractExternalResourceConfigurar.JavaInstallation javaInstallation, final AbstractExternalResourceConfigurar.MavenInstallation mavenInstallation, final AbstractExternalResourceConfigurar.MySTStudioInstallation mySTStudioInstallation);

    void configureExternalResources(final ContinuousDeliveryProfile model);

    /**
     * Declares URISyntaxException, which the configure methods wrap instead.
     */
    ContinuousIntegrationServer getServer(ContinuousDeliveryProfile model) throws URISyntaxException;
}
