package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.PlatformTemplate;

/**
 * Persistence of platform templates.
 */
public interface PlatformTemplatePersistenceService extends PersistenceService<PlatformTemplate> {

}
