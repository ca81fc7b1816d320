/*
 * Extends the generic PropertyRegistry operations with single property lookup and deletion, a
 * paged property search with a matching count, and the artifacts linked to one property.
 */
package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.List;
import java.util.Set;

/**
 * Persistence of the property registry and its properties.
 */
public interface PropertyRegistryPersistenceService extends PersistenceService<PropertyRegistry> {

    /**
     * Takes a set of names and returns a set of strings, both scoped to the registry given by its
     * external id.
     */
    Set<String> findMatchingProperties(String propertyRegistryExternalId, Set<String> propertyNames);

    void deleteProperty(String propertyId);

    List<Artifact> fetchAssociatedArtifacts(String propertyRegistryId, String property);

    PropertyRegistry findFirst();

    Property findProperty(String propertyName);

    /**
     * Returns the page as a PropertyRegistry rather than a list; getPropertiesCount takes the same
     * registry id and criteria without pagination.
     */
    PropertyRegistry getProperties(String propertyRegistryId, Property searchCriteria, PaginationControl paginationControl);

    Integer getPropertiesCount(String propertyRegistryId, Property searchCriteria);

}
