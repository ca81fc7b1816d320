/*
 * Declares lookups for a stream's newest revision and for property registry entries resolved at
 * stream, application blueprint or artifact build level.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;

import java.util.Set;

public interface StreamUtilityService {
	
	public StreamRevisionEntity findLatestRevision(String streamId);
	
	/**
	 * A null revision number is accepted: the implementation then reads the stream's current
	 * blueprint versions instead of a stored revision.
	 */
	public Set<PropertyRegistryEntryEntity> getStreamProperties(String streamId, Integer revisionNumber);
	
	public Set<PropertyRegistryEntryEntity> getAbpLevelProperties(String abpExternalId,String abpUserVersion, Integer abpRevision,String applicationId);
	
	public Set<PropertyRegistryEntryEntity> getArtifactLevelProperties(String applicationId,String artVersion,Integer buildSequence);
}
