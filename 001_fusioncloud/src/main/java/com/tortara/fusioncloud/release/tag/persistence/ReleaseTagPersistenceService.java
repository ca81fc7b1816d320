/*
 * Declares how release tags are stored and read. It creates a tag, checks whether a blueprint
 * already has a tag of a given name, loads tags by id, by blueprint and version or by stream stage
 * deployment, and gathers the properties of a blueprint version's tags into one set.
 */
package com.tortara.fusioncloud.release.tag.persistence;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;

import java.util.List;
import java.util.Set;

/**
 * Persistence of release tags.
 */
public interface ReleaseTagPersistenceService {

    ReleaseTag create(ReleaseTag model);

    boolean doesReleaseTagExist(String platformBlueprintId, String releaseTagName);

    ReleaseTag findOne(String id, String... dataFilters);

    List<ReleaseTag> fetchReleaseTags(String platformBlueprintId, String platformBlueprintVersion);

    ReleaseTag fetchReleaseTag(String streamStageDeploymentId);

    Set<Property> fetchReleaseTagsProperties(String blueprintId, String blueprintVersionNumber);

}
