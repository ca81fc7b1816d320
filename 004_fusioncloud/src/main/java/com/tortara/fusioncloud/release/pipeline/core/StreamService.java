/*
 * Declares stream operations beyond generic CRUD: storing and reading numbered stream revisions,
 * and reading property sets for a stream revision or an artifact.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;

import java.util.Set;

/**
 * Encapsulates business logic specific to Stream
 */
public interface StreamService extends BasicCrudBusinessService<Stream> {

    public StreamRevision createRevision(String streamId, StreamRevision streamRevision);

    public StreamRevision findLatestRevision(String streamId);

    public StreamRevision findOneStreamRevision(String streamId, Integer revisionNumber);

    /**
     * In StreamServiceImpl this saves nothing and returns null when the stream is inactive, when
     * the built revision equals the latest one, or when platform behaviour is UPDATE and no
     * committed platform revision is available.
     */
    public StreamRevision createLatestRevision(Stream stream);

    /**
     * get all PB Properties for a given stream
     *
     * @param streamId
     * @param streamRevisionNumber
     * @return
     */
    public Set<Property> getStreamProperties(String streamId, Integer streamRevisionNumber);

    public Set<Property> getArtifactLevelProperties(String appBlueprintId, String appBlueprintVersion, Integer artifactBpRevisionNumber, String artifactBpId);

    Set<Property> getArtifactLevelProperties(String buildId, String version, Integer sequence);
}
