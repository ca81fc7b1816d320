/*
 * Declares storage operations for artifacts on top of PersistenceService. These are lookup by
 * Maven coordinates, versions keyed by artifact id and user version, and builds addressed by build
 * number and sequence. It also covers version property entries, data bag links, and searches with
 * counts, each search and count in a plain and a per-user form.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.metadata.model.DataBag;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.model.ArtifactBuild;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersion;
import com.tortara.fusioncloud.release.artifact.model.ArtifactVersionPropertyRegistryEntry;
import com.tortara.fusioncloud.release.artifact.model.MavenModel;
import com.tortara.fusioncloud.release.pipeline.ArtifactSearchCriteria;

import java.util.List;
import java.util.Set;

/**
 * Persistence of artifacts with their versions, builds and version properties.
 */
public interface ArtifactPersistenceService extends PersistenceService<Artifact> {

    Artifact findOneByMavenModel(MavenModel mavenModel);

    /**
     * The trailing filters are varargs, so callers may omit them and the method then receives an
     * empty array.
     */
    ArtifactVersion findVersion(String artifactId, String userVersion, String... filters);

    List<ApplicationBlueprintVersion> findAssociatedApplicationBlueprints(String artifactId, String artifactVersion);

    ArtifactVersion upsertVersion(String artifactId, ArtifactVersion artifactVersion);

    void deleteVersion(String artifactId, String version, boolean hard);

    void upsertArtifactVersionProperty(ArtifactVersionPropertyRegistryEntry propertyEntry);

    Set<ArtifactVersionPropertyRegistryEntry> fetchLatestProperties(ArtifactVersion artifactVersion);

    ArtifactVersion associateDataBag(ArtifactVersion artifactVersion, DataBag dataBag);

    /**
     * A build is addressed by four values: artifact id, user version, the build number string and
     * a boxed build sequence.
     */
    ArtifactBuild findArtifactBuild(String artifactId, String userVersion, String buildNumber, Integer buildSequence, String... filters);

    ArtifactBuild findLatestBuild(String artifactId, String userVersion, String... filters);

    List<Artifact> getArtifacts(ArtifactSearchCriteria artifactSearchCriteria, PaginationControl paginationControl, String... dataFilters);

    List<Artifact> getArtifactsForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria, PaginationControl paginationControl, String... dataFilters);

    /**
     * Returns a primitive int, unlike the Integer counts of the blueprint service, so it cannot
     * report null.
     */
    int getArtifactsCount(ArtifactSearchCriteria artifactSearchCriteria);

    int getArtifactsCountForUser(String userId, ArtifactSearchCriteria artifactSearchCriteria);

}
