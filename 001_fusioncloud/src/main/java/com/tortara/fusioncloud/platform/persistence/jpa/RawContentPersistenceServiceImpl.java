/*
 * Persists raw content records and keeps a retention limit on artifacts that share a name. create
 * and findOne map between the domain object and the entity through the transformer and repository.
 * findArtifactToRetain selects the highest-id records of a name. deleteOlderArtifacts subtracts
 * that selection from all records of the name, unlinks each leftover record from its platform
 * instance action, and deletes the leftovers in one batch.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.RawContent;
import com.tortara.fusioncloud.platform.persistence.RawContentPersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformInstanceActionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.RawContentEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.RawContentTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformInstanceActionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.RawContentRepository;

import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class RawContentPersistenceServiceImpl implements RawContentPersistenceService {

	@Autowired
	private RawContentRepository rawContentRepository;

	@Autowired
	private RawContentTransformer rawContentTransformer;

	@Autowired
	private PlatformInstanceActionRepository actionRepository;

	@Override
	public RawContent create(RawContent model) {
		// The false flag selects a full mapping, and the returned object is mapped from the saved
		// entity.
		RawContentEntity entity = rawContentTransformer.mapOne(model, false);
		entity = rawContentRepository.save(entity);
		return rawContentTransformer.mapOne(entity);
	}

	public List<RawContent> query(String... dataFilters) {
		return null;
	}

	@Override
	public RawContent findOne(String id, String... dataFilters) {
		// The lookup is by external id, and the entity is mapped back without data filters.
		RawContentEntity entity = rawContentRepository.findByExternalId(id);
		return rawContentTransformer.mapOne(entity);
	}

	@Override
	public RawContent update(String id, RawContent model) {
		return null;
	}

	@Override
	public RawContent patch(String id, RawContent model) {
		return null;
	}

	public void delete(String id, boolean hard) {

	}

	/**
	 * Finds the latest artifacts with the given name that are to be retained,
	 * newest first by id.
	 */
	public List<RawContentEntity> findArtifactToRetain(String artifactName, int artifactsToRetain) {
		// Page 0, sized to the retain count and sorted by id descending, holds the records with
		// the highest ids. PageRequest.of throws IllegalArgumentException for a size below one.
		Pageable pageRequest = PageRequest.of(0, artifactsToRetain, Sort.Direction.DESC, "id");
		Page<RawContentEntity> pageEntities = rawContentRepository.findByName(artifactName, pageRequest);
		return pageEntities.getContent();
	}

	/**
	 * Deletes the older entity records, retaining only the given number of the
	 * latest ones.
	 */
	public void deleteOlderArtifacts(String artifactName, int artifactCountToRetain) {

		// Fetches the records with this name without a page request, so that they can be counted
		// against the limit.
		List<RawContentEntity> totalRecords = rawContentRepository.findByName(artifactName, null).getContent();
		// Nothing is deleted when the count is at or below the limit. For example, five records
		// with a limit of two keep the two highest ids and delete the other three.
		if (totalRecords.size() > artifactCountToRetain) {

			// The subtraction matches entities by equals, so the retained page must compare equal
			// to the same entities in the full list.
			List<RawContentEntity> entitiesToBeDeleted = ListUtils.subtract(totalRecords,
					findArtifactToRetain(artifactName, artifactCountToRetain));
			if (entitiesToBeDeleted != null) {

				// The action's support artifact reference is cleared and saved before the batch
				// delete, so that no action still refers to a deleted record.
				for (RawContentEntity entity : entitiesToBeDeleted) {
					PlatformInstanceActionEntity actionEntity = entity.getPlatformInstanceAction();
					actionEntity.setSupportArtifact(null);
					actionRepository.save(actionEntity);
				}
				// Removes all leftover records in a single batch operation.
				rawContentRepository.deleteInBatch(entitiesToBeDeleted);
			}
		}
	}
}
