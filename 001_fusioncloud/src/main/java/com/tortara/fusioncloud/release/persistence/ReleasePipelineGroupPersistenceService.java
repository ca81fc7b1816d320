package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;

/**
 * Persistence of release pipeline groups.
 */
public interface ReleasePipelineGroupPersistenceService extends PersistenceService<ReleasePipelineGroup> {

}
