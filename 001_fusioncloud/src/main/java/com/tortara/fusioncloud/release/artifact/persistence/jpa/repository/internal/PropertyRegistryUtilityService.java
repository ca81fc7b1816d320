/*
 * Declares lookups over one property registry, addressed by its id string: the artifacts linked to
 * a named property, and a filtered page of registry entries plus a count of all entries matching
 * the same filter, so callers can page through them.
 */
package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal;

import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;

import java.util.List;

public interface PropertyRegistryUtilityService {

    public List<ArtifactEntity> fetchArtifactsAssociatedWithProperty(String propertyRegistryId, String property);

    public List<PropertyRegistryEntryEntity> getProperties(String propertyRegistryId, Property searchCriteria, PaginationControl paginationControl);

    public Integer getPropertiesCount(String propertyRegistryId, Property searchCriteria);

}
