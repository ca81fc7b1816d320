/*
 * Stores tag contexts through JPA and supports only creating and listing them. findOne, update,
 * patch and delete each throw UnsupportedOperationException, so a context can't be read singly,
 * changed or removed through this service.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.tortara.fusioncloud.metadata.persistence.TagContextPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.TagContextEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.TagContextTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.TagContextRepository;
import com.tortara.fusioncloud.metadata.tags.model.TagContext;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class TagContextPersistenceServiceImpl implements TagContextPersistenceService {

	@Autowired
	private TagContextRepository repository;

	@Autowired
	private TagContextTransformer transformer;

	@Override
	public TagContext create(TagContext model) {
		// An entity that maps with an id already set is rejected with DuplicateKeyException.
		// Otherwise it is saved as a new row, and the input model is returned unchanged.
		TagContextEntity entity = this.transformer.mapOne(model, false);

		if (entity.getId() == null) {
			entity = this.repository.save(entity);
		} else {
			throw new DuplicateKeyException("A record already exists with the same id");
		}

		return model;
	}

	public List<TagContext> query(String... dataFilters) {
		// Every context is read and mapped; this is the only read path here.
		List<TagContextEntity> entities = repository.findAll();
		return this.transformer.mapList(entities);
	}

	@Override
	public TagContext findOne(String id, String... dataFilters) {
		// Single-context lookup is rejected; contexts are read through query instead.
		throw new UnsupportedOperationException("findOne operation not applicable for tag contexts");
	}

	@Override
	public TagContext update(String id, TagContext model) {
		// Contexts cannot be replaced once written.
		throw new UnsupportedOperationException("Update operation not applicable for tag contexts");
	}

	@Override
	public TagContext patch(String id, TagContext model) {
		throw new UnsupportedOperationException("Patch operation not applicable for tag contexts");
	}

	public void delete(String id, boolean hard) {
		// Neither hard nor soft delete is available for contexts.
		throw new UnsupportedOperationException("Delete operation not applicable for tag contexts");
	}

}
