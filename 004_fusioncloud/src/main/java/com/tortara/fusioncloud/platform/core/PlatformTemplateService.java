/*
 * CRUD contract for platform templates, with an extra lookup by id that can include the related
 * blueprint.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.platform.model.PlatformTemplate;

public interface PlatformTemplateService extends BasicCrudBusinessService<PlatformTemplate> {

	PlatformTemplate findOne(String id, boolean includeBlueprint);
}
