/*
 * Stores property registries, each a named set of property entries, and answers lookups on those
 * entries and on the artifacts that reference them. create saves an empty registry with a
 * generated external id and then hands off to update, so both paths share the same mapping and
 * pruning of entries. findFirst, findProperty and deleteProperty act on the registry returned by
 * findFirstByOrderById, not on one the caller names. Deleting a property first removes the
 * artifact-version rows that reference it, then drops the entry from that registry.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.metadata.model.PropertyRegistry;
import com.tortara.fusioncloud.metadata.persistence.PropertyRegistryPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.PropertyRegistryEntryEntity;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactVersionPropertyRegistryEntryEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.PropertyRegistryTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactVersionPropertyRegistryEntryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryEntryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.PropertyRegistryRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.PropertyRegistryUtilityService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class PropertyRegistryPersistenceServiceImpl implements PropertyRegistryPersistenceService {

	@Autowired
	private PropertyRegistryTransformer transformer;

	@Autowired
	private PropertyRegistryRepository repository;

	@Autowired
	private PropertyRegistryEntryRepository entryRepository;

	@Autowired
	private PropertyRegistryUtilityService utilityService;

	@Autowired
	private ArtifactTransformer artifactTransformer;

	@Autowired
	private ArtifactVersionPropertyRegistryEntryRepository artifactVersionEntryRepository;

	@Override
	public PropertyRegistry create(PropertyRegistry model) {
		// The placeholder row must be saved before update runs, because update returns null when
		// no registry has the id.
		PropertyRegistryEntity propertyRegistryEntity = new PropertyRegistryEntity();
		propertyRegistryEntity.setExternalId(UuidUtility.generate());
		propertyRegistryEntity.setProperties(new HashSet<>());
		return update(this.repository.save(propertyRegistryEntity).getExternalId(), model);
	}

	public List<PropertyRegistry> query(String... dataFilters) {
		// Every registry is read and mapped as a whole.
		List<PropertyRegistryEntity> registries = this.repository.findAll();
		return this.transformer.mapRegistries(registries);
	}

	@Override
	public PropertyRegistry findOne(String id, String... dataFilters) {
		// A null id and an unknown id both give null.
		if (id != null) {
			PropertyRegistryEntity propertyRegistryEntity = this.repository.findByExternalId(id);
			if (propertyRegistryEntity != null) {
				return this.transformer.mapOne(propertyRegistryEntity, true);
			}
		}
		return null;
	}

	@Override
	public PropertyRegistry update(String id, PropertyRegistry model) {
		// An unknown id gives null, and nothing is written.
		if (this.repository.findByExternalId(id) == null) {
			return null;
		}
		model.setId(id);
		// The transformer merges the model's entries by name; the entries the model leaves out are removed
		PropertyRegistryEntity propertyRegistryEntity = this.transformer.mapOne(model, true);
		// Name and description are copied from the model onto the mapped entity explicitly.
		propertyRegistryEntity.setName(model.getName());
		propertyRegistryEntity.setDescription(model.getDescription());
		// Example: stored entries {a, b, c} and model properties {a, c} leave {a, c}. Names are
		// compared with String.equals, so the match is case-sensitive.
		propertyRegistryEntity.getProperties().removeIf(entry -> model.getProperties().stream().noneMatch(property -> entry.getName().equals(property.getName())));
		// The saved entity is mapped back, so the result reflects what was stored.
		return this.transformer.mapOne(this.repository.save(propertyRegistryEntity), true);
	}

	@Override
	public PropertyRegistry patch(String id, PropertyRegistry model) {
		// Unlike update, patch does no existence check, and it returns the input model as given.
		model.setId(id);
		PropertyRegistryEntity propertyRegistry = this.transformer.mapOne(model, true);
		this.repository.save(propertyRegistry);
		return model;
	}

	public Set<String> findMatchingProperties(String propertyRegistryExternalId, Set<String> propertyNames) {
		// Fetches the entries of the given registry whose names are in propertyNames. When the
		// comparison below differs, the names of those entries are returned; otherwise the input
		// set is returned.
		Set<PropertyRegistryEntryEntity> matchingEntries = entryRepository.findByPropertyRegistryExternalIdAndNameIn(propertyRegistryExternalId, propertyNames);
		if (!matchingEntries.equals(propertyNames)) {
			//Return the names of the properties found in the registry
			return matchingEntries.stream().map(PropertyRegistryEntryEntity::getName).collect(Collectors.toSet());
		}
		return propertyNames;
	}

	public void delete(String id, boolean hard) {
		// Removes the registry whatever the hard flag says; an unknown id is ignored.
		PropertyRegistryEntity propertyRegistryEntity = this.repository.findByExternalId(id);
		if (propertyRegistryEntity != null) {
			this.repository.delete(propertyRegistryEntity);
		}
	}

	public void deleteProperty(String propertyId) {
		PropertyRegistryEntity entity = repository.findFirstByOrderById();
		// Artifact-version rows that reference the property are deleted before the entry is
		// removed from the registry.
		List<ArtifactVersionPropertyRegistryEntryEntity> artifactversionEntryEntities = artifactVersionEntryRepository.findByPropertyExternalId(propertyId);
		artifactVersionEntryRepository.deleteAll(artifactversionEntryEntities);
		// Entries are matched on external id. An id not in the registry leaves the set unchanged,
		// but the registry is still saved.
		entity.getProperties().removeIf(property -> property.getExternalId().equals(propertyId));
		repository.save(entity);

	}

	public List<Artifact> fetchAssociatedArtifacts(String propertyRegistryId, String property) {
		List<ArtifactEntity> artifactEntityList = utilityService.fetchArtifactsAssociatedWithProperty(propertyRegistryId, property);
		// An empty result returns a new empty list without calling the artifact transformer.
		if(!artifactEntityList.isEmpty()) {
			return artifactTransformer.mapArtifacts(artifactEntityList);
		} else {
			return new ArrayList<>();
		}
	}

	@Override
	public PropertyRegistry findFirst() {
		// Reads the registry with the lowest id.
		PropertyRegistryEntity entity = repository.findFirstByOrderById();
		return transformer.mapOne(entity, false);
	}

	public Property findProperty(String propertyName) {
		PropertyRegistryEntity entity = repository.findFirstByOrderById();
		// The name is looked up only within the first registry; null when it is absent there.
		PropertyRegistryEntryEntity propertyRegistryEntryEntity = entryRepository.findByPropertyRegistryExternalIdAndName(entity.getExternalId(), propertyName);
		if (null != propertyRegistryEntryEntity) {
			return transformer.mapProperty(propertyRegistryEntryEntity);
		}
		return null;
	}

	public PropertyRegistry getProperties(String propertyRegistryId, Property searchCriteria, PaginationControl paginationControl) {
		List<PropertyRegistryEntryEntity> propertyRegistryEntries = utilityService.getProperties(propertyRegistryId, searchCriteria, paginationControl);
		// Builds a new registry model from the id and sets only the requested page of entries on
		// it.
		PropertyRegistry propertyRegistry = new PropertyRegistry(propertyRegistryId);
		propertyRegistry.setProperties(transformer.mapPropertiesList(propertyRegistryEntries));
		return propertyRegistry;
	}

	public Integer getPropertiesCount(String propertyRegistryId, Property searchCriteria) {
		// Counts with the same registry and criteria as getProperties, but without paging.
		return utilityService.getPropertiesCount(propertyRegistryId, searchCriteria);
	}

}
