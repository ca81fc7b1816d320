/*
 * Persists custom actions and their versions and revisions through JPA repositories, and converts
 * between API models and entities with the transformer in both directions. An action is found by
 * its external id. A version is found by the action's external id, its version string and ACTIVE
 * status, so a retired version drops out of every lookup here that uses that query. Writing a
 * version or revision saves the child first, then points the parent's latest-version or
 * latest-revision link at it and saves the parent. Both writes sit in the class-wide transaction,
 * so they commit or roll back together. A soft version delete goes back through upsertVersion with
 * RETIRED status.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.metadata.persistence.MystCustomActionPersistenceService;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionRevisionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.MystCustomActionVersionEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.MystCustomActionTransformer;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.MystCustomActionRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.MystCustomActionRevisionRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.MystCustomActionVersionRepository;
import com.tortara.fusioncloud.metadata.persistence.jpa.repository.internal.MystCustomActionUtilityService;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class MystCustomActionPersistenceServiceImpl implements MystCustomActionPersistenceService {

	@Autowired
	private MystCustomActionRepository repository;

	@Autowired
	private MystCustomActionVersionRepository mcaVersionRepository;

	@Autowired
	private MystCustomActionRevisionRepository mcaRevisionRepository;

	@Autowired
	private MystCustomActionTransformer transformer;

	/**
	 * Runs the criteria-and-pagination search and the revision lookups by action, version and
	 * revision number.
	 */
	@Autowired
	private MystCustomActionUtilityService utilityService;

	@Override
	public MystCustomAction create(MystCustomAction model) {
		// A model that maps to an entity already carrying an id is rejected as a duplicate; only
		// an entity without an id is saved as a new row. The caller's own model is returned, and
		// the saved entity is not mapped back.
		MystCustomActionEntity customActionEntity = this.transformer.mapOne(model, false);

		if (customActionEntity.getId() == null) {
			customActionEntity = this.repository.save(customActionEntity);
		} else {
			throw new DuplicateKeyException("A record already exists with the same id");
		}

		return model;
	}

	public List<MystCustomAction> query(String... dataFilters) {
		// Loads every action and lets the transformer apply the data filters while mapping.
		List<MystCustomActionEntity> customActionEntities = this.repository.findAll();
		return this.transformer.mapList(customActionEntities, dataFilters);
	}

	@Override
	public MystCustomAction findOne(String id, String... dataFilters) {
		// Looks the action up by its external id, not its database key; null when there is none.
		MystCustomActionEntity entity = this.repository.findByExternalId(id);
		if (entity != null) {
			return this.transformer.mapOne(entity, dataFilters);
		}
		return null;
	}

	@Override
	public MystCustomAction update(String id, MystCustomAction model) {
		// The path id overrides any id in the body, so the transformer maps onto that record. The
		// saved entity is mapped back with the "content" and "versions" filters.
		model.setId(id);

		MystCustomActionEntity entity = this.transformer.mapOne(model, false);
		if (entity != null) {
			entity = this.repository.save(entity);
			return this.transformer.mapOne(entity, "content", "versions");
		}

		// Reached only when the transformer yields no entity; the input model is then returned and
		// nothing is saved.
		return model;
	}

	@Override
	public MystCustomAction patch(String id, MystCustomAction model) {
		// Same id override as update, but mapped with the flag set to true. The input model is
		// returned rather than the saved state.
		model.setId(id);

		MystCustomActionEntity entity = this.transformer.mapOne(model, true);
		entity = this.repository.save(entity);

		return model;
	}

	public void delete(String id, boolean hard) {
		// Only a hard delete removes the row; with hard false this method writes nothing.
		MystCustomActionEntity entity = this.repository.findByExternalId(id);
		if (hard) {
			this.repository.delete(entity);
		}
	}

	public List<MystCustomAction> findByTypes(List<CustomActionType> types) {
		List<MystCustomActionEntity> entities = null;
		// Matches actions whose type is any one of the given types.
		entities = this.repository.findByTypeIn(types);

		return this.transformer.mapList(entities);
	}

	/**
	 * @see com.tortara.fusioncloud.metadata.persistence.MystCustomActionPersistenceService#getCustomActions(com.tortara.fusioncloud.metadata.model.ActionSearchCriteria, com.tortara.fusioncloud.model.PaginationControl)
	 */
	public List<MystCustomAction> getCustomActions(ActionSearchCriteria actionSearchCriteria,
			PaginationControl paginationControl) {
		// Search and paging are done by the utility service. A null result from it is passed on as
		// null rather than as an empty list.
		List<MystCustomActionEntity> actions = utilityService.getCustomActions(actionSearchCriteria, paginationControl);
		if (null != actions) {
			return this.transformer.mapList(actions);
		}
		return null;
	}

	public MystCustomActionVersion upsertVersion(String id, MystCustomActionVersion customActionVersion) {
		// Defaulting to ACTIVE keeps a version written without a status visible to the
		// ACTIVE-filtered lookups. A soft delete passes RETIRED, and that status is kept.
		if (null == customActionVersion.getStatus()) {
			customActionVersion.setStatus(EntityState.ACTIVE);
		}
		// Guava's checkState throws IllegalStateException with the message when the id is missing
		// or no action has that external id.
		Preconditions.checkState(id != null, "Myst custom action id is required");
		MystCustomActionEntity mcaEntity = this.repository.findByExternalId(id);
		Preconditions.checkState(mcaEntity != null, "Myst custom action referenced by: " + id + " does not exist");

		MystCustomActionVersionEntity mcaVersionEntity = this.transformer.mapVersion(mcaEntity, customActionVersion, false);
		if (mcaVersionEntity != null) {
			// The version is saved before the parent points at it, so the parent's latest-version
			// link refers to a persisted row.
			mcaVersionEntity = this.mcaVersionRepository.save(mcaVersionEntity);
			mcaEntity.setLatestVersion(mcaVersionEntity);

			this.repository.save(mcaEntity);
		}

		return this.transformer.mapVersion(mcaVersionEntity, "parent");
	}

	public List<MystCustomActionVersion> findAllVersions(String mcaId) {
		// Only ACTIVE versions are read, in the order the derived query names (version
		// descending). The result is never null: it is an empty list when nothing matches.
		List<MystCustomActionVersionEntity> entities = this.mcaVersionRepository
				.findByMystCustomActionExternalIdAndStatusOrderByVersionDesc(mcaId, EntityState.ACTIVE);

		List<MystCustomActionVersion> mystCustomActionVersionInfos = new ArrayList<>();

		if (entities != null) {
			for (MystCustomActionVersionEntity mcaVersionEntity : entities) {
				mystCustomActionVersionInfos.add(this.transformer.mapVersion(mcaVersionEntity));
			}
		}

		return mystCustomActionVersionInfos;
	}

	public MystCustomActionVersion findVersion(String mcaId, String version) {
		// A RETIRED version is not found here and gives null, the same as a missing one.
		MystCustomActionVersionEntity entity = this.mcaVersionRepository
				.findByMystCustomActionExternalIdAndVersionAndStatus(mcaId, version, EntityState.ACTIVE);
		if (entity != null) {
			return this.transformer.mapVersion(entity, "parent");
		}
		return null;
	}

	public void deleteVersion(String mcaId, String version, boolean hard) {
		// If the version being deleted is the parent's latest and the parent has more than one
		// version, the element at index 1 of the parent's version list becomes latest first.
		// Example: with list [a, b, c] and a latest, deleting a makes b latest. The parent is
		// saved before the version row is deleted.
		if (hard) {
			MystCustomActionEntity mcaEntity = this.repository.findByExternalId(mcaId);
			MystCustomActionVersionEntity entity = this.mcaVersionRepository
					.findByMystCustomActionExternalIdAndVersionAndStatus(mcaId, version, EntityState.ACTIVE);
			Preconditions.checkState(entity != null, "Myst custom action version " + version + " of " + mcaId + " does not exist");

			if (entity.equals(mcaEntity.getLatestVersion()) && mcaEntity.getVersions().size() > 1) {
				mcaEntity.setLatestVersion(mcaEntity.getVersions().get(1));
				this.repository.save(mcaEntity);
			}
			this.mcaVersionRepository.delete(entity);
		} else {
			// A soft delete reads the active version, marks it RETIRED and writes it through
			// upsertVersion. After that, findVersion and findAllVersions no longer return it.
			MystCustomActionVersion mcaVersion = findVersion(mcaId, version);
			Preconditions.checkState(mcaVersion != null, "Myst custom action version " + version + " of " + mcaId + " does not exist");
			mcaVersion.setStatus(EntityState.RETIRED);
			this.upsertVersion(mcaId, mcaVersion);
		}
	}

	public MystCustomActionRevision createRevision(String mcaId, String version, MystCustomActionRevision revision) {
		// Revisions can only be added to an ACTIVE version of the action.
		MystCustomActionVersionEntity mcaVersionEntity = this.mcaVersionRepository
				.findByMystCustomActionExternalIdAndVersionAndStatus(mcaId, version, EntityState.ACTIVE);

		Preconditions.checkState(mcaVersionEntity != null, "Myst custom action version " + version + " of " + mcaId + " does not exist");
		MystCustomActionRevisionEntity latestRevisionEntity = mcaVersionEntity.getLatestRevision();

		// Revision numbers count per version. The next number is the latest revision's number plus
		// one, or 1 when there is no latest revision or it has no number. Example: latest revision
		// 4 gives 5.
		Integer lastRevisionNumber = (latestRevisionEntity != null && latestRevisionEntity.getRevisionNumber() != null)
				? latestRevisionEntity.getRevisionNumber() : null;

		Integer lastRevisionNumberPlusOne = (lastRevisionNumber == null) ? 1 : lastRevisionNumber + 1;

		MystCustomActionRevisionEntity newMcaRevisionEntity = new MystCustomActionRevisionEntity();
		newMcaRevisionEntity.setRevisionNumber(lastRevisionNumberPlusOne);
		newMcaRevisionEntity.setMystCustomActionVersion(mcaVersionEntity);
		newMcaRevisionEntity.setContent(revision.getContent());

		// From the second revision on, the mapped contents of the latest and new revisions are
		// compared. If they are equal, nothing is saved and the method returns null.
		if (lastRevisionNumberPlusOne > 1) {
			MystCustomActionRevision oldRevision = this.transformer.mapRevision(latestRevisionEntity);
			MystCustomActionRevision newRevision = this.transformer.mapRevision(newMcaRevisionEntity);
			if (oldRevision.getContent().equals(newRevision.getContent())) {
				// No changes since the last revision, do not save
				newMcaRevisionEntity = null;
			}
		}
		if (newMcaRevisionEntity != null) {
			// The revision is saved, then the version is pointed at it and saved, so the link that
			// findLatestRevision reads moves forward.
			mcaRevisionRepository.save(newMcaRevisionEntity);

			mcaVersionEntity.setLatestRevision(newMcaRevisionEntity);
			mcaVersionRepository.save(mcaVersionEntity);

			return this.transformer.mapRevision(newMcaRevisionEntity);
		} else {
			return null;
		}
	}

	public MystCustomActionRevision findRevision(String mcaId, String version, Integer revisionNumber) {
		// Null when the utility service finds no revision with that number under the action and
		// version.
		MystCustomActionRevisionEntity mcaRevisionEntity = this.utilityService.findOneMystCustomActionRevision(mcaId, version,
				revisionNumber);

		if (mcaRevisionEntity != null) {
			return this.transformer.mapRevision(mcaRevisionEntity, "parent");
		}

		return null;
	}

	public MystCustomActionRevision findLatestRevision(String mcaId, String version) {
		// Reads the version's latest-revision link rather than querying revisions. The result is
		// null if the version is missing or retired, or has no revision yet.
		MystCustomActionVersionEntity entity = this.mcaVersionRepository
				.findByMystCustomActionExternalIdAndVersionAndStatus(mcaId, version, EntityState.ACTIVE);
		if (entity != null && entity.getLatestRevision() != null) {
			return this.transformer.mapRevision(entity.getLatestRevision(), "parent");
		}
		return null;
	}

	public List<MystCustomActionRevision> findAllRevisions(String id, String version) {
		// A null result from the utility service is passed through as null.
		List<MystCustomActionRevisionEntity> mcaRevisionEntities = utilityService.findAllMystCustomActionRevisions(id,
				version);

		if (mcaRevisionEntities != null) {
			return this.transformer.mapRevisions(mcaRevisionEntities);
		}

		return null;
	}
}
