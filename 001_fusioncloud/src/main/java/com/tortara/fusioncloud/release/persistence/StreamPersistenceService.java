/*
 * Declares revision handling for streams, with latest and numbered lookups. It also reads
 * properties at stream, application blueprint and artifact level, each scoped by a revision or
 * build sequence number.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;

import java.util.Set;

/**
 * Persistence of streams and their revisions.
 */
public interface StreamPersistenceService extends PersistenceService<Stream> {

    StreamRevision createStreamRevision(String streamId, StreamRevision streamRevision);

    StreamRevision findLatestStreamRevision(String streamId);

    StreamRevision findOneStreamRevision(String streamId, Integer revisionNumber);

    Set<Property> getStreamProperties(String streamId, Integer streamRevisionNumber);

    Set<Property> getApplicationLevelProperties(String appBlueprintId, String appBlueprintVersion, Integer revisionNumber);

    /**
     * Two overloads of getArtifactLevelProperties: this one reaches the artifact through a
     * blueprint version and revision, and the next addresses it directly by artifact version and
     * build sequence.
     */
    Set<Property> getArtifactLevelProperties(String appBlueprintId, String appBlueprintVersion, Integer revisionNumber, String artifactId);

    Set<Property> getArtifactLevelProperties(String artifactId, String artifactVersion, Integer artifactBuildSequence);

}
