package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.metadata.tags.model.TagContext;
import com.tortara.fusioncloud.persistence.PersistenceService;

/**
 * Persistence of tag contexts.
 */
public interface TagContextPersistenceService extends PersistenceService<TagContext> {

}
