package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.tags.model.TagContext;

/**
 * The Interface TagContextService.
 */
public interface TagContextService extends BasicCrudBusinessService<TagContext> {

}
