/*
 * Starts a repository clone on the CI server by running the existing "generate-repo-cloner" job
 * with the CDP name and repository location as parameters. The server details come from the
 * factory and are turned into a facade. The facade confirms the job exists and then loads it.
 * Job.build(Map) triggers the run. IOExceptions from the facade or the trigger are wrapped in
 * CIServerProviderException.
 */
package com.tortara.fusioncloud.ci.provider.jenkins.internal;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.ci.provider.jenkins.AbstractService;
import com.tortara.fusioncloud.ci.provider.jenkins.driver.CIFacade;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Job;
import com.tortara.fusioncloud.ci.spi.internal.CloneRepoService;
import com.tortara.fusioncloud.ci.spi.internal.OrchestratorFactory;
import com.tortara.fusioncloud.exception.ci.CIServerProviderException;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ci.provider.jenkins.internal.clonereposervice")
public class CloneRepoServiceImpl extends AbstractService implements CloneRepoService<ContinuousIntegrationServer> {
	
	private static final Logger logger=LoggerFactory.getLogger(CloneRepoServiceImpl.class);

	public void cloneRepo(final OrchestratorFactory<ContinuousIntegrationServer> factory,final String repoLocation, final String cdpName){
		final ContinuousIntegrationServer providerSpecificOrchestratorDetails = factory.getOrchestrator();
		
		final CIFacade facade=getFacade(providerSpecificOrchestratorDetails);
		try{
			logger.info("Checking for precondition before cloning remote repository");
			// checkArgument throws IllegalArgumentException when the job is absent, and the
			// IOException handler does not catch it, so it reaches the caller unchanged.
			Preconditions.checkArgument(facade.doesJobExists("generate-repo-cloner"),"job that creates repository cloners does not exist");
			final Job job=facade.getJob("generate-repo-cloner");
			logger.info("Found cloner job: {}",job.getName());
			
			final Map<String,String> params=new HashMap<>();
			params.put("cdp-name", cdpName);
			params.put("git-repo-location", repoLocation);
			logger.info("Prepared 'clone job' generation parameters",params);
			
			// Both parameters are always present, so the map is non-empty and the job is triggered
			// at its buildWithParameters endpoint with the values URL-encoded in the query string.
			job.build(params);
			logger.info("Invoked job: {}",job.getName());
		}catch(final IOException e){
			throw new CIServerProviderException("MYST4012", e, "Failed to clone repository");
		}
	}
}
