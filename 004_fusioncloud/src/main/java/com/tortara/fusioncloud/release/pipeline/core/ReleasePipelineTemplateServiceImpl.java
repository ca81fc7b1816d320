/*
 * Provides the template service as a Spring component; every operation comes from the generic CRUD
 * base class, typed to the template persistence service.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.release.persistence.ReleasePipelineTemplatePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineTemplate;

import org.springframework.stereotype.Component;

@Component
public class ReleasePipelineTemplateServiceImpl extends BasicCrudBusinessServiceImpl<ReleasePipelineTemplate, ReleasePipelineTemplatePersistenceService> implements ReleasePipelineTemplateService {
}
