/*
 * Read-only queries over release tags, scoped by platform blueprint id: the property entries used
 * by a blueprint version's tags, those tags themselves, and whether a tag name exists.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;

import java.util.List;

public interface ReleaseTagQueryService {

	List<PropertyRegistryEntryEntity> fetchReleaseTagProperties(String platformBlueprintId, String platformBlueprintVersion);

	List<ReleaseTagEntity> fetchReleaseTags(String platformBlueprintId, String platformBlueprintVersion);

	boolean doesReleaseTagExist(String platformBlueprintId, String releaseTagName);
}
