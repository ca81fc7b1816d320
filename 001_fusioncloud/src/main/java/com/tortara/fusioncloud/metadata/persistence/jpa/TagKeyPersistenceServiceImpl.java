/*
 * Persists tag keys through JPA with create, read, update, patch, status change and delete.
 * Deletion has two levels: a hard delete removes the row, while a soft delete goes through
 * updateStatus and marks the key RETIRED. The hard path and updateStatus throw
 * PlatformRuntimeException with code MYST1010 when no key has the given external id.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.persistence.TagKeyPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagKeyEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.TagKeyTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.TagKeyRepository;
import com.tortara.fusioncloud.metadata.tags.model.TagKey;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class TagKeyPersistenceServiceImpl implements TagKeyPersistenceService {

	@Autowired
	private TagKeyRepository repository;

	@Autowired
	private TagKeyTransformer transformer;

	@Override
	public TagKey create(TagKey model) {
		// An entity that maps with an id already set is rejected as a duplicate; otherwise it is
		// saved, and the input model is returned.
		TagKeyEntity entity = this.transformer.mapOne(model, false);

		if (entity.getId() == null) {
			entity = this.repository.save(entity);
		} else {
			throw new DuplicateKeyException("A record already exists with the same id");
		}

		return model;
	}

	public List<TagKey> query(String... dataFilters) {
		List<TagKeyEntity> entities = repository.findAll();
		return this.transformer.mapList(entities);
	}

	@Override
	public TagKey findOne(String id, String... dataFilters) {
		TagKeyEntity entity = this.repository.findByExternalId(id);
		if (entity != null) {
			return this.transformer.mapOne(entity);
		}
		return null;
	}

	@Override
	public TagKey update(String id, TagKey model) {
		// The path id overrides the body's id. The input model is returned, not the saved state.
		model.setId(id);

		TagKeyEntity entity = this.transformer.mapOne(model, false);
		entity = this.repository.save(entity);

		return model;
	}

	@Override
	public TagKey patch(String id, TagKey model) {
		// Patch maps with the flag set to true and, unlike update, returns the saved entity mapped
		// back.
		model.setId(id);

		TagKeyEntity entity = this.transformer.mapOne(model, true);
		entity = this.repository.save(entity);
		model = this.transformer.mapOne(entity);

		return model;
	}

	public void updateStatus(String id, EntityState newStatus) {
		// The status is set on the loaded entity and saved; no other field is touched.
		TagKeyEntity entity = this.repository.findByExternalId(id);
		if (entity == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Tag key with ID - {0} not found", new Object[] { id });
		}
		entity.setStatus(newStatus);
		this.repository.save(entity);

	}

	public void delete(String id, boolean hard) {
		if (hard) {
			TagKeyEntity entity = this.repository.findByExternalId(id);
			if (entity == null) {
				throw new PlatformRuntimeException("MYST1010", null, "Tag key with ID - {0} not found", new Object[] { id });
			}
			this.repository.delete(entity);
		} else {
			// A soft delete keeps the row and sets it RETIRED, which also fails with MYST1010 for
			// an unknown id.
			this.updateStatus(id, EntityState.RETIRED);
		}
	}
}
