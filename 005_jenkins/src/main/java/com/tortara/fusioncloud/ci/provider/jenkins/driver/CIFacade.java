package com.tortara.fusioncloud.ci.provider.jenkins.driver;

import com.tortara.fusioncloud.ci.provider.jenkins.model.BuildWithDetails;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Computer;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Job;
import com.tortara.fusioncloud.ci.provider.jenkins.model.JobWithDetails;
import com.tortara.fusioncloud.ci.provider.jenkins.model.LabelWithDetails;
import com.tortara.fusioncloud.release.config.installation.JDK;
import com.tortara.fusioncloud.release.config.installation.Maven;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.config.model.MySTStudioEndpointConfiguration;
import com.tortara.fusioncloud.release.config.model.VersionControlSystem;
import com.tortara.fusioncloud.release.serverconfig.discovery.ServerConfiguration;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.HttpResponseException;

/**
 * Operations the release tooling needs from a CI server. The configure methods push tool,
 * repository and credential settings to the server, and the job methods address jobs by name.
 */
public interface CIFacade {
	String JSON_PAYLOAD_JENKINS_PARAMETER = "jsonpayload";
	String FORWARD_SLASH = "/";
	String BUILD = "build";
	String BUILD_WITH_PARAMETERS = "buildWithParameters";
	String JOB = "job";

	/**
	 * Plain string keys, each equal to its own constant name.
	 */
	interface TemplateFindingFactors {
		String FMW_VERSION_11G = "FMW_VERSION_11G";
		String FMW_VERSION_12C = "FMW_VERSION_12C";
		String SINGLE_MODULE = "SINGLE_MODULE";
		String MULTI_MODULE = "MULTI_MODULE";
	}

	void configureArtifactory(BinaryRepository binaryRepository) throws HttpResponseException, IOException;

	void configureJDK(JDK jdk) throws HttpResponseException, IOException;

	void configureMaven(Maven maven) throws HttpResponseException, IOException;

	void configureSVN(VersionControlSystem versionControlSystem) throws HttpResponseException, IOException;

	void configureMySTStudioEndpoint(MySTStudioEndpointConfiguration studioConfiguration)
			throws HttpResponseException, IOException;

	void createJob(Job job) throws IOException;

	void createJob(String jobName, String jobXml) throws IOException;

	void deleteJob(String jobName) throws IOException;

	/**
	 * True only when getJob returns a job. Server errors other than not-found are raised as
	 * IOException, not answered with false.
	 */
	boolean doesJobExists(String jobName) throws IOException;

	/**
	 * Get the status of a particular build of a job.
	 * 
	 * @return A detailed build object, or null if the build is not found.
	 */
	BuildWithDetails getBuild(String jobName, int buildNumber) throws IOException;

	/**
	 * The client behind this facade. Callers use it for requests that have no facade method.
	 */
	JenkinsHttpClient getClient();

	/**
	 * Get all the computers registered in Jenkins.
	 * 
	 * @return The map of computers keyed by lower-cased display name.
	 */
	Map<String, Computer> getComputers() throws IOException;

	/**
	 * Get the detailed status of a job.
	 * 
	 * @return The detailed job, or null if the job doesn't exist.
	 */
	JobWithDetails getJob(String jobName) throws IOException;

	/**
	 * Get the current status of all jobs.
	 * 
	 * @return The jobs registered in Jenkins.
	 */
	Map<String, Job> getJobs() throws IOException;

	/**
	 * Get the XML description of the given job.
	 */
	String getJobXml(String jobName) throws IOException;

	/**
	 * The label name is path-encoded before the request.
	 */
	LabelWithDetails getLabel(String labelName) throws IOException;

	/**
	 * Update the XML description of an existing job.
	 */
	void updateJob(String jobName, String jobXml) throws IOException;

	/**
	 * May return null; JenkinsFacade always does.
	 */
	Job defaultJob(String dspModelId);

	/**
	 * Reads the server configuration exposed by the server-side plugin.
	 */
	ServerConfiguration discover() throws HttpResponseException, IOException;

}
