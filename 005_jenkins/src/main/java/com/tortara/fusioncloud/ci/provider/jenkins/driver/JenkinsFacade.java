package com.tortara.fusioncloud.ci.provider.jenkins.driver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.ci.provider.jenkins.model.BuildWithDetails;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Computer;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Job;
import com.tortara.fusioncloud.ci.provider.jenkins.model.JobWithDetails;
import com.tortara.fusioncloud.ci.provider.jenkins.model.LabelWithDetails;
import com.tortara.fusioncloud.ci.provider.jenkins.model.MainView;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.release.config.installation.JDK;
import com.tortara.fusioncloud.release.config.installation.Maven;
import com.tortara.fusioncloud.release.config.model.BinaryRepository;
import com.tortara.fusioncloud.release.config.model.MySTStudioEndpointConfiguration;
import com.tortara.fusioncloud.release.config.model.VersionControlSystem;
import com.tortara.fusioncloud.release.serverconfig.discovery.ServerConfiguration;
import com.tortara.fusioncloud.release.serverconfig.discovery.Wrapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpResponseException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jenkins implementation in which every call goes through one JenkinsHttpClient. Job names are
 * URL-encoded into paths everywhere except getJob.
 */
public class JenkinsFacade implements CIFacade {

	/**
	 * Decrypts stored passwords before they are sent.
	 */
	@Autowired
	private Encrypt ENCRYPT = new Encrypt();

	/**
	 * Create a facade for the given Jenkins endpoint.
	 * 
	 * @param endpoint
	 *            the URI of the Jenkins server
	 * @param userId
	 *            the account name used to login
	 * @param password
	 *            the password that matches the account name
	 * @return
	 * @throws URISyntaxException
	 */
	public static CIFacade getFacade(String endpoint, String userId, String password) throws URISyntaxException {
		// Blank values fail with IllegalArgumentException before any client is built. A malformed
		// endpoint fails with URISyntaxException.
		Preconditions.checkArgument(StringUtils.isNotBlank(endpoint));
		Preconditions.checkArgument(StringUtils.isNotBlank(userId));
		Preconditions.checkArgument(StringUtils.isNotBlank(password));
		return new JenkinsFacade(new URI(endpoint), userId, password);
	}

	private final JenkinsHttpClient client;

	/**
	 * Create a new Jenkins instance.
	 * 
	 * @param client
	 */
	public JenkinsFacade(JenkinsHttpClient client) {
		this.client = client;
	}

	/**
	 * Create a new Jenkins instance
	 * 
	 * @param uri
	 *            the complete URI to your Jenkins server
	 * @param hostname
	 *            host to connect to
	 * @param port
	 *            port to connect to
	 * @param username
	 *            the account name used to login
	 * @param password
	 *            the password the matches the account name
	 */
	public JenkinsFacade(URI uri, String hostname, int port, String username, String password) {
		this(new JenkinsHttpClient(uri, hostname, port, username, password));
	}

	/**
	 * Create a new Jenkins instance from a URI with a username and password for
	 * login.
	 * 
	 * @param uri
	 *            the complete URI to your Jenkins server
	 * @param username
	 *            the account name used to login
	 * @param password
	 *            the password the matches the account name
	 * 
	 */
	public JenkinsFacade(URI uri, String username, String password) {
		// Host and port come from the URI. getPort yields -1 when the URI gives no explicit port.
		this(new JenkinsHttpClient(uri, uri.getHost(), uri.getPort(), username, password));
	}

	@Override
	public void configureArtifactory(BinaryRepository binaryRepository) throws HttpResponseException, IOException {
		// Runs a Scriptler script on the server with every value sent as an encoded query
		// parameter. The stored password is decrypted first, so the script receives plain text.
		// GENERATED_ID is a fixed value.
		StringBuilder sb = new StringBuilder("/scriptler/run/addArtifactoryConfiguration.groovy?GENERATED_ID=")
				.append("1213362221@1443421306699").append("&ARTIFACTORY_URL=").append(encodeParam(binaryRepository.getUrl()))
				.append("&USER_ID=").append(encodeParam(binaryRepository.getUsername())).append("&PASSWORD=").append(encodeParam(ENCRYPT.decrypt(binaryRepository.getPassword())));
		// The body is null because all data travels in the query string.
		client.post_json(sb.toString(), null);

	}

