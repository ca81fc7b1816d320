/*
 * Reads the live configuration of a Jenkins server and narrows it to the entries a delivery
 * profile uses. discover fetches the raw ServerConfiguration through a facade for the profile's CI
 * server. filter then prunes that object in place, keeping binary repository definitions whose
 * endpoint equals the profile's repository URL and credentials whose user name equals its version
 * control username.
 */
package com.tortara.fusioncloud.ci.provider.jenkins;

import com.tortara.fusioncloud.ci.provider.jenkins.driver.CIFacade;
import com.tortara.fusioncloud.ci.spi.ServerConfigurationDiscoveryService;
import com.tortara.fusioncloud.exception.ci.CIServerProviderException;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.serverconfig.discovery.BinaryRepoDef;
import com.tortara.fusioncloud.release.serverconfig.discovery.CredentialDef;
import com.tortara.fusioncloud.release.serverconfig.discovery.ServerConfiguration;

import java.io.IOException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ci.provider.jenkins.discovery.service")
public class ServerConfigurationDiscoveryServiceImpl extends AbstractService implements ServerConfigurationDiscoveryService {

	private static final Logger logger = LoggerFactory.getLogger(ServerConfigurationDiscoveryServiceImpl.class);

	@Override
	public ServerConfiguration filter(final ContinuousDeliveryProfile configDefinition, ServerConfiguration rawServerConfiguration) {
		// CollectionUtils.filter removes non-matching elements from the list itself, so the
		// returned object is the same instance passed in, and the caller's copy is changed too.
		CollectionUtils.filter(rawServerConfiguration.getBinaryRepoDefs(), new Predicate() {

			@Override
			public boolean evaluate(Object o) {
				BinaryRepoDef src = (BinaryRepoDef)o;
				return StringUtils.equals(src.getEndpoint(), configDefinition.getBinaryRepository().getUrl().toString());
			}
		});
		CollectionUtils.filter( rawServerConfiguration.getCredentials(), new Predicate() {

			@Override
			public boolean evaluate(Object o) {
				CredentialDef src = (CredentialDef) o;
				// Credentials are matched on user name alone, so each entry for that user is kept,
				// whatever else it holds.
				return StringUtils.equals(src.getUserName(), configDefinition.getVersionControlSystem().getUsername());
			}
		});
		return rawServerConfiguration;
	}

	@Override
	public ServerConfiguration discover(ContinuousDeliveryProfile configDefinition) {
		CIFacade facade = getFacade(configDefinition.getCiServer());
		try {
			return facade.discover();
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to discover CI server configuration");
		}
	}
}
