package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.pipeline.StreamType;

/**
 * Persistence of stream types.
 */
public interface StreamTypePersistenceService extends PersistenceService<StreamType> {

}
