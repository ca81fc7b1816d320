package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineTemplate;

/**
 * Persistence of release pipeline templates.
 */
public interface ReleasePipelineTemplatePersistenceService extends PersistenceService<ReleasePipelineTemplate> {

}
