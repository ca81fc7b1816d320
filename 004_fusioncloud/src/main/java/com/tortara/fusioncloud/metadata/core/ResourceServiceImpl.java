/*
 * Exposes lookup of a single resource and search by name and type, passing every call unchanged to
 * the injected ResourcePersistenceService; filters is a varargs array forwarded as-is, so callers
 * may pass none.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.metadata.persistence.ResourcePersistenceService;
import com.tortara.fusioncloud.model.Resource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class ResourceServiceImpl.
 */
@Component
public class ResourceServiceImpl implements ResourceService {

    /**
     * The class keeps no state beyond this injected delegate.
     */
    @Autowired
    private ResourcePersistenceService persistenceService;

    @Override
    public Resource findOne(String resourceType, String resourceId, String... filters) {
        return persistenceService.findOne(resourceType, resourceId, filters);
    }

    @Override
    public List<Resource> search(String resourceName, String resourceType) {
        return persistenceService.search(resourceName, resourceType);
    }
}
