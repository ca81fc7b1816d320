/*
 * Declares the release pipeline template service, which adds nothing to the CRUD operations it
 * inherits.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineTemplate;

public interface ReleasePipelineTemplateService extends BasicCrudBusinessService<ReleasePipelineTemplate> {
}
