/*
 * Fetches the integration list from a remote integration service, merges it with artifact data
 * kept on disk, and hands synchronization work to a process that reads and writes files in a
 * shared directory. getInstanceInfo builds the connection request from stored instance, model and
 * provider data. getResponse then calls the service with Basic auth, or with a Bearer token that
 * getAccessToken gets through an OAuth2 client-credentials grant. Synchronization writes a JSON
 * payload under the artifacts path and then polls a status file in that directory until it reports
 * SUCCESS or FAIL. The restTemplate field is created on first use and shared by every later remote
 * call on this bean.
 */
package com.tortara.fusioncloud.release.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.common.ConfigurationUtility;
import com.tortara.fusioncloud.common.encrypt.Encrypt;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.release.ReleaseManagementException;
import com.tortara.fusioncloud.infrastructure.model.InfrastructureProvider;
import com.tortara.fusioncloud.infrastructure.persistence.InfrastructureProviderPersistenceService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.platform.persistence.PlatformInstancePersistenceService;
import com.tortara.fusioncloud.platform.persistence.PlatformModelPersistenceService;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionErrorResponse;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionRequest;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionResponse;
import com.tortara.fusioncloud.release.artifact.model.ArtifactSynchronizationPayload;
import com.tortara.fusioncloud.release.artifact.model.SynchronizedInstance;
import com.tortara.fusioncloud.release.config.model.ContinuousDeliveryProfile;
import com.tortara.fusioncloud.release.persistence.ContinuousDeliveryProfilePersistenceService;
import com.tortara.fusioncloud.security.model.OAuth2ErrorResponse;
import com.tortara.fusioncloud.security.model.OAuth2TokenResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.awaitility.Awaitility;
import org.awaitility.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

@Component
public class ArtifactIntrospectionServiceImpl implements ArtifactIntrospectionService {

	@Autowired
	private PlatformInstancePersistenceService platformInstancePersistenceService;

	@Autowired
	private PlatformModelPersistenceService platformModelPersistenceService;

	@Autowired
	private InfrastructureProviderPersistenceService infrastructureProviderPersistenceService;

    @Autowired
    private ContinuousDeliveryProfilePersistenceService cdpPersistenceService;

	@Autowired
	private Encrypt encrypt;

	/**
	 * Not injected; getResponse and getAccessToken each create it when it is still null, and every
	 * later call reuses it.
	 */
	private RestTemplate restTemplate;

	/**
	 * Names matched against the infrastructure provider's data bag properties in getInstanceInfo.
	 */
	private final static String OPAAS_USER = "opaas.user";
	private final static String OPAAS_PASSWORD = "opaas.password";
	private final static String OPAAS_IDENTITYDOMAIN = "opaas.identityDomain";

	/**
	 * Node template holding the per-instance values; the param[...] paths below are looked up
	 * inside it.
	 */
	private final static String GLOBAL_VARIABLES = "rxr.def.Custom-1";
	private final static String OPAAS_HOST = "param[opaas.host].value";

	private final static String OPAAS_SCOPE = "param[opaas.scope].value";
	private final static String OPAAS_SERVICENAME = "param[opaas.servicename].value";
	private final static String OPAAS_SERVICETYPE = "param[opaas.servicetype].value";
	/**
	 * Service type value that switches the request to token authentication, the v1 integration
	 * endpoint and a scope lookup.
	 */
	private final static String OIC_GEN3 = "autonomous-integration-cloud-gen3";

    /**
     * Base directory used when the property fc.oic.artifacts.filepath is unset; the artifacts path
     * holds payload and status files and the instances path holds synchronized artifact files.
     */
    private static final String DEFAULT_MYST_DATA_BASE = "/opt/myst/data";
	private static final String OPAAS_ARTIFACTS_PATH = "/artifacts/opaas";
    private static final String OPAAS_INSTANCES_PATH = "/instances";

	private final static Logger LOGGER = LoggerFactory.getLogger(ArtifactIntrospectionServiceImpl.class);