	@Override
	public void configureMySTStudioEndpoint(MySTStudioEndpointConfiguration studioConfiguration)
			throws HttpResponseException, IOException {
		// The API key is sent as stored, without decryption.
		StringBuilder sb = new StringBuilder("/scriptler/run/addMySTStudioEndpointDetail.groovy?MYST_STUDIO_CONFIG_NAME=")
				.append(encodeParam(studioConfiguration.getMystStudioConfigName())).append("&MYST_STUDIO_URL=").append(encodeParam(studioConfiguration.getMystStudioUrl()))
				.append("&MYST_STUDIO_USER=").append(encodeParam(studioConfiguration.getMystStudioUserName())).append("&MYST_STUDIO_API_KEY=").append(encodeParam(studioConfiguration.getMystStudioApiKey()));
		client.post_json(sb.toString(), null);
	}

	@Override
	public void configureJDK(JDK jdk) throws HttpResponseException, IOException {
		// Null fields reach the script as the text "null", because encodeParam uses
		// String.valueOf. The install flag is appended as literal true or false.
		StringBuilder sb = new StringBuilder("/scriptler/run/addJDKConfiguration.groovy?JDK_NAME=").append(encodeParam(jdk.getName()))
				.append("&JDK_HOME=").append(encodeParam(jdk.getHome())).append("&IS_TO_INSTALL_AUTOMATICALLY=").append(jdk.isEnableAutomaticInstallation())
				.append("&LABEL=").append(encodeParam(jdk.getHostLabel())).append("&BINARY_LOC=").append(encodeParam(jdk.getLocationToDownloadBinaryFrom()))
				.append("&SUBDIR=").append(encodeParam(jdk.getSubDirForExtractedArchive()));
		client.post_json(sb.toString(), null);
	}

	@Override
	public void configureMaven(Maven maven) throws HttpResponseException, IOException {
		StringBuilder sb = new StringBuilder("/scriptler/run/addMavenConfiguration.groovy?MAVEN_NAME=")
				.append(encodeParam(maven.getName())).append("&MAVEN_HOME=").append(encodeParam(maven.getHome())).append("&IS_TO_INSTALL_AUTOMATICALLY=")
				.append(maven.isEnableAutomaticInstallation()).append("&LABEL=").append(encodeParam(maven.getHostLabel())).append("&BINARY_LOC=")
				.append(encodeParam(maven.getLocationToDownloadBinaryFrom())).append("&SUBDIR=").append(encodeParam(maven.getSubDirForExtractedArchive()));
		client.post_json(sb.toString(), null);
	}

	@Override
	public void configureSVN(VersionControlSystem versionControlSystem) throws HttpResponseException, IOException {
		// Only the credentials and a fixed GENERATED_ID are sent.
		StringBuilder sb = new StringBuilder("/scriptler/run/addSvnConfiguration.groovy?GENERATED_ID=")
				.append("0b531f40-9503-4350-9cb5-4330b57b52e8").append("&USER_ID=")
				.append(encodeParam(versionControlSystem.getUsername())).append("&PASSWORD=").append(encodeParam(ENCRYPT.decrypt(versionControlSystem.getPassword())));
		client.post_json(sb.toString(), null);
	}

	@Override
	public void createJob(Job job) throws IOException {
		// Null job, blank name or blank XML fail before any request is made.
		Preconditions.checkArgument(job != null);
		Preconditions.checkArgument(StringUtils.isNotBlank(job.getName()));
		Preconditions.checkArgument(StringUtils.isNotBlank(job.getStringedVersionOfJobXml()));
		client.postXml("/createItem?name=" + encode(job.getName()), job.getStringedVersionOfJobXml());
	}

	@Override
	public void createJob(String jobName, String jobXml) throws IOException {
		// No argument checks here. A null name fails inside encode.
		client.postXml("/createItem?name=" + encode(jobName), jobXml);
	}

	@Override
	public Job defaultJob(String testJob) {
		return null;
	}

	/**
	 * Delete a job.
	 * 
	 * @param jobName
	 *            The job name.
	 * @throws IOException
	 */
	@Override
	public void deleteJob(String jobName) throws IOException {
		client.post("/job/" + encode(jobName) + "/doDelete");
	}

	/**
	 * Checks if a job exists
	 * 
	 * @param jobName
	 *            The job name.
	 * @return True if exists, false otherwise
	 * @throws IOException
	 */
	@Override
	public boolean doesJobExists(String jobName) throws IOException {
		// Costs one full job request. Non-404 errors propagate, and the name is used unencoded as
		// in getJob.
		return null != getJob(jobName);
	}

