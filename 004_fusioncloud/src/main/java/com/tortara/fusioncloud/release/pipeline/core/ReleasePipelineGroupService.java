/*
 * CRUD business service contract for ReleasePipelineGroup that adds nothing to the inherited
 * BasicCrudBusinessService operations.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;

public interface ReleasePipelineGroupService extends BasicCrudBusinessService<ReleasePipelineGroup> {}
