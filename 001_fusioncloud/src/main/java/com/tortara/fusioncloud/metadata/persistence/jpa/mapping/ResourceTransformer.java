/*
 * Translates resources between API models and JPA entities, together with their workspace links
 * and environment type. Going to the entity, it finds or creates the resource entity and attaches
 * it to the owning base entity. It copies only the fields the model sets, so partial updates leave
 * the rest alone, and it rebuilds the workspace links in place, falling back to a default
 * workspace when neither side has any. Going to the model, it runs the Dozer resource mapping,
 * then adds workspaces and the environment type when the filters ask for them.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.ResourceEntityBase;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.EnvironmentTypeRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.ResourceRepository;
import com.tortara.fusioncloud.model.Resource;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.workspace.model.Workspace;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.entity.WorkspaceResourceEntity;
import com.tortara.fusioncloud.workspace.persistence.jpa.mapping.WorkspaceTransformer;
import com.tortara.fusioncloud.workspace.persistence.jpa.repository.WorkspaceRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Map Resource and ResourceEntity objects to each other.
 */

@Component
public class ResourceTransformer {

	@Autowired
	private WorkspaceRepository workspaceRepository;

	@Autowired
	private ResourceRepository resourceRepository;

	@Autowired
	private WorkspaceTransformer workspaceTransformer;

	@Autowired
	private EnvironmentTypeRepository environmentTypeRepository;

	@Autowired
	private EnvironmentTypeTransformer environmentTypeTransformer;

	/**
	 * Base name for the Dozer mapping id used when reading entities.
	 */
	private static String MAPPING_ENTITY = "resource";
	/**
	 * External id of the workspace a resource is placed in when neither the model nor the entity
	 * lists any workspaces.
	 */
	private static final String DEFAULT_WORKSPACE = "6fafeb5a-0bcb-4683-8f57-e287ea7eebaf";

	@Autowired
	private Mapper dozerMapper;

	///////////////////////////////////////////////////////////////////////
	// === METHODS: Model to Entity ======================================
	///////////////////////////////////////////////////////////////////////

	public ResourceEntity mapResource(Resource resource, ResourceEntityBase resourceEntityBase) {
		// The mapping might be performed against a new entity, a new model or an existing one, and based on different fields
		ResourceEntity targetResourceEntity = resourceEntityBase.getResourceEntity();
		// The entity is resolved in order: the one already attached to the base, then a stored one
		// with the same external id and type, then a new one typed from the model. The base ends
		// up pointing at whichever was found or created.
		if (targetResourceEntity == null) {
			targetResourceEntity = resourceRepository.findByExternalIdAndType(resource.getId(), resource.getResourceType());
			if (targetResourceEntity == null) {
				targetResourceEntity = new ResourceEntity();
				resourceEntityBase.setResourceEntity(targetResourceEntity);
				targetResourceEntity.setType(resource.getResourceType());
			} else {
				resourceEntityBase.setResourceEntity(targetResourceEntity);
			}
		}

		// Special manual case for partial updates and default workspace
		if (resource.getId() != null) {
			// Each field is copied only when non-null, so a model carrying just a name renames the
			// resource without clearing its status or description.
			targetResourceEntity.setExternalId(resource.getId());
		}
		if (resource.getName() != null) {
			targetResourceEntity.setName(resource.getName());
		}
		if (resource.getStatus() != null) {
			targetResourceEntity.setStatus(resource.getStatus());
		}
		if (resource.getDescription() != null) {
			targetResourceEntity.setDescription(resource.getDescription());
		}
		if (resource.getEnvironmentType() != null){
			// The environment type is resolved to its stored entity using only the model's id.
			targetResourceEntity.setEnvironmentType(environmentTypeRepository.findByExternalId(resource.getEnvironmentType().getId()));
		}
		// Only a resource with no workspaces on either side gets the default, and that workspace
		// is written onto the caller's model. A model with null workspaces for an entity that
		// already has links leaves those links untouched.
		if (resource.getWorkspaces() == null && targetResourceEntity.getWorkspaceResources() == null) {
			Set<Workspace> workspaces = new HashSet<Workspace>();
			WorkspaceEntity defaultWorkspace = workspaceRepository.findByExternalId(DEFAULT_WORKSPACE);
			workspaces.add(workspaceTransformer.mapOne(defaultWorkspace));
			resource.setWorkspaces(workspaces);
		}

		if (resource.getWorkspaces() != null) {
			mapWorkspaces(resource, targetResourceEntity);
		}

		return targetResourceEntity;
	}

