package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.artifact.model.Artifact;

import java.util.List;

/**
 * CRUD service for the property registry. It offers paged property queries and lookup of the
 * artifacts that use a named property.
 */
public interface PropertyRegistryService
	extends BasicCrudBusinessService<PropertyRegistry> {

	PropertyRegistry findFirst();

	Property findProperty(String entityId);
	
	Integer getPropertiesCount(Property property);
	
	PropertyRegistry getProperties(Property property, PaginationControl page);
	
	List<Artifact> fetchAssociatedArtifacts(String propertyRegId, String propertyName);

	/**
	 * Deletes the property with the given id, unless an artifact refers to the named property of
	 * the given registry.
	 */
	void deleteProperty(String propertyId, String propertyRegId,
			String propertyName);
}
