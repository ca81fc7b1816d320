/*
 * Persists platform blueprints, their numbered versions and the service-template revisions within
 * a version. Blueprints are found by external id, and versions by blueprint plus version number.
 * findVersion and deleteVersion split their version string with PlatformUtility into a version
 * number and an optional revision number. PlatformBlueprintTransformer converts entities and
 * models; its boolean argument is true only on the patch paths. JPAExceptionAspect turns
 * DataAccessException, including the DuplicateKeyException from create, into
 * PlatformRuntimeException.
 */
package com.tortara.fusioncloud.platform.persistence.jpa;

import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.helper.PlatformUtility;
import com.tortara.fusioncloud.platform.persistence.PlatformBlueprintPersistenceService;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformBlueprintTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintVersionRepository;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.tosca.persistence.jpa.entity.ServiceTemplateRevisionEntity;
import com.tortara.fusioncloud.tosca.persistence.jpa.repository.ServiceTemplateRevisionRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@AutoMapJPAException
public class PlatformBlueprintPersistenceServiceImpl implements PlatformBlueprintPersistenceService {

	@Autowired
	private PlatformBlueprintRepository repository;
	
	@Autowired
	private PlatformBlueprintVersionRepository versionRepository;
	
	@Autowired
	private ServiceTemplateRevisionRepository revisionRepository;

	@Autowired
	private PlatformBlueprintTransformer transformer;

	/**
	 * Saves a PlatformBlueprint
	 */
	@Override
	public PlatformBlueprint create(PlatformBlueprint model) {
		PlatformBlueprintEntity platformBlueprintEntity = transformer.mapOne(model, false);
		// A mapped entity without an id is new. One that already carries an id makes create throw
		// DuplicateKeyException instead of overwriting, and the aspect maps that to its
		// duplicate-key code.
		if (platformBlueprintEntity.getId() == null) {
			
			// Persist parent first
			PlatformBlueprintEntity persistedPlatformBlueprintEntity = repository.save(platformBlueprintEntity);
			
			// Persist child
			PlatformBlueprintVersion currentVersion = model.getCurrentVersion();
			// Only a current version flagged as latest is stored; without one, the blueprint is
			// saved with no version. Passing the persisted entity selects the private overload.
			if (currentVersion != null && currentVersion.isLatest()) {
				upsertVersion(persistedPlatformBlueprintEntity, currentVersion.getVersionNumber(), currentVersion, false);
			}

			// The persisted parent already holds the new version, added in memory by
			// upsertVersion, when it is mapped back.
			return transformer.mapOne(persistedPlatformBlueprintEntity);
		} else {
			throw new DuplicateKeyException("A blueprint already exists with the same id");
		}
	}

	/**
	 * Finds and returns all PlatformBlueprint
	 */
	public List<PlatformBlueprint> query(String... dataFilters) {
		// No status condition is applied here, so blueprints soft-deleted by delete are loaded
		// too; dataFilters go on to mapList.
		List<PlatformBlueprintEntity> fetchedPlatformBlueprintEntities = repository.findAll();
		return transformer.mapList(fetchedPlatformBlueprintEntities, dataFilters);
	}

	/**
	 * Returns a PlatformBlueprint by ID
	 */
	@Override
	public PlatformBlueprint findOne(String id, String... dataFilters) {

		// A null or unknown id yields null instead of the not-found exception that delete and
		// findVersion throw.
		if (id != null) {

			PlatformBlueprintEntity platformBlueprintEntity = repository.findByExternalId(id);
			if (platformBlueprintEntity != null) {
				return transformer.mapOne(platformBlueprintEntity, dataFilters);
			}
		}

		return null;
	}

	/**
	 * Updates a PlatformBlueprint
	 */
	@Override
	public PlatformBlueprint update(String id, PlatformBlueprint model) {

		// The path id overrides any id in the body and is written into the caller's model.
		model.setId(id);

		// Update
		PlatformBlueprintEntity platformBlueprintEntity = transformer.mapOne(model, false);
		PlatformBlueprintEntity persistedPlatformBlueprintEntity = repository.save(platformBlueprintEntity);

		return transformer.mapOne(persistedPlatformBlueprintEntity);
	}

	/**
	 * Patches a PlatformBlueprint
	 */
	@Override
	public PlatformBlueprint patch(String id, PlatformBlueprint model) {
		
		// Same steps as update, except that the transformer is called with true, its patch mode.
		model.setId(id);

		// Patch
		PlatformBlueprintEntity platformBlueprintEntity = transformer.mapOne(model, true);
		PlatformBlueprintEntity persistedPlatformBlueprintEntity = repository.save(platformBlueprintEntity);

		return transformer.mapOne(persistedPlatformBlueprintEntity);
	}

