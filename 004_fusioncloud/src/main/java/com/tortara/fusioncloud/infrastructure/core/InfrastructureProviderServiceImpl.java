/*
 * Manages infrastructure provider accounts on top of the generic persistence delegation. For
 * ON_DEMAND providers, a facade picked by type and flavour authenticates credentials against the
 * first region before create or credential replacement. The same facade supplies the discovery
 * service that a resource-discovering lookup uses. For the OPAAS flavour, the password property in
 * the data bag is encrypted and the bag saved through the data bag service before the provider is
 * written. Update first rejects dropping hosts that platform models reference, and
 * checkSSHConnection tests reachability by running a remote command.
 */
package com.tortara.fusioncloud.infrastructure.core;

import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.common.ResourceConfigurationException;
import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderFlavour;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProviderType;
import com.tortara.fusioncloud.infrastructure.model.OraclePaasProperty;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.infrastructure.persistence.InfrastructureProviderPersistenceService;
import com.tortara.fusioncloud.infrastructure.spi.DiscoveryService;
import com.tortara.fusioncloud.infrastructure.spi.InfrastructureProviderFacade;
import com.tortara.fusioncloud.infrastructure.spi.InfrastructureProviderFacadeLocator;
import com.tortara.fusioncloud.metadata.core.DataBagService;
import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.myst.runtime.RemoteConnection;
import com.tortara.fusioncloud.platform.persistence.PlatformModelPersistenceService;
import com.tortara.myst.remote.NodeParameters;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Provider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfrastructureProviderServiceImpl
		extends
		BasicCrudBusinessServiceImpl<InfrastructureProvider, InfrastructureProviderPersistenceService>
		implements InfrastructureProviderService {
	private static final Logger logger = LoggerFactory
			.getLogger(InfrastructureProviderServiceImpl.class);

	/**
	 * Locator that returns the facade for a provider type and flavour pair; its security and
	 * discovery services are used below.
	 */
	@Autowired
	private InfrastructureProviderFacadeLocator infrastructureProviderFactory;

	/**
	 * Obtained through get() at each use rather than held as a direct instance.
	 */
	@Autowired
	private Provider<DataBagService> dataBagService;

	@Autowired
	private PlatformModelPersistenceService platformModelPersistenceService;

	private static Encrypt ENCRYPTOR = new Encrypt();

	@Override
	public InfrastructureProvider create(
			InfrastructureProvider infrastructureProvider) {
		boolean authenticationSuccessful = false;

		// Only ON_DEMAND providers are authenticated; other types go straight to the data bag and
		// persistence steps. Here getRegions must hold at least one region, or get(0) throws.
		if (infrastructureProvider.getType() == InfrastructureProviderType.ON_DEMAND) {
			InfrastructureProviderFacade infrastructureProviderFacade = infrastructureProviderFactory
					.getFacade(infrastructureProvider.getType(),
							infrastructureProvider.getFlavour());

			// Only the first region is used
			Region region = infrastructureProvider.getRegions().get(0);

			// OCI accounts skip credential authentication
			if (infrastructureProvider.getFlavour() != InfrastructureProviderFlavour.OCI) {

				// A false result is turned below into a ResourceConfigurationException naming the
				// provider; nothing has been saved at that point.
				authenticationSuccessful = infrastructureProviderFacade
						.getSecurityService().authenticate(
								infrastructureProvider.getCredentials(), region);
									
			} else {
				authenticationSuccessful = true;
			}
			if (!authenticationSuccessful) {
				throw new ResourceConfigurationException(
						"MYST3900",
						null,
						"Failed to authenticate the provided credentials for the infrastructure provider account - "
								+ infrastructureProvider.getName(),
						new Object[] {});
			}

		}

		// Checked separately from type, so any OPAAS provider has its data bag password encrypted
		// and the bag created first; the provider is then saved referring to the bag instance that
		// create returned.
		if (infrastructureProvider.getFlavour() == InfrastructureProviderFlavour.OPAAS) {

			encryptOpaasPassword(infrastructureProvider.getDataBag());

			DataBag dataBag = dataBagService.get().create(
					infrastructureProvider.getDataBag());

			infrastructureProvider.setDataBag(dataBag);
		}

		infrastructureProvider = super.create(infrastructureProvider);

		return infrastructureProvider;
	}

	/**
	 * Implementation ensures that if a host from an {@link Region} that
	 * is being updated or if removed from an existing region having any
	 * platform model(s) associated, {@link PlatformRuntimeException} is thrown
	 */
	@Override
	public InfrastructureProvider update(String infrastructureProviderId,
			InfrastructureProvider infrastructureProvider) {

		// Validation runs before any write, so a rejected update leaves both the data bag and the
		// stored provider unchanged.
		validateHosts(infrastructureProviderId, infrastructureProvider);

		if (infrastructureProvider.getFlavour() == InfrastructureProviderFlavour.OPAAS) {
			DataBag sourceDataBag = infrastructureProvider.getDataBag();
			encryptOpaasPassword(sourceDataBag);
			DataBag dataBag = dataBagService.get().patch(
					sourceDataBag.getId(), sourceDataBag);
			infrastructureProvider.setDataBag(dataBag);
		}

		infrastructureProvider = super.update(infrastructureProviderId,
				infrastructureProvider);

		return infrastructureProvider;
	}

	private void validateHosts(String infrastructureProviderId,
			InfrastructureProvider infrastructureProvider) {
		Set<String> unmatchedHosts = new HashSet<>();
		// Loads the stored provider with the hosts data filter; the comparison below reads the
		// host maps of its regions.
		InfrastructureProvider existingModel = persistenceService
				.findByExternalId(infrastructureProviderId, "hosts");
		Map<String, Map<String, Host>> existingRegions = convertToMap(existingModel
				.getRegions());
		Map<String, Map<String, Host>> regions = convertToMap(infrastructureProvider
				.getRegions());
		// Example: stored region r1 has host keys a and b. If the update sends r1 with only a, the
		// host id of b is collected. If it sends r1 with an empty host map, both keys a and b are
		// collected. If it omits r1, nothing from r1 is collected.
		existingRegions
				.keySet()
				.forEach(
						existingRegionId -> {
							// Regions absent from the incoming model are skipped, so removing a
							// whole region is not checked here.
							if (null != regions.get(existingRegionId)) {
								Map<String, Host> hosts = regions
										.get(existingRegionId);
								Map<String, Host> existingHosts = existingRegions
										.get(existingRegionId);

								if (hosts.size() > 0) {
									existingHosts
											.keySet()
											.forEach(
													existingHost -> {
														if (!hosts
																.containsKey(existingHost)) {
															unmatchedHosts
																	.add(existingHosts
																			.get(existingHost)
																			.getId());
														}
													});
								} else {
									// Here the map keys themselves are added, whereas the branch
									// above adds the getId value of each host.
									unmatchedHosts.addAll(existingHosts
											.keySet());
								}
							}
						});

		if (!unmatchedHosts.isEmpty()) {

			// Find if those hosts are mapped to any PlatformModel
			Set<String> associatedModelNames = platformModelPersistenceService
					.findAssociatedModels(unmatchedHosts);

			// Any associated model aborts the update with a PlatformRuntimeException listing both
			// the hosts and the model names.
			if (!associatedModelNames.isEmpty()) {
				throw new PlatformRuntimeException(
						"MYST1016", null,
						"Host(s) {0}  associated to platform model(s) {1}",
						new Object[] { unmatchedHosts, associatedModelNames });
			}

		}
	}

	/**
	 * Keys each region's host map by region id; Collectors.toMap throws IllegalStateException on a
	 * duplicate region id and NullPointerException when a region's host map is null.
	 */
	private Map<String, Map<String, Host>> convertToMap(List<Region> regions) {
		return regions.stream().collect(
				Collectors.toMap(Region::getId, Region::getHosts));
	}

	/**
	 * Encrypt the Opaas password and replace the existing with newly encrypted
	 * password before it sent to data bag.
	 * 
	 * @param infrastructureDataBag
	 */
	private void encryptOpaasPassword(DataBag infrastructureDataBag) {

		// Only properties named exactly like the OPAAS password property change, in place on the
		// passed bag; a bag without one is left as is.
		for (Property sourceProperty : infrastructureDataBag.getProperties()) {
			if (sourceProperty.getName().equals(
					OraclePaasProperty.OPAAS_PASSWORD.getName())) {
				String encryptedValue = ENCRYPTOR.encrypt(sourceProperty
						.getValue());
				sourceProperty.setValue(encryptedValue);
			}
		}
	}

	public InfrastructureProvider findOne(String id, boolean discoverResources,
			String... dataFilters) {
		InfrastructureProvider infrastructureProvider = super.findOne(id,
				dataFilters);
		// When discoverResources is true, the loaded provider is enriched in place through its
		// facade before being returned.
		if (discoverResources) {
			enrichWithDiscoveredResources(infrastructureProvider);
		}
		return infrastructureProvider;
	}

	private void enrichWithDiscoveredResources(
			InfrastructureProvider infrastructureProvider) {

		DiscoveryService discoveryService = infrastructureProviderFactory
				.getFacade(infrastructureProvider.getType(),
						infrastructureProvider.getFlavour())
				.getDiscoveryService();
		infrastructureProvider
				.setInstanceTypes(discoveryService
						.discoverInstanceTypes(infrastructureProvider
								.getInstanceTypes()));
		// Only the first region is used
		Region region = infrastructureProvider.getRegions().get(0);
		Region discoveredRegion = discoveryService.discoverRegion(
				infrastructureProvider.getCredentials(), region);
		// The discovered region replaces index 0 of the provider's own region list, leaving any
		// other regions as loaded.
		infrastructureProvider.getRegions().set(0, discoveredRegion);
	}

	@Override
	public AccountCredentials getAccountCredentials(String id) {
		return persistenceService.getAccountCredentials(id);
	}

	@Override
	public Boolean checkSSHConnection(Host host) {
		boolean connected = false;
		// Prefers the public IP address and falls back to the host name only when it is null.
		String hostName = host.getPublicIpAddress();
		if (hostName == null) {
			hostName = host.getHostName();
		}
		NodeParameters nodeParameters = new NodeParameters();
		nodeParameters.host(hostName)
				.username(host.getPrivilegedCredential().getUserName())
				.runAsUser(host.getPrivilegedCredential().getRunAsUserName());
		// A non-empty password selects password login; a null or empty one falls back to the
		// private key content of the credential's key pair.
		if (!StringUtils.isEmpty(host.getPrivilegedCredential().getPassword())) {
			nodeParameters.password(host.getPrivilegedCredential()
					.getPassword());
		} else {
			nodeParameters.keyContent(host.getPrivilegedCredential().getKeyPair().getPrivateKeyContent());
		}
		nodeParameters.port(host.getSshPort());
		RemoteConnection connection = new RemoteConnection(nodeParameters, null);
		try {
			// Runs the shell command true, which has no side effects, so a zero exit status means
			// the remote command ran.
			connection.executeCommand("true");
			if(connection.getExitStatus() == 0) {
				connected = true;
			}
		} catch (Exception e) {
			logger.error(
					"Could not connect to the host - {} to port {}",
					host.getHostName(), nodeParameters.port(), e);
		}
		return connected;
	}

	@Override
	public void updateAccountCredentials(String id,
			AccountCredentials accountCredentials) {

		InfrastructureProvider infrastructureProvider = findOne(id);
		InfrastructureProviderType infrastructureProviderType = infrastructureProvider
				.getType();

		if (infrastructureProviderType == InfrastructureProviderType.ON_DEMAND) {

			InfrastructureProviderFacade infrastructureProviderFacade = infrastructureProviderFactory
					.getFacade(infrastructureProvider.getType(),
							infrastructureProvider.getFlavour());

			// Only the first region is used
			Region region = infrastructureProvider.getRegions().get(0);

			boolean authenticationSuccessful = infrastructureProviderFacade
					.getSecurityService().authenticate(accountCredentials,
							region);
			// Credentials are stored only after successful authentication; a failed check returns
			// without storing anything or throwing.
			if (authenticationSuccessful) {
				persistenceService.setAccountCredentials(id,
						accountCredentials);
			}

		} else {
			logger.warn(
					"Updating account credentials is not applicable for the infrastructure provider - {} of type - {}",
					infrastructureProvider.getName(),
					infrastructureProviderType);
		}

	}

}
