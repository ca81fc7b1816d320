/*
 * Prepares a platform introspection request and runs it through WeblogicIntrospectionInvoker. Only
 * the ids of the provider and admin host in the incoming request are read. The full provider is
 * reloaded, the admin host is found among its regions, and the host's compute logical definition
 * is fetched. These loaded objects replace the originals in the request, which is changed in place
 * before the invoker executes it.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.infrastructure.core.ComputeLogicalDefinitionService;
import com.tortara.fusioncloud.infrastructure.core.InfrastructureProviderService;
import com.tortara.fusioncloud.infrastructure.model.ComputeLogicalDefinition;
import com.tortara.fusioncloud.infrastructure.model.Host;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.model.Region;
import com.tortara.fusioncloud.myst.runtime.WeblogicIntrospectionInvoker;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionRequest;
import com.tortara.fusioncloud.platform.model.PlatformInstrospectionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PlatformIntrospectionServiceImpl implements PlatformIntrospectionService{
	
	@Autowired
	private InfrastructureProviderService infrastructureProviderService;
	
	@Autowired
	private ComputeLogicalDefinitionService computeLogicalDefinitionService;

	@Override
	public PlatformInstrospectionResponse introspect(PlatformInstrospectionRequest request) {
		
		String infrastructureProviderId = request.getInfrastructureProvider().getId();
		String hostId = request.getAdminHost().getId();
		
		// The "detail" and "hosts" filters are requested because the region host lookup below
		// needs the provider's hosts.
		InfrastructureProvider infrastructureProvider = infrastructureProviderService.findOne(infrastructureProviderId, "detail", "hosts");
		
		// The admin host is searched for in every region of the provider.
		Host adminHost = null;
		for (Region region : infrastructureProvider.getRegions()) {
			// The first region that returns a host wins, and the later regions are not searched.
			adminHost = region.getHost(hostId, true);
			if (adminHost != null) {
				break;
			}
		}
		// An unknown host id fails here, before any definition lookup or invocation.
		if (adminHost == null) {
			throw new IllegalArgumentException("Admin host " + hostId + " not found in infrastructure provider " + infrastructureProviderId);
		}
		// Requires the admin host to reference a compute logical definition, since its id is used
		// to load the full definition.
		ComputeLogicalDefinition computeDefinition = this.computeLogicalDefinitionService.findOne(adminHost.getComputeLogicalDefinition().getId());
		
		adminHost.setComputeLogicalDefinition(computeDefinition);
		request.setInfrastructureProvider(infrastructureProvider);
		request.setAdminHost(adminHost);
		
		// The invoker receives the request already filled with the loaded provider and host.
		WeblogicIntrospectionInvoker introspectionInvokoer = new WeblogicIntrospectionInvoker(request);
		return introspectionInvokoer.execute();
		
	}

}