	/**
	 * Deletes a PlatformBlueprint with the given ID
	 * 
	 * @param id
	 * @param hard
	 *            delete flag. Defaults to soft delete when passed with false value
	 */
	public void delete(String id, boolean hard) {
		
		// An unknown ID leaves this null and is reported as not found.
		PlatformBlueprintEntity platformBlueprintEntity = repository.findByExternalId(id);
		if (platformBlueprintEntity == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Blueprint with ID - {0} not found", new Object[] { id });
		}
		
		// Hard delete removes the row; soft delete keeps it and only sets its status to INACTIVE.
		if (hard) {
			repository.delete(platformBlueprintEntity);
		} else {
			
			platformBlueprintEntity.setStatus(EntityState.INACTIVE);
			repository.save(platformBlueprintEntity);
		}
	}

	/**
	 * Loads the blueprint by external id and saves it before delegating with patch false;
	 * patchVersion skips that save and passes true.
	 */
	public PlatformBlueprintVersion upsertVersion(String id, String versionNumber, PlatformBlueprintVersion blueprintVersion) {
		
		PlatformBlueprintEntity blueprintEntity = repository.findByExternalId(id);
		repository.save(blueprintEntity);
		return upsertVersion(blueprintEntity, versionNumber, blueprintVersion, false);
	}

	public PlatformBlueprintVersion findVersion(String id, String versionNumber, String... dataFilters) {
		
		// Only the parsed version number, without any revision part, is used to find the version
		// entity.
		PlatformInfo platformInfo = PlatformUtility.populateVersionAndRevision(versionNumber);
		PlatformBlueprintVersionEntity blueprintVersionEntity = getVersionEntity(id, platformInfo.getPbVersion().getVersionNumber());
		// The same check as requireVersion, done inline.
		if (blueprintVersionEntity == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Blueprint with ID - {0} and Version - {1} not found",
					new Object[] { id, platformInfo.getPbVersion().getVersionNumber() });
		}

		PlatformBlueprintVersion blueprintVersion = null;
		// Without a revision part, the version is mapped as it stands; with one, the mapping is
		// asked for that revision number.
		if (platformInfo.getPbRevisionNumber() == null) {
			
			blueprintVersion = transformer.mapVersion(blueprintVersionEntity, dataFilters);
		} else {
			
			blueprintVersion = transformer.mapVersion(blueprintVersionEntity, platformInfo.getPbRevisionNumber(), null, dataFilters);
		}
		
