/*
 * Persists streams and their numbered revisions, and reads the property sets that apply to a
 * stream revision, an app blueprint revision or an artifact build. Stream writes map the model to
 * an entity, save it and map the saved entity back with the transformer's two-argument mapOne.
 * Revisions are numbered from the latest one found by the stream utility service, then saved
 * through the revision repository. Property lookups go through the utility service and are
 * converted by the property registry transformer.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.tortara.fusioncloud.exception.persistence.PersistenceException;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.PropertyRegistryTransformer;
import com.tortara.fusioncloud.release.persistence.StreamPersistenceService;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.StreamTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRevisionRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.internal.StreamUtilityService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class StreamPersistenceServiceImpl implements StreamPersistenceService {
	
	@Autowired
	private StreamTransformer streamTransformer;
	
	@Autowired
	private StreamRepository streamRepository;

	@Autowired
	private StreamRevisionRepository streamRevisionRepository;
	
	@Autowired
	private StreamUtilityService streamUtilityService;
	
	@Autowired
	private PropertyRegistryTransformer propertyRegistryTransformer;

	
	@Override
	public Stream create(Stream model) {
		StreamEntity streamEntity = streamTransformer.mapOne(model);
		streamEntity = streamRepository.save(streamEntity);
		
		// The result is rebuilt from the saved row, so values set during save are included.
		return streamTransformer.mapOne(streamEntity, true);
	}

	public List<Stream> query(String... dataFilters) {
		List<StreamEntity> streamEntities = streamRepository.findAll();
		return streamTransformer.mapList(streamEntities);
	}

	@Override
	public Stream findOne(String id, String... dataFilters) {
		StreamEntity streamEntity = streamRepository.findByExternalId(id);
		// The lookup result goes to the transformer as is, also when no stream has this id.
		return streamTransformer.mapOne(streamEntity, true);
	}

	@Override
	public Stream update(String id, Stream model) {
		// The id argument overrides the model's id, so the save targets that stream.
		model.setId(id);
		StreamEntity streamEntity = streamTransformer.mapOne(model);
		streamEntity = streamRepository.save(streamEntity);
		return streamTransformer.mapOne(streamEntity, true);
	}

	@Override
	public Stream patch(String id, Stream model) {
		throw new UnsupportedOperationException("We wont support patching as of now");
	}

	public void delete(String id, boolean hard) {
		// Only hard deletes act. With hard false the method returns without change.
		if (hard) {
			try {
				StreamEntity streamEntity = streamRepository.findByExternalId(id);
				streamRepository.delete(streamEntity);
			} catch (Exception e) {
				throw new PersistenceException("MYST1004", e, "Failed to delete stream");
			}
		}
	}

	public StreamRevision createStreamRevision(String streamId, StreamRevision streamRevision) {
		// Numbering starts at 1 when there is no earlier revision, otherwise it is the latest plus
		// one, e.g. a latest revision of 3 gives 4.
		StreamRevision latestStreamRevision = findLatestStreamRevision(streamId);
		if (latestStreamRevision == null) {
			streamRevision.setRevisionNumber(1);
		} else {
			streamRevision.setRevisionNumber(latestStreamRevision.getRevisionNumber() + 1);
		}
		// The stream id is handed to the transformer so the new revision entity is tied to its
		// stream before saving.
		StreamRevisionEntity streamRevisionEntity = streamTransformer.mapRevision(streamRevision, streamId);
		streamRevisionEntity = streamRevisionRepository.save(streamRevisionEntity);
		// Returns the model mapped from the saved entity, so values assigned on save are included.
		return streamTransformer.mapRevision(streamRevisionEntity);
	}

	public StreamRevision findLatestStreamRevision(String streamId) {
		// Returns null when the stream has no revision yet, and createStreamRevision relies on
		// this to start at 1.
		StreamRevisionEntity streamRevisionEntity = streamUtilityService.findLatestRevision(streamId);
		if (streamRevisionEntity == null) {
			return null;
		}
		return streamTransformer.mapRevision(streamRevisionEntity);
	}

	public StreamRevision findOneStreamRevision(String streamId, Integer revisionNumber) {
		// The revision query matches on the stream entity, so the external id is resolved to it
		// first.
		StreamEntity streamEntity = streamRepository.findByExternalId(streamId);
		StreamRevisionEntity streamRevisionEntity = streamRevisionRepository.findByStreamAndRevisionNumber(streamEntity, revisionNumber);
		if (streamRevisionEntity == null) {
			return null;
		}
		return streamTransformer.mapRevision(streamRevisionEntity);
	}

	public Set<Property> getStreamProperties(String streamId, Integer streamRevisionNumber) {
		// Reads registry entries for the given stream revision and converts them to Property
		// models.
		Set<PropertyRegistryEntryEntity> propertyEntries = streamUtilityService.getStreamProperties(streamId, streamRevisionNumber);
		return propertyRegistryTransformer.mapProperties(propertyEntries);
	}
	
	public Set<Property> getApplicationLevelProperties(String appBlueprintId, String appBlueprintVersion, Integer revisionNumber) {
		// Shares getAbpLevelProperties with the four-argument overload below, but here the
		// artifact id argument is null.
		Set<PropertyRegistryEntryEntity> propertyRegistryEntries = streamUtilityService.getAbpLevelProperties(appBlueprintId, appBlueprintVersion, revisionNumber, null);
		return propertyRegistryTransformer.mapProperties(propertyRegistryEntries);
	}
	
	public Set<Property> getArtifactLevelProperties(String appBlueprintId, String appBlueprintVersion, Integer revisionNumber, String artifactId) {
		Set<PropertyRegistryEntryEntity> propertyRegistryEntries = streamUtilityService.getAbpLevelProperties(appBlueprintId, appBlueprintVersion, revisionNumber, artifactId);
		return propertyRegistryTransformer.mapProperties(propertyRegistryEntries);
	}
	
	/**
	 * Looked up by artifact id, version and build sequence, with no app blueprint involved.
	 */
	public Set<Property> getArtifactLevelProperties(String artifactId, String artifactVersion, Integer artifactBuildSequence) {
		Set<PropertyRegistryEntryEntity> propertyRegistryEntries = streamUtilityService.getArtifactLevelProperties(artifactId, artifactVersion, artifactBuildSequence);
		return propertyRegistryTransformer.mapProperties(propertyRegistryEntries);
	}
}
