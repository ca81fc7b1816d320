/*
 * Spring component that provides ReleasePipelineGroup CRUD entirely through
 * BasicCrudBusinessServiceImpl, typed with ReleasePipelineGroupPersistenceService as its
 * persistence layer, and declares no members of its own.
 */
package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.release.persistence.ReleasePipelineGroupPersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;

import org.springframework.stereotype.Component;

@Component
public class ReleasePipelineGroupServiceImpl extends
        BasicCrudBusinessServiceImpl<ReleasePipelineGroup, ReleasePipelineGroupPersistenceService> implements
        ReleasePipelineGroupService {}
