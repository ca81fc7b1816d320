package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.metadata.tags.model.TagKey;
import com.tortara.fusioncloud.persistence.PersistenceService;

/**
 * Persistence of tag keys.
 */
public interface TagKeyPersistenceService extends PersistenceService<TagKey> {

}
