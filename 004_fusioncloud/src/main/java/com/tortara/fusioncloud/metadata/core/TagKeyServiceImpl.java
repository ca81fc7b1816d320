package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.persistence.TagKeyPersistenceService;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;

import org.springframework.stereotype.Component;

/**
 * The Class TagKeyServiceImpl.
 */
@Component
public class TagKeyServiceImpl extends BasicCrudBusinessServiceImpl<TagKey, TagKeyPersistenceService>
        implements TagKeyService {
}
