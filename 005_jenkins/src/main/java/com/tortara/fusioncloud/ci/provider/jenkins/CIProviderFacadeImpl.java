/*
 * Serves as the Spring entry point of the Jenkins provider, handing out the injected service beans
 * through the provider interface getters. It also implements the Internal gateway itself, so
 * getInternalServiceGateway returns this, and the clone-repo and job services are reached through
 * the same object.
 */
package com.tortara.fusioncloud.ci.provider.jenkins;

import com.tortara.fusioncloud.ci.provider.jenkins.driver.JenkinsJobServiceImpl;
import com.tortara.fusioncloud.ci.provider.jenkins.internal.CloneRepoServiceImpl;
import com.tortara.fusioncloud.ci.spi.CIProviderFacade;
import com.tortara.fusioncloud.ci.spi.CIServerConfigurationService;
import com.tortara.fusioncloud.ci.spi.CIServerJobService;
import com.tortara.fusioncloud.ci.spi.RegistrationService;
import com.tortara.fusioncloud.ci.spi.ServerConfigurationDiscoveryService;
import com.tortara.fusioncloud.ci.spi.internal.CloneRepoService;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean is registered under the provider's package name string.
 */
@Component("com.tortara.fusioncloud.ci.provider.jenkins")
public class CIProviderFacadeImpl implements CIProviderFacade, CIProviderFacade.Internal<ContinuousIntegrationServer>{

	/**
	 * Despite its name, this field holds the registration service that getRegistrationService
	 * returns.
	 */
	@Autowired private RegistrationServiceImpl jobService;

	@Autowired private CIServerConfigurationServiceImpl configurationServiceImpl;

	@Autowired private ServerConfigurationDiscoveryServiceImpl serverConfigDiscoveryServiceImpl;

	@Autowired private CloneRepoServiceImpl cloneRepoServiceImpl;

	/**
	 * Holds the Jenkins job service that getJobService returns.
	 */
	@Autowired private JenkinsJobServiceImpl jobInvokerService;

	@Override
	public RegistrationService getRegistrationService() {
		return jobService;
	}

	@Override
	public CIServerConfigurationService getCIServerConfigurationService() {
		return configurationServiceImpl;
	}

	@Override
	public ServerConfigurationDiscoveryService getServerConfigurationDiscoveryService() {
		return serverConfigDiscoveryServiceImpl;
	}

	@Override
	public CloneRepoService<ContinuousIntegrationServer> getCloneRepoService() {
		return cloneRepoServiceImpl;
	}

	@Override
	public Internal<ContinuousIntegrationServer> getInternalServiceGateway() {
		// Returning this works because the class also implements Internal for
		// ContinuousIntegrationServer.
		return this;
	}

	@Override
	public CIServerJobService<ContinuousIntegrationServer> getJobService() {
		return this.jobInvokerService;
	}

}
