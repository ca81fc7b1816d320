package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.persistence.TagContextPersistenceService;
import com.tortara.fusioncloud.metadata.tags.model.TagContext;

import org.springframework.stereotype.Component;

/**
 * The Class TagContextServiceImpl.
 */
@Component
public class TagContextServiceImpl extends BasicCrudBusinessServiceImpl<TagContext, TagContextPersistenceService>
        implements TagContextService {

}
