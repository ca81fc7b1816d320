package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;

/**
 * The Interface TagKeyService.
 */
public interface TagKeyService extends BasicCrudBusinessService<TagKey> {

}
