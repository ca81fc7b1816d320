package com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal;

/**
 * TagUtilityService to support Tag specific Database operations.
 */
public interface TagUtilityService {

    /**
     * Count the number of resources associated with a given tag value.
     *
     * @param tagValue "actual" value of the tag
     * @return total count of resources
     */
    long countResourcesWithValue(String tagValue);
}
