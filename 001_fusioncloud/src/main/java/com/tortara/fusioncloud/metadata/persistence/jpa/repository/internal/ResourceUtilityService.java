package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;

import java.util.List;

/**
 * Utility Service to perform certain custom operations on Resource entities.
 *
 */
public interface ResourceUtilityService {

    /**
     * Search resources based on search criteria provided.
     * Uses "containsIgnoreCase" filter on "Name" attribute and "equals" filter on "Type" attribute.
     *
     * @param name resource name to use in filter
     * @param type resource type to use in filter
     * @return matching list of resources
     */
    List<ResourceEntity> search(String name, String type);
}
