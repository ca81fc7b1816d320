package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BusinessService;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionRequest;
import com.tortara.fusioncloud.release.artifact.model.ArtifactIntrospectionResponse;
import com.tortara.fusioncloud.release.artifact.model.ArtifactSynchronizationPayload;
import com.tortara.fusioncloud.release.artifact.model.SynchronizedInstance;

import java.util.List;

/**
 * Service for interacting with IntroSpecting Instances of myst-cloud platform
 *
 */
public interface ArtifactIntrospectionService extends BusinessService{

	/**
	 * Introspect the artifacts from the instance represented by {@code identifier}
	 *
	 * @param identifier
	 */
	public ArtifactIntrospectionResponse introspect(String identifier);

	
	/**
	 * Synchronize artifacts using the given {@code payload}
	 * 
	 * @param description
	 * @param payload
	 */
	String synchronizeArtifacts(String description,  ArtifactSynchronizationPayload payload);
	

	/**
	 * Get the instances on which artifacts were synced
	 */
	List<SynchronizedInstance> getSynchronizedInstances();


    /**
     * Synchronize artifacts manually
     *
     * @param filePath
     */
    String syncManually(String filePath) ;


	/**
	 * Checks the connectivity of the introspection request
	 * 
	 * @param introspectionRequest
	 */
	boolean checkConnectivity(ArtifactIntrospectionRequest introspectionRequest);
	
	/**
	 * Gets the access token for the given introspection request
	 * 
	 * @param request
	 */
	String getAccessToken(ArtifactIntrospectionRequest request);
	
}
