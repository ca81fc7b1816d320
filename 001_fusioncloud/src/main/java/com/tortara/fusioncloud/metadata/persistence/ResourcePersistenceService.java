/*
 * Declares lookup of one Resource by type and id with optional varargs filters, and search by name
 * and type.
 */
package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.model.Resource;

import java.util.List;

/**
 * Lookups of resources by type.
 */
public interface ResourcePersistenceService {

    Resource findOne(String resourceType, String resourceId, String... filters);

    List<Resource> search(String resourceName, String resourceType);

}
