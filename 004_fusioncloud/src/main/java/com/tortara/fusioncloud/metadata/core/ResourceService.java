package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.model.Resource;

import java.util.List;

/**
 * The Interface ResourceService.
 */
public interface ResourceService {

    /**
     * Find one.
     *
     * @param resourceType the resource type
     * @param resourceId   the resource id
     * @param filters      the filters
     * @return the resource
     */
    Resource findOne(String resourceType, String resourceId, String... filters);

    /**
     * Search.
     *
     * @param resourceName the resource name
     * @param resourceType the resource type
     * @return the list
     */
    List<Resource> search(String resourceName, String resourceType);
}
