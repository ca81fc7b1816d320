/*
 * Pushes JDK, Maven, version control, binary repository and studio endpoint settings onto a
 * Jenkins server. Each configure method validates its argument with Guava Preconditions, builds a
 * fresh facade from the server record, and delegates one configure call. An IOException from that
 * call is wrapped in a CIServerProviderException with code MYST4012. configureWithDefaultOptions
 * chains four of these calls in order on the same server, so it opens four separate facades.
 */
package com.tortara.fusioncloud.ci.provider.jenkins;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.ci.provider.jenkins.driver.CIFacade;
import com.tortara.fusioncloud.ci.spi.CIServerConfigurationService;
import com.tortara.fusioncloud.exception.ci.CIServerProviderException;
import com.tortara.fusioncloud.release.config.installation.JDK;
import com.tortara.fusioncloud.release.config.installation.Maven;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.config.model.MySTStudioEndpointConfiguration;
import com.tortara.fusioncloud.release.config.model.VersionControlSystem;
import com.tortara.fusioncloud.release.config.model.VersionControlSystemType;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ci.provider.jenkins.server.configurationService")
public class CIServerConfigurationServiceImpl extends AbstractService implements CIServerConfigurationService {

	private static final Logger logger = LoggerFactory.getLogger(CIServerConfigurationServiceImpl.class);

	@Override
	public void configureRuntime(ContinuousIntegrationServer server, JDK jdk) {
		// A null jdk, or a blank name or home, fails with IllegalArgumentException before any
		// facade is built or any password is decrypted.
		Preconditions.checkArgument(jdk != null && StringUtils.isNotBlank(jdk.getName()) && StringUtils.isNotBlank(jdk.getHome()));
		logger.info("configuring runtime");
		logger.info("jdk options : {}, {}", jdk.getName(), jdk.getHome());
		CIFacade facade = this.getFacade(server);
		try {
			facade.configureJDK(jdk);
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to configure CI server");
		}
	}

	@Override
	public void configureBuildTool(ContinuousIntegrationServer server, Maven maven) {
		logger.info("configuring build tool");
		// Here the log line comes before the check, so an invalid maven still logs "configuring
		// build tool" before the IllegalArgumentException.
		Preconditions.checkArgument(maven != null && StringUtils.isNotBlank(maven.getName()) && StringUtils.isNotBlank(maven.getHome()));
		CIFacade facade = getFacade(server);
		try {
			facade.configureMaven(maven);
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to configure CI server");
		}
	}

	@Override
	public void configureVersionControlSystem(ContinuousIntegrationServer server, VersionControlSystem versionControlSystem) {
		logger.info("configuring version control system");
		// Only the credentials are checked here; URL and type are not, and the value always goes
		// to the facade's SVN configuration call.
		Preconditions.checkArgument(versionControlSystem != null && StringUtils.isNotBlank(versionControlSystem.getUsername()) && StringUtils.isNotBlank(versionControlSystem.getPassword()));
		CIFacade facade = getFacade(server);
		try {
			facade.configureSVN(versionControlSystem);
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to configure CI server");
		}
	}

	@Override
	public void configureBinaryRepository(ContinuousIntegrationServer server, BinaryRepository binaryRepository) {
		logger.info("configuring artifactory");
		// Server id, username, password and the string form of the URL must all be non-blank
		// before a facade is created.
		Preconditions.checkArgument(binaryRepository != null && StringUtils.isNotBlank(binaryRepository.getServerId()) && StringUtils.isNotBlank(binaryRepository.getUsername()) && StringUtils.isNotBlank(binaryRepository.getPassword()) && StringUtils.isNotBlank(String.valueOf(binaryRepository.getUrl())));
		CIFacade facade = getFacade(server);
		try {
			facade.configureArtifactory(binaryRepository);
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to configure CI server");
		}
	}

	public void configureWithDefaultOptions(ContinuousIntegrationServer server) {
		//Configures placeholder JDK, Maven, version control and binary repository settings.
		try {
			JDK jdk = new JDK.Builder("aNewJdkName", "aNewJdkHome", true)
							 .withLocationToDownloadBinaryFrom("blahblah").build();
			// Steps run in the order runtime, build tool, version control, binary repository. A
			// failure stops the remaining steps, and settings already pushed stay on the server.
			configureRuntime(server, jdk);

			configureBuildTool(server, new Maven.Builder("mvnName", "mvnHome", true)
												.withLocationToDownloadBinaryFrom("blahblah").build());

			// A new random UUID string is generated for the last argument on every call, so two
			// runs never pass the same value.
			configureVersionControlSystem(server, new VersionControlSystem(VersionControlSystemType.SVN, "1.6",
																"http://not.required","userid", "password",
																String.valueOf(UUID.randomUUID())));

			configureBinaryRepository(server, new BinaryRepository(BinaryRepositoryType.ARTIFACTORY, "",
																new URI("http://not.required"), "userid", "password",
																String.valueOf(UUID.randomUUID())));
		} catch (URISyntaxException e) {
			throw new CIServerProviderException("MYST4012", e, "Invalid URI");
		} catch (Exception e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to configure CI server");
		}
	}

	@Override
	public void configureMySTStudioEndpoint(ContinuousIntegrationServer server,
			MySTStudioEndpointConfiguration configuration) {
		logger.info("configuring myst studio endpoint information");
		// Validation runs before getFacade, so a bad configuration never triggers password
		// decryption or facade creation.
		Preconditions.checkArgument(configuration!=null && StringUtils.isNotBlank(configuration.getMystStudioConfigName()) && StringUtils.isNotBlank(configuration.getMystStudioUrl()));
		CIFacade facade = getFacade(server);
		try {
			facade.configureMySTStudioEndpoint(configuration);
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to configure CI server");
		}
	}
}
