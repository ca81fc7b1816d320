/*
 * Configures a continuous integration server with a runtime, a build tool, version control, a
 * binary repository and a studio endpoint, all described by a ContinuousDeliveryProfile.
 * Subclasses pick the CI server, version control and binary repository types and supply the facade
 * locator. This base class turns the profile's sections into definitions of those types and
 * obtains the CI server's configuration service from the locator. The four-argument overload
 * applies the five configuration steps in a fixed order. The one-argument overload supplies
 * default JDK, Maven and studio endpoint installations before delegating to it.
 */
package com.tortara.fusioncloud.metadata.core.helper;

import com.tortara.fusioncloud.ci.spi.CIProviderFacadeLocator;
import com.tortara.fusioncloud.ci.spi.CIServerConfigurationService;
import com.tortara.fusioncloud.exception.common.ResourceConfigurationException;
import com.tortara.fusioncloud.release.config.installation.JDK;
import com.tortara.fusioncloud.release.config.installation.Maven;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.config.model.MySTStudioEndpointConfiguration;
import com.tortara.fusioncloud.release.config.model.VersionControlSystem;
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;

import java.net.URISyntaxException;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractExternalResourceConfigurar implements ExternalResourceConfigurar {

    protected abstract ContinuousIntegrationServerType getSupportedContinuousIntegrationServer();

    protected abstract VersionControlSystemType getSupportedVersionControlSystem();

    protected abstract BinaryRepositoryType getSupportedBinaryRepository();

    protected abstract CIProviderFacadeLocator getFacadeLocator();

    /**
     * Copies version, URL and credentials from the profile's binary repository section but takes
     * the type from the subclass. It attaches a fresh random UUID, so two calls for the same
     * profile yield definitions with different ids.
     */
    protected BinaryRepository getBinaryRepoDefinition(ContinuousDeliveryProfile model) throws URISyntaxException {
        return new BinaryRepository(getSupportedBinaryRepository(), model.getBinaryRepository().getVersion(),
                model.getBinaryRepository().getUrl(), model.getBinaryRepository().getUsername(),
                model.getBinaryRepository().getPassword(), String.valueOf(UUID.randomUUID()));
    }

    /**
     * Built the same way as the binary repository definition, with its own new random UUID on each
     * call.
     */
    protected VersionControlSystem getVcsDefinition(ContinuousDeliveryProfile model) throws URISyntaxException {
        return new VersionControlSystem(getSupportedVersionControlSystem(),
                model.getVersionControlSystem().getVersion(), model.getVersionControlSystem().getUrl(),
                model.getVersionControlSystem().getUsername(),
                model.getVersionControlSystem().getPassword(), String.valueOf(UUID.randomUUID()));
    }

    /**
     * The facade is looked up by the subclass's CI server type on every call; nothing is cached.
     */
    protected CIServerConfigurationService getService() {
        return getFacadeLocator().getFacade(getSupportedContinuousIntegrationServer()).getCIServerConfigurationService();
    }


    /**
     * Unlike the other definitions, the CI server carries no generated id, so repeated calls
     * describe the same server identically.
     */
    @Override
    public ContinuousIntegrationServer getServer(ContinuousDeliveryProfile model) throws URISyntaxException {
        return new ContinuousIntegrationServer(getSupportedContinuousIntegrationServer(), model.getCiServer().getVersion(),
                model.getCiServer().getUrl(), model.getCiServer().getUsername(), model.getCiServer().getPassword());
    }

    /**
     * All definitions are built before the first configure call, so a bad URL means no configure
     * call is made. Every failure is rethrown as
     * MYST3302 with its cause kept.
     */
    @Override
    public void configureExternalResources(final ContinuousDeliveryProfile model, final JavaInstallation javaInstallation, final MavenInstallation mavenInstallation, final MySTStudioInstallation mySTStudioInstallation) {
        try {
            final ContinuousIntegrationServer ciServer = getServer(model);
            final CIServerConfigurationService service = getService();


            final JDK jdk = javaInstallation.getJDK();
            final Maven maven = mavenInstallation.getMaven();
            final VersionControlSystem versionControlSystem = getVcsDefinition(model);
            final BinaryRepository binaryRepository = getBinaryRepoDefinition(model);
            final MySTStudioEndpointConfiguration studioEndpointConfiguration = mySTStudioInstallation.getMySTStudioEndpointConfiguration();

            // Steps run one after another, so a failure in one stops the later ones; earlier steps
            // are not reverted here.
            service.configureRuntime(ciServer, jdk);
            service.configureBuildTool(ciServer, maven);
            service.configureVersionControlSystem(ciServer, versionControlSystem);
            service.configureBinaryRepository(ciServer, binaryRepository);
            service.configureMySTStudioEndpoint(ciServer, studioEndpointConfiguration);
        } catch (URISyntaxException e) {
            throw new ResourceConfigurationException("MYST3302", e, "Failed to configure external resources", new Object[]{});
        } catch (Exception e) {
            throw new ResourceConfigurationException("MYST3302", e, "Failed to configure external resources", new Object[]{});
        }
    }

    @Override
    public void configureExternalResources(final ContinuousDeliveryProfile model) {
        try {
            final String studioEndpoint = model.getStudioEndpoint();
            // The anonymous installations are asked for their values only inside the four-argument
            // overload, so the studio endpoint is decided at that point from the value read above.
            configureExternalResources(model, new JavaInstallation() {
                @Override
                public JDK getJDK() {
                    return new JDK.Builder(DEFAULT_JAVA_NAME, DEFAULT_JAVA_HOME, false).build();
                }
            }, new MavenInstallation() {
                @Override
                public Maven getMaven() {
                    return new Maven.Builder(DEFAULT_MAVEN_NAME, DEFAULT_MAVEN_HOME, false).build();
                }
            }, new MySTStudioInstallation() {
                @Override
                public MySTStudioEndpointConfiguration getMySTStudioEndpointConfiguration() {
                    // isNotBlank treats null, empty and whitespace-only values alike, so any of
                    // them falls back to the default studio URL.
                    final String decidedStudioEndpoint = StringUtils.isNotBlank(studioEndpoint) ? studioEndpoint : DEFAULT_MYST_STUDIO_URL;
                    return new MySTStudioEndpointConfiguration(DEFAULT_MYST_STUDIO_CONF_NAME
                            , decidedStudioEndpoint, DEFAULT_MYST_STUDIO_UID, DEFAULT_MYST_STUDIO_API_KEY);
                }
            });
        } catch (Exception e) {
            // A failure from the four-argument overload reaches here already wrapped as MYST3302
            // and is wrapped once more with the same code.
            throw new ResourceConfigurationException("MYST3302", e, "Failed to configure external resources", new Object[]{});
        }
    }

    /**
     * Supplies the JDK to register; its constants are implicitly public static final and serve as
     * the defaults used by the one-argument overload.
     */
    public interface JavaInstallation {

        public static final String DEFAULT_JAVA_NAME = "DEFAULT_JAVA_HOME";
        public static final String DEFAULT_JAVA_HOME = "/usr/java/latest";

        JDK getJDK();
    }

    public interface MavenInstallation {
        public static final String DEFAULT_MAVEN_NAME = "DEFAULT_MAVEN_HOME";
        public static final String DEFAULT_MAVEN_HOME = "/u01/app/ci/maven";

        Maven getMaven();
    }

    public interface MySTStudioInstallation {

        public static final String DEFAULT_MYST_STUDIO_URL = "http://localhost:8085/api/v1";
        public static final String DEFAULT_MYST_STUDIO_UID = "";
        public static final String DEFAULT_MYST_STUDIO_API_KEY = "";
        public static final String DEFAULT_MYST_STUDIO_CONF_NAME = "DEFAULT_MYST_STUDIO_CONF";

        MySTStudioEndpointConfiguration getMySTStudioEndpointConfiguration();
    }
}
