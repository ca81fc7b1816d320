/*
 * Contract for infrastructure provider accounts: generic CRUD, a lookup that can also discover
 * live resources, an SSH reachability test for a host, and reading and replacing account
 * credentials.
 */
package com.tortara.fusioncloud.infrastructure.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.infrastructure.model.AccountCredentials;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;

public interface InfrastructureProviderService extends BasicCrudBusinessService<InfrastructureProvider> {

	InfrastructureProvider findOne(String id, boolean discoverResources, String... dataFilters);
	
	Boolean checkSSHConnection(Host host);
	
	AccountCredentials getAccountCredentials(String infrastructureProviderId);

	void updateAccountCredentials(String id, AccountCredentials accountCredentials);


}
