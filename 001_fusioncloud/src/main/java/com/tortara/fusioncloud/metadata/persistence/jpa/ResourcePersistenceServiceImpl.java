/*
 * Reads resources by type and external id, or searches them by name and type, and maps the
 * entities to API models with the resource transformer. findOne returns null when no entity
 * matches. search passes a null result from the utility service through as null.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.metadata.persistence.ResourcePersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.ResourceRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.ResourceUtilityService;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class ResourcePersistenceServiceImpl implements ResourcePersistenceService {

	@Autowired
	private ResourceUtilityService resourceUtilityService;

	@Autowired
	private ResourceRepository repository;

	@Autowired
	private ResourceTransformer resourceTransformer;

	public Resource findOne(String resourceType, String resourceId, String... filters) {
		// Both the external id and the type must match, so an id stored under another type is not
		// found.
		ResourceEntity resourceEntity =  this.repository.findByExternalIdAndType(resourceId, resourceType);
		if (resourceEntity != null) {
			// The transformer gets null as its second argument and the caller's filters as its
			// third.
			return this.resourceTransformer.mapResource(resourceEntity, null, filters);
		}
		return null;
	}

	public List<Resource> search(String resourceName, String resourceType) {
		// The matching rules for name and type are applied inside the utility service.
		List<ResourceEntity> resourceEntities = this.resourceUtilityService.search(resourceName, resourceType);
		if (resourceEntities != null) {
			return this.resourceTransformer.mapResources(resourceEntities);
		}
		return null;
	}


}
