/*
 * Spring component that manages continuous delivery profiles by adding rules on top of the
 * inherited CRUD service and its persistence service. Creation first enforces a single-profile
 * limit unless the loaded platform metadata names the Oracle Cloud flavour. It then persists the
 * profile and, if enabled, configures external resources, deleting the persisted profile again if
 * that configuration fails. Job invocation always goes through the Jenkins facade found by the
 * injected locator, using a server that the external-resource configurar builds from the profile.
 * The lookup and connector methods delegate straight to the persistence service.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.ci.spi.CIProviderFacade;
import com.tortara.fusioncloud.ci.spi.CIProviderFacadeLocator;
import com.tortara.fusioncloud.ci.spi.CIServerJobService;
import com.tortara.fusioncloud.ci.spi.internal.CloneRepoService;
import com.tortara.fusioncloud.ci.spi.internal.OrchestratorFactory;
import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.metadata.core.helper.ExternalResourceConfigurar;
import com.tortara.fusioncloud.metadata.core.helper.ExternalResourceConfigurarFactory;
import com.tortara.fusioncloud.metadata.model.FCMetadata;
import com.tortara.fusioncloud.platform.legacy.helper.FCMetadataUtility;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServerType;
import com.tortara.fusioncloud.release.persistence.ContinuousDeliveryProfilePersistenceService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ContinuousDeliveryProfileServiceImpl
extends BasicCrudBusinessServiceImpl<ContinuousDeliveryProfile, ContinuousDeliveryProfilePersistenceService>
implements ContinuousDeliveryProfileService {
	
	private static final Logger logger = LoggerFactory.getLogger(ContinuousDeliveryProfileServiceImpl.class);
	/**
	 * Platform metadata loaded once in the static initializer; create reads its flavour on every
	 * call to decide whether the single-profile limit applies.
	 */
	private static final FCMetadata FC_METADATA;
	
	/**
	 * Supplies CI provider facades; it is used both to find the Jenkins gateway and to build the
	 * external-resource configurar.
	 */
	@Autowired
	private CIProviderFacadeLocator facadeLocator;
    
    /**
     * When false, create persists the profile without configuring external resources, so the
     * delete-and-rethrow path in create is never reached.
     */
    @Value("${fc.release.configure.external.resources}")
    private boolean configureExternalResources;

    @Value("${fc.release.embedded.jenkins.endpoint}")
    private String embeddedJenkinsEndpoint;

    /**
     * In invokeJob this value is only logged; the server actually used there comes from the
     * configurar, not from these embedded settings.
     */
    @Value("${fc.release.embedded.jenkins.uid}")
    private String embeddedJenkinsUid;

    @Value("${fc.release.embedded.jenkins.password}")
    private String embeddedJenkinsPassword;
    
    
    static {
    	FC_METADATA = FCMetadataUtility.loadFCMetadata();
    }
    

	/**
	 * The order of steps matters: the limit check runs before anything is persisted, and external
	 * configuration runs only after the profile has an id, so that a failure can delete it by that
	 * id.
	 */
	@Override
	public ContinuousDeliveryProfile create(ContinuousDeliveryProfile model, final String url, final String uid, final String pwd) {
		logger.info( "Creating continuous delivery profile {}", model );
		
		//Outside the Oracle Cloud flavour only one ContinuousDeliveryProfile may exist
		if( !FC_METADATA.getFlavour().equals("myst_for_oracle_cloud") ) {
			// Outside the Oracle Cloud flavour any stored profile blocks creation: with one
			// profile already stored, a second create throws before persisting anything, while a
			// null or empty query result lets it through.
			List<ContinuousDeliveryProfile> cdpList = query();
	        if( null != cdpList && cdpList.size() > 0 ) {
	            throw new RuntimeException("You can't create more than one Continuous Delivery Profile");
	        }
		}
    	
    	//Create model in myst 
		ContinuousDeliveryProfile cdp = super.create(model);
		
    	try {
    		//If model is persisted in myst, configure external resources
	    	if (null != cdp && configureExternalResources) {
	    		ExternalResourceConfigurar configurar = getConfigurar();
	    		// Configures from the caller's model, not from the persisted copy returned by
	    		// super.create.
	    		configurar.configureExternalResources(model);
	    	}
	    	return cdp;
		} catch(Exception ex) {
			// Any exception from configuration leads to deleting the just-persisted profile
			// (passing true to delete), then to rethrowing it wrapped as MYST3203 with the
			// original as cause.
			logger.error("Following error occurred while creating Continuous Delivery Profile - {}", ex.getMessage());
			//Remove model from myst
			super.delete(cdp.getId(), true);
			throw new MetadataException("MYST3203", ex, "Failed to create continuous delivery profile", ex);
		}
    }
	
	/**
	 * Builds a new default configurar from the facade locator on each call; create and invokeJob
	 * both obtain one this way.
	 */
	private ExternalResourceConfigurar getConfigurar() {
		return ExternalResourceConfigurarFactory.getDefaultExternalResourceConfigurar(facadeLocator);
	}
	
	@SuppressWarnings("unused")
	private void cloneGitRepository(ContinuousDeliveryProfile cdp) {
		CIProviderFacade.Internal<ContinuousIntegrationServer> gateway = findGateway();
		CloneRepoService<ContinuousIntegrationServer> cloneRepoService = gateway.getCloneRepoService();
		final String repoLocation = cdp.getVersionControlSystem().getUrl().toString();
		logger.info("Cloning version control system location - {}", repoLocation);
    	logger.info("Expecting embedded jenkins to run at - {}", embeddedJenkinsEndpoint);
    	logger.info("Expecting embedded jenkins to be accessible to following user - {}", embeddedJenkinsUid);
    	final ContinuousIntegrationServer orchestrator = getOrchestrator(embeddedJenkinsEndpoint, embeddedJenkinsUid, embeddedJenkinsPassword);
		cloneRepoService.cloneRepo(new OrchestratorFactory<ContinuousIntegrationServer>() {
			@Override
			public ContinuousIntegrationServer getOrchestrator() {
				return orchestrator;
			}
		}, repoLocation, cdp.getName());
	}
	
	/**
	 * Always resolves the Jenkins facade, whatever CI server type a profile records.
	 */
	private CIProviderFacade.Internal<ContinuousIntegrationServer> findGateway() {
		return facadeLocator.getFacade(ContinuousIntegrationServerType.JENKINS).getInternalServiceGateway();
	}
	
	private ContinuousIntegrationServer getOrchestrator(final String embeddedServerEndpoint, final String embeddedServerUid, final String embeddedServerPwd) {
		return new ContinuousIntegrationServer(ContinuousIntegrationServerType.JENKINS, "", URI.create(embeddedServerEndpoint), embeddedServerUid, embeddedServerPwd);
	}

    /**
     * Runs the job on the Jenkins job service against the server that the configurar derives from
     * the profile; the anonymous factory only hands back that one server. If deriving the server
     * throws URISyntaxException, the error is logged and the method returns without invoking
     * anything, so callers see no exception for that case.
     */
    @Override
    public void invokeJob(final ContinuousDeliveryProfile cDP, final CIServerJobService.JobExecution jobExecution ) {
    	CIProviderFacade.Internal<ContinuousIntegrationServer> gateway = findGateway();
    	CIServerJobService<ContinuousIntegrationServer> jobService = gateway.getJobService();
    	
    	logger.info("Expecting embedded jenkins to run at - {}", cDP.getCiServer().getUrl());
    	logger.info("Expecting embedded jenkins to be accessible to following user - {}", embeddedJenkinsUid);
		try {
			final ContinuousIntegrationServer orchestrator = getConfigurar().getServer(cDP);
			jobService.invokeJob(new OrchestratorFactory<ContinuousIntegrationServer>() {
				@Override
				public ContinuousIntegrationServer getOrchestrator() {
					return orchestrator;
				}
			}, jobExecution);
		} catch (URISyntaxException e) {
        	logger.error("Continuous Delivery Profile Service could not be created, therefore post job execution will not take place - {}", cDP);
		}
    }

    /**
     * Delegates to the persistence service that the CRUD base class supplies; the filters are
     * passed through unchanged.
     */
    @Override
    public ContinuousDeliveryProfile findFirstActiveProfile( String... dataFltrs ) {
        return persistenceService.findFirstActiveProfile( dataFltrs );
    }

    @Override
    public boolean isPostDeploymentJobInvokable() {
        // Returns true only when an active profile matching the "ci" filter exists and its CI
        // server type is JENKINS; with no such profile it returns false.
        ContinuousDeliveryProfile cdp = findFirstActiveProfile( "ci" );

        if( cdp != null && cdp.getCiServer().getType() == ContinuousIntegrationServerType.JENKINS ) {
        	return true;
        }

        return false;
    }

    /**
     * Saving and looking up connectors are passed straight to the persistence service, with no
     * checks here.
     */
    @Override
    public ContinuousDeliveryProfile saveConnector( ContinuousDeliveryProfile cdp ) {
        return persistenceService.saveConnector( cdp );
    }

    @Override
    public ContinuousDeliveryProfile getConnector( String connectorType, String connectorValue ) {
        return persistenceService.getConnector( connectorType, connectorValue );
    }
}
