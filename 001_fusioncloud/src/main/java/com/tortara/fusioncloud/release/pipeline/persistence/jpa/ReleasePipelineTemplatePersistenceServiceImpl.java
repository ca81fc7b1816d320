/*
 * Persists release pipeline templates by mapping models to entities and saving them. Reads map
 * entities back, and query passes its data filters on to the transformer. Create and update return
 * the caller's model rather than re-mapping the saved entity. Delete acts only in hard mode.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa;

import com.tortara.fusioncloud.exception.persistence.PersistenceException;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.persistence.ReleasePipelineTemplatePersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipelineTemplate;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineTemplateEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.ReleasePipelineTemplateTransformer;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.ReleasePipelineTemplateRepository;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
@AutoMapJPAException
public class ReleasePipelineTemplatePersistenceServiceImpl implements ReleasePipelineTemplatePersistenceService {
	
	@Autowired
	private ReleasePipelineTemplateRepository repository;
	
	@Autowired
	private ReleasePipelineTemplateTransformer transformer;

	@Override
	public ReleasePipelineTemplate create(ReleasePipelineTemplate model) {
		ReleasePipelineTemplateEntity entity = transformer.mapOne(model);
		entity = repository.save(entity);
		// Returns the input model, so values assigned during save do not appear in the result.
		return model;
	}

	public List<ReleasePipelineTemplate> query(String... dataFilters) {		
		List<ReleasePipelineTemplateEntity> entities = repository.findAll();
		// Every template is loaded, and dataFilters are passed to the transformer's mapList along
		// with them.
		return transformer.mapList(entities, dataFilters);
	}

	@Override
	public ReleasePipelineTemplate findOne(String id, String... dataFilters) {
		ReleasePipelineTemplateEntity entity = repository.findByExternalId(id);
		if (entity != null) {
			return transformer.mapOne(entity);
		}
		// Returns null when no template has this external id.
		return null;
	}

	@Override
	public ReleasePipelineTemplate update(String id, ReleasePipelineTemplate model) {
		// The id argument replaces any id on the model before mapping.
		model.setId(id);
		ReleasePipelineTemplateEntity entity = transformer.mapOne(model);
		entity = repository.save(entity);
		return model;
	}

	@Override
	public ReleasePipelineTemplate patch(String id, ReleasePipelineTemplate model) {
		throw new UnsupportedOperationException("We wont support patching as of now");
	}

	public void delete(String id, boolean hard) {		
		if (hard) {
			try {
				ReleasePipelineTemplateEntity releasePipelineTemplateEntity = repository.findByExternalId(id);
				repository.delete(releasePipelineTemplateEntity);
			} catch (Exception e) {
				// A missing template or a repository failure is wrapped in a PersistenceException
				// coded MYST1004.
				throw new PersistenceException("MYST1004", e,
						"Failed to delete release pipeline template");
			}
		}
	}
}
