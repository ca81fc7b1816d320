/*
 * Provides the stream type service as a Spring component; all operations come from the generic
 * CRUD base, typed to its persistence service.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.release.persistence.StreamTypePersistenceService;
import com.tortara.fusioncloud.release.pipeline.StreamType;

import org.springframework.stereotype.Component;

@Component
public class StreamTypeServiceImpl extends BasicCrudBusinessServiceImpl<StreamType, StreamTypePersistenceService> implements StreamTypeService {
}
