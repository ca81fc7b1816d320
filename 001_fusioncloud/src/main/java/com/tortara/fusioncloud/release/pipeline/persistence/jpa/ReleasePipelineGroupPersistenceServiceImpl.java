/*
 * Stores release pipeline groups by mapping models to entities, saving through the repository and
 * mapping the saved entity back, so create and update return what was persisted. Guava
 * preconditions reject blank names and ids with IllegalArgumentException before any database call.
 * Deletion happens only in hard mode and wraps any failure in a PersistenceException.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.exception.persistence.PersistenceException;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.persistence.ReleasePipelineGroupPersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineGroup;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineGroupEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.ReleasePipelineGroupTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineGroupRepository;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class ReleasePipelineGroupPersistenceServiceImpl implements ReleasePipelineGroupPersistenceService {

	@Autowired
	ReleasePipelineGroupRepository repository;

	@Autowired
	ReleasePipelineGroupTransformer transformer;

	@Override
	public ReleasePipelineGroup create(ReleasePipelineGroup model) {
		// A null or empty name fails here. A null model throws NullPointerException on getName
		// first.
		Preconditions.checkArgument(StringUtils.isNotEmpty(model.getName()));
		ReleasePipelineGroupEntity releasePipelineGpEntity = transformer.mapOne(model);
		releasePipelineGpEntity = repository.save(releasePipelineGpEntity);
		ReleasePipelineGroup releasePipelineGp = transformer.mapOne(releasePipelineGpEntity);
		return releasePipelineGp;
	}

	public List<ReleasePipelineGroup> query(String... dataFilters) {
		List<ReleasePipelineGroupEntity> releasePipelineGpEntities = repository.findAll();
		return transformer.mapList(releasePipelineGpEntities);
	}

	@Override
	public ReleasePipelineGroup findOne(String id, String... dataFilters) {
		Preconditions.checkArgument(StringUtils.isNotEmpty(id));
		ReleasePipelineGroupEntity releasePipelineGpEntity = repository.findByExternalId(id);
		// The lookup result goes to the transformer as is, including null when no group has this
		// external id.
		return transformer.mapOne(releasePipelineGpEntity);
	}

	@Override
	public ReleasePipelineGroup update(String id, ReleasePipelineGroup model) {
		Preconditions.checkArgument(StringUtils.isNotEmpty(id));
		Preconditions.checkArgument(null != model);
		// The id argument overrides any id on the model, so the save targets that group.
		model.setId(id);
		ReleasePipelineGroupEntity releasePipelineGpEntity = transformer.mapOne(model);
		releasePipelineGpEntity = repository.save(releasePipelineGpEntity);
		return transformer.mapOne(releasePipelineGpEntity);
	}

	@Override
	public ReleasePipelineGroup patch(String id, ReleasePipelineGroup model) {
		throw new UnsupportedOperationException("We wont support patching as of now");
	}

	public void delete(String id, boolean hard) {
		Preconditions.checkArgument(StringUtils.isNotEmpty(id));
		// A soft delete (hard false) returns without touching the database.
		if (hard) {
			try {
				ReleasePipelineGroupEntity releasePipelineGpEntity = repository.findByExternalId(id);
				repository.delete(releasePipelineGpEntity);
			} catch (Exception e) {
				throw new PersistenceException("MYST1004", e,
						"Failed to delete release pipeline group");
			}
		}
	}

}