	/**
	 * Each workspace in the model reuses the entity's existing link for that id, or gets a new
	 * link to the stored workspace. Links to workspaces missing from the model are dropped; for
	 * example, existing {A, B} and model {B, C} give B reused and C new.
	 */
	private void mapWorkspaces(Resource resource, ResourceEntity resourceEntity) {
		Set<Workspace> workspaces = resource.getWorkspaces();
		Set<WorkspaceResourceEntity> workspaceResourceEntities = new HashSet<>();
		if (workspaces != null) {
			for (Workspace workspace : workspaces) {
				WorkspaceResourceEntity matchingWorkspaceResource = resourceEntity.findWorkspaceResource(workspace.getId());
				if (matchingWorkspaceResource == null) {
					matchingWorkspaceResource = new WorkspaceResourceEntity();

					WorkspaceEntity workspaceEntity = workspaceRepository.findByExternalId(workspace.getId());
					matchingWorkspaceResource.setWorkspace(workspaceEntity);
					matchingWorkspaceResource.setResource(resourceEntity);
				}
				workspaceResourceEntities.add(matchingWorkspaceResource);
			}
		}

		// Refill the existing collection rather than replacing it with a new one
		resourceEntity.setWorkspaceResources(CollectionUtility.clearAndFill(resourceEntity.getWorkspaceResources(), workspaceResourceEntities));
	}

	///////////////////////////////////////////////////////////////////////
	// === METHODS: Entity to Model ======================================
	///////////////////////////////////////////////////////////////////////

	public Resource mapResource(ResourceEntityBase resourceEntityBase, Resource resource, String... dataFilters) {
		// Maps the attached entity with workspaces and environment type included. With no attached
		// entity, the given resource comes back as is, which may be null.
		if (resourceEntityBase.getResourceEntity() != null) {
			return mapResource(resourceEntityBase.getResourceEntity(), resource, "workspace", "environmentType");
		} else {
			// There is no resource to map
			return resource;
		}
	}

	public Resource mapResource(ResourceEntity resourceEntity, Resource resource, String... dataFilters) {
		if (resource == null) {
			// A null target is built from the entity's type, so callers may pass null.
			resource = new Resource(resourceEntity.getType());
		}
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
		dozerMapper.map(resourceEntity, resource, mapId);
		if (FilterHelper.hasFilter(dataFilters, "workspace")) {
			Set<WorkspaceResourceEntity> workspaceResources = resourceEntity.getWorkspaceResources();
			// Collecting into a set keeps each workspace once before it goes to the workspace
			// transformer.
			Set<WorkspaceEntity> workspaceEntities = new HashSet<>();
			if (workspaceResources != null) {
				for (WorkspaceResourceEntity workspaceResource : workspaceResources) {
					workspaceEntities.add(workspaceResource.getWorkspace());
				}
			}
			resource.setWorkspaces(new HashSet<Workspace>(workspaceTransformer.mapList(new ArrayList<WorkspaceEntity>(workspaceEntities))));
		}
		// Added only when requested and present on the entity; otherwise the model keeps whatever
		// environment type it already had.
		if (FilterHelper.hasFilter(dataFilters, "environmentType") && resourceEntity.getEnvironmentType() != null) {
			resource.setEnvironmentType(environmentTypeTransformer.mapOne(resourceEntity.getEnvironmentType()));
		}
		return resource;
	}

	public List<Resource> mapResources(List<ResourceEntity> sourceResourceEntities) {
		List<Resource> targetResources = new ArrayList<>();
		for (ResourceEntity sourceResourceEntity : sourceResourceEntities) {
			// Each entity gets a fresh model of its own type, mapped with workspaces and
			// environment type.
			Resource targetResource = new Resource(sourceResourceEntity.getType());
			targetResource = mapResource(sourceResourceEntity, targetResource, "workspace", "environmentType");
			targetResources.add(targetResource);
		}
		return targetResources;
	}
}
