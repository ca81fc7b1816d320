/*
 * Business service for the property registry: lookups pass straight to
 * PropertyRegistryPersistenceService, while patch and deleteProperty check their input first.
 * Paged listing and counting always target the registry returned by findFirst. patch rejects names
 * containing whitespace, and names that differ from a stored one only by letter case, before it
 * persists anything. deleteProperty refuses to remove a property that an artifact still uses.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.exception.metadata.MetadataException;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.metadata.persistence.PropertyRegistryPersistenceService;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * The Class PropertyRegistryServiceImpl.
 */
@Component
public class PropertyRegistryServiceImpl
        extends BasicCrudBusinessServiceImpl<PropertyRegistry, PropertyRegistryPersistenceService>
        implements PropertyRegistryService {

    @Override
    public List<Artifact> fetchAssociatedArtifacts(String propertyRegistryId, String property) {
        return persistenceService.fetchAssociatedArtifacts(propertyRegistryId, property);
    }

    @Override
    public PropertyRegistry findFirst() {
        return persistenceService.findFirst();
    }

    @Override
    public Property findProperty(String propertyName) {
        return persistenceService.findProperty(propertyName);
    }

    @Override
    public PropertyRegistry getProperties(Property searchCriteria, PaginationControl paginationControl) {
        String propertyRegistryId = findFirst().getId();
        return persistenceService.getProperties(propertyRegistryId, searchCriteria, paginationControl);
    }

    @Override
    public Integer getPropertiesCount(Property searchCriteria) {
        String propertyRegistryId = findFirst().getId();
        return persistenceService.getPropertiesCount(propertyRegistryId, searchCriteria);
    }

    @Override
    public PropertyRegistry patch(String id, PropertyRegistry model) {
        // The path id overrides any id in the body, so the registry persisted is the one named in
        // the call.
        model.setId(id);
        Set<String> redundantProperties = new HashSet<String>();
        Set<String> invalidPropertySet = new HashSet<String>();
        Set<String> propertyNames = new HashSet<String>();
        model.getProperties().forEach(property -> {
            propertyNames.add(property.getName());
        });
        // These are the names the persistence layer returns for this registry and the incoming
        // name set; the loop below uses them to spot names that differ from a stored one only by
        // case.
        Set<String> propertyEntryEntityNames = persistenceService.findMatchingProperties(id, propertyNames);
        String pattern = "\\S+"; // regex matching one or more non-whitespace characters
        for (Property property : model.getProperties()) {
            // matches needs the whole name to be non-whitespace, so "my prop" is invalid while
            // "my.prop" passes.
            if (!property.getName().matches(pattern)) {
                invalidPropertySet.add(property.getName());
            }
            // Once any invalid name has been found, case checks stop for the remaining properties,
            // because the invalid-name error is thrown first anyway.
            if (invalidPropertySet.isEmpty()) {
                // Example: stored {"Owner"}; incoming "owner" matches ignoring case but is not
                // contained exactly, so it is collected as a duplicate, while incoming "Owner" is
                // contained and passes.
                if (propertyEntryEntityNames.stream().anyMatch(property.getName()::equalsIgnoreCase)) {
                    if (!propertyEntryEntityNames.contains(property.getName())) {
                        redundantProperties.add(property.getName());
                    }
                }
            }
        }
        // Invalid names are reported before duplicates, so a request with both problems fails with
        // MYST1017.
        if (!invalidPropertySet.isEmpty()) {
            throw new PlatformRuntimeException("MYST1017", null,
                    "Space or special characters found in properties: {0}. Please correct and try again ",
                    new Object[] { invalidPropertySet });
        }
        if (!redundantProperties.isEmpty()) {
            throw new PlatformRuntimeException("MYST1011", null,
                    "Artifact metadata property is case sensitive. Duplicate properties: {0} ",
                    new Object[] { redundantProperties });
        }
        return persistenceService.patch(id, model);
    }

    @Override
    public void deleteProperty(String propertyId, String propertyRegistryId, String propertyName) {
        // The artifact check uses the registry id and the name, while the delete uses propertyId,
        // so callers must pass all three for the same property.
        List<Artifact> entities = this.fetchAssociatedArtifacts(propertyRegistryId, propertyName);
        if (!entities.isEmpty()) {
            throw new MetadataException("MYST3205", null, "Property (" + propertyName + ") is referred by artifact(s)",
                    new Object[] {});
        }
        this.persistenceService.deleteProperty(propertyId);
    }

}
