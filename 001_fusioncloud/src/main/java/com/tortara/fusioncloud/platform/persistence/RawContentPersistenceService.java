/*
 * Adds to the generic RawContent operations one bulk delete that takes an artifact name and a
 * count to retain.
 */
package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.RawContent;

/**
 * Persistence of raw content.
 */
public interface RawContentPersistenceService extends PersistenceService<RawContent> {

    void deleteOlderArtifacts(String artifactName, int artifactCountToRetain);

}
