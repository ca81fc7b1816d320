/*
 * Persists roles through RoleRepository and RoleTransformer, and hands searches and per-workspace
 * role lookups to RoleUtilityService. Deletion is soft unless hard is requested: a retired role
 * stays in the table but is left out of query. activate and deactivate switch the status between
 * ACTIVE and INACTIVE. create and update tell new records from existing ones by whether the mapped
 * entity carries an id, and patch differs from update only in passing true to the transformer.
 */
package com.tortara.fusioncloud.security.persistence.jpa;

import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.security.model.Role;
import com.tortara.fusioncloud.security.model.RoleSearchCriteria;
import com.tortara.fusioncloud.security.persistence.RolePersistenceService;
import com.tortara.fusioncloud.security.persistence.jpa.entity.RoleEntity;
import com.tortara.fusioncloud.security.persistence.jpa.mapping.RoleTransformer;
import com.tortara.fusioncloud.security.persistence.jpa.repository.RoleRepository;
import com.tortara.fusioncloud.security.persistence.jpa.repository.internal.RoleUtilityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class RolePersistenceServiceImpl implements RolePersistenceService {

	@Autowired
	private RoleRepository repository;

	@Autowired
	private RoleTransformer transformer;
	
	@Autowired
	private RoleUtilityService roleUtilityService;

	@Override
	public Role create(Role model) {
		// An id on the mapped entity marks an existing record, and the exception reports that
		// record's status, for example status=RETIRED when recreating a soft-deleted role.
		RoleEntity entity = transformer.mapOne(model, false);
		if (entity.getId() == null) {
			entity = repository.save(entity);
			return transformer.mapOne(entity);
		} else {
			throw new DuplicateKeyException("A record already exists with the same id with status=" + entity.getStatus().name());
		}
	}

	@Override
	public List<Role> query(String... dataFilters) {
		// Only retired roles are excluded; inactive ones are still listed.
		List<RoleEntity> entities = repository.findByStatusNot(EntityState.RETIRED);
		return transformer.mapList(entities, dataFilters);
	}

	@Override
	public Role findOne(String id, String... dataFilters) {
		RoleEntity entity = repository.findByExternalId(id);
		if (entity != null) {
			return transformer.mapOne(entity, dataFilters);
		}
		return null;
	}

	@Override
	public Role update(String id, Role model) {
		model.setId(id);
		RoleEntity entity = transformer.mapOne(model, false);
		// Without an id the update is skipped and null is returned, so update never inserts a new
		// role.
		if (entity != null && entity.getId() != null) {
			entity = repository.save(entity);
			model = transformer.mapOne(entity);
			return model;
		}
		return null;
	}

	@Override
	public Role patch(String id, Role model) {
		model.setId(id);
		RoleEntity entity = transformer.mapOne(model, true);
		if (entity != null && entity.getId() != null) {
			entity = repository.save(entity);
			model = transformer.mapOne(entity);
			return model;
		}
		return null;
	}

	@Override
	public void delete(String id, boolean hard) {
		RoleEntity entity = repository.findByExternalId(id);
		if (entity != null) {
			if (hard) {
				repository.delete(entity);
			} else {
				// A soft delete only sets RETIRED, so the role drops out of query but is still
				// returned by findOne.
				entity.setStatus(EntityState.RETIRED);
				repository.save(entity);
			}
		}

	}

	@Override
	public List<Role> search(RoleSearchCriteria criteria) {
		List<RoleEntity> roles = roleUtilityService.findRoles(criteria);
		return transformer.mapList(roles);
	}
	
	@Override
	public Map<String, Map<String, Role>> findWorkspaceRolesForUser(String userSystemId) {
		Map<String, Set<RoleEntity>> entitiesMap = roleUtilityService.findWorkspaceRolesForUser(userSystemId);
		// The result maps each workspace key to a map from role id to role; a workspace with a
		// null role set still gets an empty inner map, and roles sharing an id collapse into one
		// entry.
		Map<String, Map<String, Role>> targetWorkspaceRolesMap = new HashMap<>();
		for (Map.Entry<String, Set<RoleEntity>> workspaceEntry : entitiesMap.entrySet()) {
			Map<String, Role> targetRolesMap = new HashMap<>();
			Set<RoleEntity> roleEntities = entitiesMap.get(workspaceEntry.getKey());
			List<RoleEntity> roleEntitiesList = new ArrayList<>();
			if (roleEntities != null) {
				roleEntitiesList.addAll(roleEntities);
			}
			List<Role> roleList = transformer.mapList(roleEntitiesList);
			for (Role role : roleList) {
				targetRolesMap.put(role.getId(), role);
			}
			targetWorkspaceRolesMap.put(workspaceEntry.getKey(), targetRolesMap);
		}
		return targetWorkspaceRolesMap;
	}

	@Override
	public void activate(String id) {
		// An unknown id is ignored without error, as in deactivate.
		RoleEntity role = repository.findByExternalId(id);
		if (role != null) {
			role.setStatus(EntityState.ACTIVE);
			repository.save(role);
		}
	}

	@Override
	public void deactivate(String id) {
		RoleEntity role = repository.findByExternalId(id);
		if (role != null) {
			role.setStatus(EntityState.INACTIVE);
			repository.save(role);
		}
	}

	@Override
	public Role findByName(String name) {
		RoleEntity entity = repository.findByName(name);
		if (entity != null) {
			return transformer.mapOne(entity);
		}
		return null;
	}

	@Override
	public List<Role> saveAll(List<Role> roles) {
		// Every role is mapped with the false flag and all of them are saved in one saveAll call.
		List<RoleEntity> entities = transformer.mapEntities(roles, false);
		entities = repository.saveAll(entities);
		return transformer.mapList(entities);
	}
}