	/**
	 * Get the status of a particular build of a job.
	 * 
	 * @param jobName
	 *            The job name.
	 * @param buildId
	 *            the particular build number
	 * @return A detailed build object, or null if not found.
	 * @throws IOException
	 */
	@Override
	public BuildWithDetails getBuild(String jobName, int buildId) throws IOException {
		try {
			BuildWithDetails build = client.get("/job/" + encode(jobName) + "/" + buildId, BuildWithDetails.class);
			// Attached so the returned build can make its own follow-up requests.
			build.setClient(client);
			return build;
		} catch (HttpResponseException e) {
			// Only 404 maps to null. Any other HTTP error is rethrown.
			if (e.getStatusCode() == 404) {
				return null;
			}
			throw e;
		}
	}

	/**
	 * Encode a string so that it can be used in a path. In particular,
	 * URLEncoder.encode, but then replace "+" with "%20" (otherwise the space
	 * won't show if the URL is used in a link).
	 */
	private String encode(String pathPart) {
		// Example: "my job" becomes "my+job" from URLEncoder, then "my%20job". A "/" becomes
		// "%2F", so folder paths cannot pass through here. This overload uses the platform default
		// charset.
		return URLEncoder.encode(pathPart).replaceAll("\\+", "%20");
	}

	/**
	 * Encode a value for use as a query parameter value.
	 */
	private String encodeParam(Object value) {
		// String.valueOf turns null into "null" and booleans into "true"/"false".
		return encode(String.valueOf(value));
	}

	@Override
	public JenkinsHttpClient getClient() {
		return client;
	}

	/**
	 * Get the computers.
	 * 
	 * @return a map of computers
	 * @throws IOException
	 */
	@Override
	public Map<String, Computer> getComputers() throws IOException {
		// This path has no leading slash, unlike the other requests.
		List<Computer> computers = client.get("computer/", Computer.class).getComputers();
		// uniqueIndex throws IllegalArgumentException when two computers share a lower-cased
		// display name. The key function also attaches the client, once per element.
		return Maps.uniqueIndex(computers, new Function<Computer, String>() {
			@Override
			public String apply(Computer computer) {
				computer.setClient(client);
				return computer.getDisplayName().toLowerCase();
			}
		});
	}

	/**
	 * Get the detailed status of a job.
	 * 
	 * @param jobName
	 *            The job path, used without encoding.
	 * @return The detailed job, or null if not found.
	 * @throws IOException
	 */
	@Override
	public JobWithDetails getJob(String jobName) throws IOException {
		try {
			// The name is appended unencoded so callers can pass folder paths such as "a/job/b".
			// Any needed encoding is the caller's job.
			JobWithDetails job = client.get("/job/" + jobName, JobWithDetails.class);
			job.setClient(client);
			return job;
		} catch (HttpResponseException e) {
			if (e.getStatusCode() == 404) {
				return null;
			}
			throw e;
		}
	}

	/**
	 * Get the current status of all jobs.
	 * 
	 * @return the map of all jobs.
	 * @throws IOException
	 */
	@Override
	public Map<String, Job> getJobs() throws IOException {
		List<Job> jobs = client.get("/", MainView.class).getJobs();
		// Duplicate lower-cased job names throw IllegalArgumentException. The returned map cannot
		// be modified.
		return Maps.uniqueIndex(jobs, new Function<Job, String>() {
			@Override
			public String apply(Job job) {
				job.setClient(client);
				return job.getName().toLowerCase();
			}
		});
	}

	/**
	 * Get the XML description of the given job.
	 * 
	 * @param jobName
	 *            the name of the job
	 * @return the XML description of the job
	 * @throws IOException
	 */
	@Override
	public String getJobXml(String jobName) throws IOException {
		return client.get("/job/" + encode(jobName) + "/config.xml");
	}

	@Override
	public LabelWithDetails getLabel(String labelName) throws IOException {
		return client.get("/label/" + encode(labelName), LabelWithDetails.class);
	}

	/**
	 * Update the XML description of an existing job.
	 * 
	 * @param jobName
	 *            name of the job
	 * @param jobXml
	 *            the updated XML description
	 * @throws IOException
	 */
	@Override
	public void updateJob(String jobName, String jobXml) throws IOException {
		// Replaces the whole stored configuration with jobXml.
		client.postXml("/job/" + encode(jobName) + "/config.xml", jobXml);
	}

	@Override
	public ServerConfiguration discover() throws HttpResponseException, IOException {
		// The response must be JSON that Jackson maps onto Wrapper. getBytes uses the default
		// charset.
		String response = client.get("plugin/fc-myst-studio-jenkins-plugin-light/api/json?depth=1");
		ObjectMapper mapper = new ObjectMapper();
		Wrapper wrapper = mapper.readValue(response.getBytes(), Wrapper.class);
		return wrapper.getServerConfiguration();
	}
}
