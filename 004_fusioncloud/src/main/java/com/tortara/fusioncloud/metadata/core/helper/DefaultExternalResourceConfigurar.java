/*
 * Concrete configurer that fixes the CI server, version control and binary repository types to one
 * constant each and uses the facade locator given at construction, leaving all configuration logic
 * to the base class.
 */
package com.tortara.fusioncloud.metadata.core.helper;

import com.tortara.fusioncloud.ci.spi.CIProviderFacadeLocator;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;

public class DefaultExternalResourceConfigurar extends AbstractExternalResourceConfigurar {

    /**
     * Instance constants returned by the three type getters; changing one changes the type of
     * every definition built and the facade that is looked up.
     */
    private final ContinuousIntegrationServerType CI_SERVER = ContinuousIntegrationServerType.JENKINS;
    private final VersionControlSystemType VCS = VersionControlSystemType.SVN;
    private final BinaryRepositoryType BINARY_REPO = BinaryRepositoryType.ARTIFACTORY;

    private final CIProviderFacadeLocator facadeLocator;

    @Override
    protected ContinuousIntegrationServerType getSupportedContinuousIntegrationServer() {
        return CI_SERVER;
    }

    @Override
    protected VersionControlSystemType getSupportedVersionControlSystem() {
        return VCS;
    }

    @Override
    protected BinaryRepositoryType getSupportedBinaryRepository() {
        return BINARY_REPO;
    }

    /**
     * The locator is stored as passed and used on every getService call.
     */
    public DefaultExternalResourceConfigurar(CIProviderFacadeLocator facadeLocator) {
        this.facadeLocator = facadeLocator;
    }

    @Override
    protected CIProviderFacadeLocator getFacadeLocator() {
        return facadeLocator;
    }

}
