/*
 * Stores and looks up user preferences through the injected repository, with the transformer
 * converting between model and JPA entity in both directions. Writes map the model to an entity,
 * save it and map the saved entity back, so callers get the values as stored. Lookups go by
 * external id, by name, or by name plus user id. The class is transactional and carries the
 * AutoMapJPAException annotation.
 */
package com.tortara.fusioncloud.administration.persistence.jpa;

import com.tortara.fusioncloud.administration.model.UserPreference;
import com.tortara.fusioncloud.administration.persistence.UserPreferencePersistenceService;
import com.tortara.fusioncloud.administration.persistence.jpa.entity.UserPreferenceEntity;
import com.tortara.fusioncloud.administration.persistence.jpa.mapping.UserPreferenceTransformer;
import com.tortara.fusioncloud.administration.persistence.jpa.repository.UserPreferenceRepository;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

/**
 * User preference persistence service for interaction with the database.
 * 
 * 
 */
@Service
@Transactional
@AutoMapJPAException
public class UserPreferencePersistenceServiceImpl implements UserPreferencePersistenceService {

	@Autowired
	private UserPreferenceRepository repository;

	@Autowired
	private UserPreferenceTransformer transformer;
	
	@Override
	public UserPreference create(UserPreference model) {
		UserPreferenceEntity entity = transformer.mapOne(model, false);

		// A freshly mapped entity is expected to have no database id. One that carries an id is
		// treated as already existing and rejected with DuplicateKeyException, so create never
		// overwrites a record.
		if (entity.getId() != null) {
			throw new DuplicateKeyException("A record already exists with the same id with name=" + entity.getName());
		}
		entity = repository.save(entity);
		return transformer.mapOne(entity);
	}

	@Override
	public UserPreference patch(String id, UserPreference model) {
		// The id from the argument replaces any id in the model before mapping. If the mapping
		// yields null, or an entity with no database id, the method returns null and saves
		// nothing.
		model.setId(id);

		UserPreferenceEntity entity = transformer.mapOne(model, true);
		if (entity == null || entity.getId() == null) {
			return null;
		}

		entity = repository.save(entity);
		model = transformer.mapOne(entity);
		return model;
	}

	@Override
	public UserPreference findOne(String id, String... dataFilters) {
		UserPreferenceEntity entity = repository.findByExternalId(id);

		if (entity != null) {
			return transformer.mapOne(entity, dataFilters);
		}

		return null;
	}

	public UserPreference findOne(String id) {
		return transformer.mapOne(repository.findByExternalId(id));
	}

	/**
	 * When several preferences share a name, only the first match is returned; an empty list gives
	 * null.
	 */
	public UserPreference findByName(String name) {
		List<UserPreferenceEntity> entity = repository.findByName(name);

		if (entity.size() > 0) {
			UserPreferenceEntity userPrefEntity = entity.get(0);

			if (userPrefEntity != null) {
				return transformer.mapOne(userPrefEntity);
			}
		}

		return null;
	}

	/**
	 * Matches on both name and user id and, like findByName, returns the first hit or null.
	 */
	public UserPreference findByNameAndUserId(String name, String userId) {
		List<UserPreferenceEntity> entity = repository.findByNameAndUserId(name, userId);

		if (entity.size() > 0) {
			UserPreferenceEntity entityD = entity.get(0);

			if (entityD != null) {
				return transformer.mapOne(entityD);
			}
		}

		return null;
	}

	public List<UserPreference> query(String... dataFilters) {
		List<UserPreferenceEntity> entities = repository.findAll();
		return transformer.mapList(entities, dataFilters);
	}

	@Override
	public UserPreference update(String id, UserPreference model) {
		// Same flow as patch, except that the transformer is called with false instead of true.
		model.setId(id);

		UserPreferenceEntity entity = transformer.mapOne(model, false);
		if (entity == null || entity.getId() == null) {
			return null;
		}

		entity = repository.save(entity);
		model = transformer.mapOne(entity);
		return model;
	}

	/**
	 * Deleting an id that has no stored entity does nothing and raises no error.
	 */
	public void delete(String id, boolean hard) {
		UserPreferenceEntity entity = repository.findByExternalId(id);
		if (entity != null) {
			repository.delete(entity);
		}
	}

	/**
	 * Ids without a stored entity are skipped, and the rest go to a single deleteInBatch call;
	 * when none are found, the repository is not called.
	 */
	public void deleteAll(List<UserPreference> models) {
		List<UserPreferenceEntity> entities = new ArrayList<>();
		for (UserPreference model : models) {
			UserPreferenceEntity entity = repository.findByExternalId(model.getId());
			if (entity != null) {
				entities.add(entity);
			}
		}

		if (entities.size() > 0) {
			repository.deleteInBatch(entities);
		}
	}

}