		return blueprintVersion;
	}

	public PlatformBlueprintVersion patchVersion(String id, String versionNumber, PlatformBlueprintVersion blueprintVersion) {
		
		PlatformBlueprintEntity blueprintEntity = repository.findByExternalId(id);
		return upsertVersion(blueprintEntity, versionNumber, blueprintVersion, true);
	}

	public void deleteVersion(String id, String versionNumber, boolean hard) {
		
		PlatformInfo platformInfo = PlatformUtility.populateVersionAndRevision(versionNumber);
		PlatformBlueprintVersionEntity blueprintVersionEntity = getVersionEntity(id, platformInfo.getPbVersion().getVersionNumber());
		// An unknown version fails with MYST1010 before anything is deleted.
		requireVersion(blueprintVersionEntity, id, platformInfo.getPbVersion().getVersionNumber());
		
		// With no revision part, the whole version is deleted, either hard or by marking it
		// INACTIVE. Otherwise only the named revision of the version's service template is
		// removed.
		if (platformInfo.getPbRevisionNumber() == null) {
			
			if (hard) {
				versionRepository.delete(blueprintVersionEntity);
			} else {
				
				blueprintVersionEntity.setVersionStatus(EntityState.INACTIVE);
				versionRepository.save(blueprintVersionEntity);
			}

		} else {
			
			// Removes the requested revision N. When N is the template's latest revision, the
			// highest revision below N becomes the latest. For example, N=3 of 3 makes revision 2
			// the latest.
			ServiceTemplateRevisionEntity revisionToBeDeleted = revisionRepository.findByServiceTemplateAndRevisionNumber(blueprintVersionEntity.getServiceTemplate(), platformInfo.getPbRevisionNumber());
			// This message reports the full versionNumber string, revision part included, while
			// the version check reports only the parsed version.
			if (revisionToBeDeleted == null) {
				throw new PlatformRuntimeException("MYST1010", null, "Blueprint with ID - {0} and Version - {1} not found",
						new Object[] { id, versionNumber });
			}
			// The predecessor is looked up before the delete, and the template is then repointed to
			// it before saving.
			ServiceTemplateRevisionEntity nextLatestRevision = revisionRepository.findFirstByServiceTemplateAndRevisionNumberLessThanOrderByRevisionNumberDesc(blueprintVersionEntity.getServiceTemplate(), platformInfo.getPbRevisionNumber());
			revisionRepository.delete(revisionToBeDeleted);
			// When the deleted revision is not the latest, the pointer stays as it is. Deleting
			// revision 1 when it is the only one finds no lower revision, so the pointer becomes
			// null.
			if (revisionToBeDeleted.equals(blueprintVersionEntity.getServiceTemplate().getLatestServiceTemplateRevision())) {
				blueprintVersionEntity.getServiceTemplate().setLatestServiceTemplateRevision(nextLatestRevision);
			}
			versionRepository.save(blueprintVersionEntity);
		}
		
	}
	
	/**
	 * Shared not-found guard used by deleteVersion, commitRevision and getCommittedRevisions.
	 */
	private void requireVersion(PlatformBlueprintVersionEntity versionEntity, String id, String versionNumber) {
		if (versionEntity == null) {
			throw new PlatformRuntimeException("MYST1010", null, "Blueprint with ID - {0} and Version - {1} not found",
					new Object[] { id, versionNumber });
		}
	}

	private PlatformBlueprintVersionEntity getVersionEntity(String id, String versionNumber) {
		
		PlatformBlueprintEntity blueprintEntity = repository.findByExternalId(id);
		// The version is looked up by the blueprint entity, so it must belong to that blueprint.
		return versionRepository.findByBlueprintAndVersionNumber(blueprintEntity, versionNumber);
	}
	
	private PlatformBlueprintVersion upsertVersion(PlatformBlueprintEntity blueprintEntity, String versionNumber, PlatformBlueprintVersion blueprintVersion, boolean patch) {
		
		// The version number is written into the caller's model before mapping, so the passed
		// value wins over any value in the body.
		blueprintVersion.setVersionNumber(versionNumber);
		PlatformBlueprintVersionEntity blueprintVersionEntity = transformer.mapVersion(blueprintEntity, blueprintVersion, patch);
		blueprintVersionEntity = versionRepository.save(blueprintVersionEntity);
		// The saved version is added to the parent's in-memory collection, so a later mapping of
		// the parent, as in create, sees it. The caller's model is returned, not a mapping of the
		// saved entity.
		blueprintEntity.addVersion(blueprintVersionEntity);
		return blueprintVersion;
	}

	public PlatformBlueprintVersion commitRevision(String id, String versionNumber, String commitMessage,
			String userId) {
		
		PlatformBlueprintEntity platformBlueprint = repository.findByExternalId(id);
		PlatformBlueprintVersionEntity pbVersion = versionRepository.findByBlueprintAndVersionNumber(platformBlueprint, versionNumber);
		requireVersion(pbVersion, id, versionNumber);
		// Only the template's latest revision is committed. With no template or no latest
		// revision, nothing changes and null is returned.
		if (pbVersion.getServiceTemplate() != null && pbVersion.getServiceTemplate().getLatestServiceTemplateRevision() != null) {
			pbVersion.getServiceTemplate().getLatestServiceTemplateRevision().setStatus(DesignState.COMMITTED);
			pbVersion.getServiceTemplate().getLatestServiceTemplateRevision().setComments(commitMessage);
			pbVersion.getServiceTemplate().getLatestServiceTemplateRevision().setCommitUser(userId);
			// The revision is reached through the loaded, managed version, so its changes are
			// flushed with the transaction; the saved version is mapped with the parent data
			// filter.
			PlatformBlueprintVersionEntity persistedPlatformBlueprintVersionEntity = versionRepository.save(pbVersion);
			return transformer.mapVersion(persistedPlatformBlueprintVersionEntity, "parent");
		}
		return null;
	}

	public List<EntityRevision> getCommittedRevisions(String id, String versionNumber) {
		PlatformBlueprintEntity platformBlueprint = repository.findByExternalId(id);
		PlatformBlueprintVersionEntity pbVersion = versionRepository.findByBlueprintAndVersionNumber(platformBlueprint, versionNumber);
		requireVersion(pbVersion, id, versionNumber);
		// Every revision of the version's service template is handed to mapRevisions.
		return transformer.mapRevisions(pbVersion.getServiceTemplate().getRevisions());
	}
}