	/**
	 * getInstanceInfo runs outside the try, so its failures reach the caller unwrapped. Failures
	 * inside the try become a PlatformRuntimeException whose message depends on whether the remote
	 * call returned an error status.
	 */
	@Override
	public ArtifactIntrospectionResponse introspect(String instanceId) {
		LOGGER.info("Introspecing artifacts on instanceId: {}", instanceId);
		ArtifactIntrospectionResponse artifactsIntrospectionResponse = null;
		ArtifactIntrospectionRequest request = getInstanceInfo(instanceId);
		try {
			ResponseEntity<String> response = getResponse(request);
			LOGGER.debug("Received artifact response. Let's parse it.");
			ObjectMapper mapper = new ObjectMapper();
			artifactsIntrospectionResponse = mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
					.readValue(response.getBody(), ArtifactIntrospectionResponse.class);
			
			// Every fetched item is tagged with type "OIC"; this assumes the parsed response has a
			// non-null item list.
			artifactsIntrospectionResponse.getItems().stream().forEach(artifact -> artifact.setType("OIC"));
			// When no instances file exists for this id, an empty response comes back, so the
			// synchronized list and the sync flag keep that object's defaults.
			ArtifactIntrospectionResponse synchronizedArtifactsInfo = getSynchronizedArtifactsInfo(instanceId);
			artifactsIntrospectionResponse.setSynchronizedArtifacts(synchronizedArtifactsInfo.getSynchronizedArtifacts());
			artifactsIntrospectionResponse.setSyncNewArtifacts(synchronizedArtifactsInfo.isSyncNewArtifacts());
			LOGGER.info("Found {} artifacts", artifactsIntrospectionResponse.getItems().size());
		
		} catch (HttpStatusCodeException e) {
		    LOGGER.error("Exception occurred while retrieving integrations - {}", e.getMessage(), e);
		    // An error body is parsed only when one was sent; an empty body goes straight to the
		    // generic message below.
		    if (!e.getResponseBodyAsString().isEmpty()) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    ArtifactIntrospectionErrorResponse errorResponse = mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .readValue(e.getResponseBodyAsByteArray(), ArtifactIntrospectionErrorResponse.class);
                    String message = "Unable to introspect artifacts";
                    // A title is appended when present, for example a title "Forbidden" gives
                    // "Unable to introspect artifacts. Forbidden".
                    message = (errorResponse.getTitle() != null) ? message += ". " + errorResponse.getTitle() : message;
                    // This throw is not an IOException, so the inner catch lets it pass, and being
                    // thrown from a catch handler it also skips the sibling catch below.
                    throw new PlatformRuntimeException("MYST1015", e, message, new Object[] { request.getServiceConsole() });
                } catch (IOException e1) {
                    // An unparsable body is only logged, and control falls through to the generic
                    // throw that follows.
                    LOGGER.error("Further information from body: {}", e.getResponseBodyAsString());
                }
            }
		    throw new PlatformRuntimeException("MYST1015", e, "Unable to introspect artifacts", new Object[] { request.getServiceConsole() });
		} catch (Exception exception) {
			throw new PlatformRuntimeException("MYST1015", exception,
					"Host information provided in the OPAAS instance is not correct",
					new Object[] { request.getServiceConsole() });
		}
		return artifactsIntrospectionResponse;
	}

	/**
	 * Attaches the instance's connection data and the delivery profile to the caller's payload,
	 * writes it as pretty JSON without null fields to <instanceId>.json, then blocks until the
	 * status file for that id reports a result.
	 */
	@Override
	public String synchronizeArtifacts(String instanceId, ArtifactSynchronizationPayload synchronizationPayload) {
        LOGGER.info("Synchronizing artifacts from instance: {}", instanceId);
        ArtifactIntrospectionRequest instanceInfo = getInstanceInfo(instanceId);
        synchronizationPayload.setInstance(instanceInfo);
		synchronizationPayload.setContinuousDeliveryProfile(getCDPInfo());
        String oicArtifactsLocation = ConfigurationUtility.getProperty("fc.oic.artifacts.filepath",
                DEFAULT_MYST_DATA_BASE) + OPAAS_ARTIFACTS_PATH;
        // Both names go through resolveInstanceFile, so an id that would escape the directory,
        // such as "../x", throws IllegalArgumentException before anything is written.
        File oicArtifactsFile = resolveInstanceFile(oicArtifactsLocation, instanceId + ".json");
        File statusFile = resolveInstanceFile(oicArtifactsLocation, instanceId + ".first-load");
        try {

            File directory = new File(oicArtifactsLocation);

            // A missing directory throws here. The catch below turns it, like any serialization or
            // write failure, into MYST1010 "Volume mount is missing".
            if (!directory.exists()) {
                throw new PlatformRuntimeException();
            }

            LOGGER.debug("Writing synchronization payload to file");
            List<ArtifactIntrospectionResponse.OICArtifact> artifacts = synchronizationPayload.getArtifacts();
            if ( artifacts != null ) {
                LOGGER.info("Includes {} artifacts", synchronizationPayload.getArtifacts().size());
            }
            else {
                LOGGER.info("Includes NO artifacts");
            }
            String convertModelToJson = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
                    .writerWithDefaultPrettyPrinter().writeValueAsString(synchronizationPayload);
            // Overwrites any earlier payload for this instance; with no charset given, the
            // platform default encoding is used.
            FileUtils.write(oicArtifactsFile, convertModelToJson);
        } catch (Exception e) {
            throw new PlatformRuntimeException("MYST1010", null,
                "Volume mount is missing.", new Object[] { oicArtifactsLocation });
        }
        // Reached only after a successful write; the wait can last up to five minutes.
        return getSynchronizationStatus(statusFile.getPath());
	}

	/**
	 * Resolves the given file name inside the given location, rejecting names
	 * that would point outside of it
	 * 
	 * @param location
	 * @param fileName
	 * @return {@link File}
	 */
	private static File resolveInstanceFile(String location, String fileName) {
		// Example: location /opt/myst/data/artifacts/opaas with name "../x.json" normalizes to
		// /opt/myst/data/artifacts/x.json, which does not start with the base and is rejected.
		// Names that normalize to the directory itself are rejected too.
		Path base = Paths.get(location).toAbsolutePath().normalize();
		Path resolved = base.resolve(fileName).normalize();
		if (!resolved.startsWith(base) || resolved.equals(base)) {
			throw new IllegalArgumentException("Invalid instance id");
		}
		return new File(location, fileName);
	}

	@Override
	public boolean checkConnectivity(ArtifactIntrospectionRequest request) {
		
		Encrypt encrypt = new Encrypt();
		ResponseEntity<String> response = null;
		request.setPassword(encrypt.decrypt(request.getPassword()));
		
		try {
			response = getResponse(request);

			if (response != null && response.getStatusCode().equals(HttpStatus.OK)) {
				return true;
			} else {
				return false;
			}
		} catch (HttpStatusCodeException e) {
			LOGGER.error("Exception occurred while testing connectivity - {}", e.getMessage(), e);
		    LOGGER.error("Further information from body: {}", e.getResponseBodyAsString());
		    return false;
		} catch (Exception e) {
			LOGGER.error("Exception occurred while testing connectivity - {}", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Waits until the given status file reports SUCCESS or FAIL, deletes it and
	 * returns the reported status
	 * 
	 * @param fileName
	 * @return {@link String}
	 */
	public String getSynchronizationStatus(String fileName) {

		File fileToBeRead = new File(fileName);
		// One-element array so the polling lambda can store the last content it read.
		final String[] status = new String[1];
		try {
			// Polls every two seconds for up to five minutes. Content other than exactly "SUCCESS"
			// or "FAIL" (even with a trailing newline) keeps the wait going. A timeout is caught
			// below and raised as MYST1010.
			Awaitility.await().pollInterval(Duration.TWO_SECONDS).timeout(Duration.FIVE_MINUTES).until(() -> {
				if (fileToBeRead.exists()) {
					status[0] = readFile(fileToBeRead);
					if (StringUtils.equals(status[0], "SUCCESS")
							|| StringUtils.equals(status[0], "FAIL")) {
						// Deleting the file stops a later wait on the same instance from seeing
						// this result.
						FileUtils.deleteQuietly(fileToBeRead);
						return true;
					}
				}
				return false;
			});
		} catch (Exception e) {
			throw new PlatformRuntimeException("MYST1010", e, "MyST Cloud Scanner is down", new Object[] { fileName });
		}
		// This returns the status last read by this call's own poll.
		return status[0];

	}

	/**
	 * To read the content of the given file and return as a string
	 * 
	 * @param file
	 * @return {@link String}
	 * @throws IOException
	 */
	public static String readFile(File file) throws IOException {

		// No charset is passed, so the platform default encoding decodes the file.
		return FileUtils.readFileToString(file);
	}

	/**
	 * To set the header values which includes username and password
	 * 
	 * @param username
	 * @param password
	 * @return {@link HttpHeaders}
	 */
	private static HttpHeaders createHTTPHeaders(String username, String password) {
		// Anonymous HttpHeaders subclass whose initializer sets the header. Example: user "a" and
		// password "b" give "a:b", encoded as "Basic YTpi".
		return new HttpHeaders() {
			{
				String auth = username + ":" + password;
				// Characters outside US-ASCII are replaced with '?' before encoding.
				byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset.forName("US-ASCII")));
				String authHeader = "Basic " + new String(encodedAuth);
				set("Authorization", authHeader);
			}
		};
	}

	/**
	 * To set the header values which includes Bearer access token
	 * 
	 * @param token
	 * @return {@link HttpHeaders}
	 */
	private static HttpHeaders createHTTPHeaders(String token) {
		return new HttpHeaders() {
			{
				// getResponse calls this only on the path where getAccessToken does not return
				// null early.
				String authHeader = "Bearer " + new String(token);
				set("Authorization", authHeader);
			}
		};
	}

	/**
	 * Follows instance, then model id, then the model's selected infrastructure provider, then its
	 * data bag. A missing link along that chain fails with a NullPointerException. Connection
	 * fields come from the instance's node template, and credentials come from the provider
	 * properties.
	 */
	private ArtifactIntrospectionRequest getInstanceInfo(String instanceId) {

		ArtifactIntrospectionRequest request = new ArtifactIntrospectionRequest();
		String modelId = platformInstancePersistenceService.findOne(instanceId, new String[] { "model" }).getModel()
				.getId();
		InfrastructureProvider infrastructureProvider = infrastructureProviderPersistenceService
				.findOne(platformModelPersistenceService.findOne(modelId, new String[] { "infrastructure" })
						.getInfrastructureProviderSelection().getId(), new String[] {});
		Set<Property> properties = infrastructureProvider.getDataBag().getProperties();

		String serviceConsole = platformInstancePersistenceService.findNodeTemplateProperty(instanceId, GLOBAL_VARIABLES,
				OPAAS_HOST);
		request.setServiceConsole(serviceConsole);
		
		String serviceName = platformInstancePersistenceService.findNodeTemplateProperty(instanceId, GLOBAL_VARIABLES,
				OPAAS_SERVICENAME);
		request.setServiceName(serviceName);
		
		String serviceType = platformInstancePersistenceService.findNodeTemplateProperty(instanceId, GLOBAL_VARIABLES,
				OPAAS_SERVICETYPE);
		// Scope is read only for the Gen3 type; for other types it stays unset, which sends
		// getResponse down the Basic-auth path unless a scope was set elsewhere.
		if (serviceType != null) {
			if (serviceType.equals(OIC_GEN3)) {
				String scope = platformInstancePersistenceService.findNodeTemplateProperty(instanceId, GLOBAL_VARIABLES,
						OPAAS_SCOPE);
				request.setScope(scope);
			}
		}
		request.setServiceType(serviceType);

		// Unmatched properties are ignored, and if a name occurs more than once the last one
		// visited wins. The password is decrypted here, so the request carries plaintext.
		properties.forEach(property -> {
			if (StringUtils.equals(property.getName(), OPAAS_USER)) {
				request.setUserName(property.getValue());
			} else if (StringUtils.equals(property.getName(), OPAAS_PASSWORD)) {
				request.setPassword(encrypt.decrypt(property.getValue()));
			} else if (StringUtils.equals(property.getName(), OPAAS_IDENTITYDOMAIN)) {
				request.setIdcsConsole(property.getValue());
			}
		});
		return request;
	}
	
    /**
     * Reads <instanceId>.json from the instances path, ignoring unknown fields; when the file is
     * absent it returns an empty response instead of failing.
     */
    private ArtifactIntrospectionResponse getSynchronizedArtifactsInfo(String instanceId) throws IOException {
        ArtifactIntrospectionResponse response = new ArtifactIntrospectionResponse();
        String synchronizedArtifactsLocation = ConfigurationUtility.getProperty("fc.oic.artifacts.filepath",
                DEFAULT_MYST_DATA_BASE) + OPAAS_INSTANCES_PATH;
        File synchronizedArtifactsFile = resolveInstanceFile(synchronizedArtifactsLocation, instanceId + ".json");
        if (synchronizedArtifactsFile.exists()) {
            ObjectMapper mapper = new ObjectMapper();
            response = mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(synchronizedArtifactsFile, ArtifactIntrospectionResponse.class);
        }
        return response;
    }
    
    /**
     * Uses the first profile the query returns, so an empty result throws
     * IndexOutOfBoundsException. Secrets are decrypted in place on the returned object.
     */
    private ContinuousDeliveryProfile getCDPInfo() {
        ContinuousDeliveryProfile cdp = cdpPersistenceService
                .query(new String[] { "binaryRepository", "ci", "vcs", "workspace" }).get(0);
        cdp.getBinaryRepository().setPassword(encrypt.decrypt(cdp.getBinaryRepository().getPassword()));
        // The null check comes first so the Boolean is not unboxed when null; the settings file is
        // decrypted only when the flag is true and a file is present.
        if (cdp.getBinaryRepository().getUseCustomSettingsFile() != null && cdp.getBinaryRepository().getUseCustomSettingsFile() && cdp.getBinaryRepository().getSettingsFile() != null) {
        	cdp.getBinaryRepository().setSettingsFile(encrypt.decrypt(cdp.getBinaryRepository().getSettingsFile()));
        }
        cdp.getCiServer().setPassword(encrypt.decrypt(cdp.getCiServer().getPassword()));
        // For SSH only the decrypted private key is kept and the username and password are
        // cleared. For any other type the password is decrypted and the key is cleared, and the
        // username is kept.
        if (StringUtils.equals(cdp.getVersionControlSystem().getAuthenticationType(), "SSH")) {
        	cdp.getVersionControlSystem().setPrivateKeyContent(encrypt.decrypt(cdp.getVersionControlSystem().getPrivateKeyContent()));
        	cdp.getVersionControlSystem().setUsername(null);
        	cdp.getVersionControlSystem().setPassword(null);
        } else {
        	cdp.getVersionControlSystem().setPassword(encrypt.decrypt(cdp.getVersionControlSystem().getPassword()));
        	cdp.getVersionControlSystem().setPrivateKeyContent(null);
        }
        return cdp;
    }
    
    @Override
    public List<SynchronizedInstance> getSynchronizedInstances() {
        String synchronizedArtifactsLocation = ConfigurationUtility.getProperty("fc.oic.artifacts.filepath",
                DEFAULT_MYST_DATA_BASE) + OPAAS_INSTANCES_PATH;
        File synchronizedArtifactsLocationFile = new File(synchronizedArtifactsLocation);
        List<SynchronizedInstance> synchronizedInstances = new ArrayList<SynchronizedInstance>();
        if ( synchronizedArtifactsLocationFile.exists() ) {
            File[] synchronizedInstanceFiles = synchronizedArtifactsLocationFile.listFiles();
            for ( File file : synchronizedInstanceFiles ) {
                if ( !file.isFile() ) { continue; }
                if ( !file.getName().endsWith(".json") ) { continue; }
                
                SynchronizedInstance instance = new SynchronizedInstance();
                try {
                    ArtifactIntrospectionResponse response = getSynchronizedArtifactsInfo(file.getName().replace(".json", ""));
                    instance.setArtifacts(response.getSynchronizedArtifacts());
                } catch (IOException e) {
                    // unreadable file: the instance is still listed, without artifacts
                }
                instance.setId(file.getName().replace(".json", ""));
                instance.setLastUpdated(new Date(file.lastModified()));
                synchronizedInstances.add(instance);
            }
        }
        return synchronizedInstances;
    }

    @Override
    public String syncManually(String instanceId) {
        LOGGER.info("Synchronizing instance: {} manually", instanceId);
        String oicArtifactsLocation = ConfigurationUtility.getProperty("fc.oic.artifacts.filepath",
                DEFAULT_MYST_DATA_BASE) + OPAAS_ARTIFACTS_PATH;
        File fileToBeUpdated = resolveInstanceFile(oicArtifactsLocation, instanceId + ".json");
        File statusFile = resolveInstanceFile(oicArtifactsLocation, instanceId + ".first-load");
        Date date = new Date();
        if ( fileToBeUpdated.exists() ) {
            LOGGER.debug("Instance file exists so updating the time and retrieving the synchronization status");
            fileToBeUpdated.setLastModified(date.getTime());
            return getSynchronizationStatus(statusFile.getPath());
        }
        LOGGER.warn("Unable to find instance file, thus failing the manual synchronization at: {}", fileToBeUpdated.getAbsolutePath());
        return "FAIL";
    }

    /**
     * Basic auth against /icsapis/v2/integrations is used only when the type is not Gen3 and the
     * scope is null or empty. Otherwise a token is fetched first. Example: type Gen3 takes the
     * token path, and so does another type with scope "x". Error statuses raise
     * HttpStatusCodeException through the default handler.
     */
    private ResponseEntity<String> getResponse(ArtifactIntrospectionRequest request) {
        String requestUrl = "https://";
        HttpHeaders headers;
        if (!StringUtils.equals(request.getServiceType(), OIC_GEN3) && ((request.getScope() == null) || request.getScope().isEmpty())) {
            requestUrl += request.getServiceConsole() + "/icsapis/v2/integrations";
            headers = createHTTPHeaders(request.getUserName(), request.getPassword());
        } else {
            String accessToken = getAccessToken(request);
            requestUrl += request.getServiceConsole() + "/ic/api/integration/v1/integrations?integrationInstance=" + request.getServiceName();
            headers = createHTTPHeaders(accessToken);
        }
        HttpEntity<?> requestEntity = new HttpEntity<>(headers);
        if (restTemplate == null) {
            restTemplate = new RestTemplate();
        }
        LOGGER.info("Requesting artifacts from {}", requestUrl);
        return restTemplate.exchange(requestUrl, HttpMethod.GET, requestEntity, String.class);
    }

    @Override
    public String getAccessToken(ArtifactIntrospectionRequest request) {
        
        if ( !StringUtils.equals(request.getServiceType(), OIC_GEN3) && ((request.getScope() == null) || request.getScope().isEmpty()) ) {
            LOGGER.warn("Unable to request access token unless you are using Oracle Integration Cloud Gen3");
            LOGGER.warn("You need to provide the Gen3 serviceType and scope");
            return null;
        }

        LOGGER.info("Obtaining access token from Oracle Cloud");

        HttpHeaders headers = createHTTPHeaders(request.getUserName(), request.getPassword());
        String requestUrl = "https://" + request.getIdcsConsole() + "/oauth2/v1/token";
        MultiValueMap<String, String> body = new LinkedMultiValueMap<String, String>();
        body.add("grant_type", "client_credentials");
        body.add("scope", request.getScope());
        // RestTemplate sends a MultiValueMap body as a URL-encoded form.
        HttpEntity<?> requestEntity = new HttpEntity<Object>(body, headers);
        if (restTemplate == null) {
            restTemplate = new RestTemplate();
        }
        LOGGER.info("Requesting access token from {}", requestUrl);

        // This call is outside the try, so 4xx and 5xx responses propagate as
        // HttpStatusCodeException from the default error handler instead of being wrapped.
        ResponseEntity<String> response = restTemplate.exchange(requestUrl, HttpMethod.POST, requestEntity, String.class);
        ObjectMapper mapper = new ObjectMapper();
        try {
            // A non-200 status that did not throw is parsed as an OAuth2 error. The
            // ReleaseManagementException is caught just below and rethrown as the cause of
            // MYST1001.
            if ( !response.getStatusCode().equals(HttpStatus.OK) ) {
                LOGGER.error("Unable to obtain access token");
                OAuth2ErrorResponse errorResponse = mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(response.getBody(),
                        OAuth2ErrorResponse.class);
                throw new ReleaseManagementException("MYST3810", null, errorResponse.getError() + " : " + errorResponse.getErrorDescription(), new Object[] {});
            }
            LOGGER.debug("Retrieving the token from the response");
            OAuth2TokenResponse tokenResponse = mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(response.getBody(),
                    OAuth2TokenResponse.class);
            LOGGER.info("Retrieved access token");
            return tokenResponse.getAccessToken();
        } catch (Exception ex) {
            throw new PlatformRuntimeException("MYST1001", ex, "Unable to obtain access token", new Object[] {});
        }
    }
}
