/*
 * Registers and removes Jenkins jobs for release artifacts. Registration builds a Job from the job
 * template, creates it through a facade for the template's CI server, then triggers a first build.
 * Removal deletes the job by template name, and isRegistered asks the server whether a job of that
 * name exists.
 */
package com.tortara.fusioncloud.ci.provider.jenkins;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.ci.provider.jenkins.driver.CIFacade;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Build;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Job;
import com.tortara.fusioncloud.ci.provider.jenkins.model.JobSpec;
import com.tortara.fusioncloud.ci.spi.RegistrationService;
import com.tortara.fusioncloud.exception.ci.CIServerProviderException;
import com.tortara.fusioncloud.release.config.model.ContinuousIntegrationServer;
import com.tortara.fusioncloud.release.core.CIServerJobTemplate;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ci.provider.jenkins.jobService")
public class RegistrationServiceImpl extends AbstractService implements RegistrationService {

	private static final Logger logger = LoggerFactory.getLogger(RegistrationServiceImpl.class);

	@Override
	public boolean isRegistered(ContinuousIntegrationServer server, String artifactName){
		CIFacade facade = getFacade(server);
		try{
			// An IOException from the lookup is wrapped, so callers get a
			// CIServerProviderException rather than false.
			return facade.doesJobExists(artifactName);
		}catch(IOException e){
			throw new CIServerProviderException("MYST4012", e, "Failed to check if artifact is registered");
		}
	}

	@Override
	public void registerArtifact(CIServerJobTemplate cIServerJobTemplate) {
		logger.info("Registering artifact by invoking CI server's API");
		// The null check sits outside the try, so a null template surfaces as an unwrapped
		// IllegalArgumentException.
		Preconditions.checkArgument(cIServerJobTemplate!=null);
		try {
			Job job = new JobSpec(cIServerJobTemplate).build();  
			CIFacade facade = getFacade(cIServerJobTemplate.getConfigDefinition().getCiServer());
			facade.createJob(job);
			// The job gets the facade's client only after createJob has returned, and build is
			// called only once the client is set.
			job.setClient(facade.getClient());
			Build build = job.build(null);
			// A null build result is tolerated: only the trigger log lines are skipped, and
			// registration still completes.
			if(build!=null){
				logger.info("Triggered job for the artifact: {}", job.getName());
				logger.info("Received build information: {}", build);
			}
			logger.info("Registered artifact");
		} catch (Exception e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to register artifact");
		}
	}

	@Override
	public void unRegisterArtifact(CIServerJobTemplate cIServerJobTemplate) {
		Preconditions.checkArgument(cIServerJobTemplate!=null);
		// The facade is built outside the try, so only an IOException from deleteJob is wrapped;
		// other errors propagate unchanged.
		CIFacade facade = getFacade(cIServerJobTemplate.getConfigDefinition().getCiServer());
		try {
			facade.deleteJob(cIServerJobTemplate.getName());
		} catch (IOException e) {
			throw new CIServerProviderException("MYST4012", e, "Failed to unregister artifact");
		}
	}
}
