/*
 * Persists application blueprints, their versions and their revisions through Spring Data
 * repositories, using the blueprint transformer to convert models to JPA entities and back. Most
 * lookups ask the repositories only for ACTIVE records, so a soft delete that sets RETIRED hides a
 * record from them. Version upserts first resolve the active parent blueprint and fail fast when
 * it is absent. A revision freezes a version's artifact list into concrete artifact builds. It is
 * stored only when it is the first revision or differs from the latest one, and the version's
 * latest-revision link then moves to it.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa;

import com.google.common.base.Preconditions;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.exceptions.aop.AutoMapJPAException;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintUtilModel;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.ApplicationBlueprintTransformer;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintRevisionRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintVersionArtifactRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintVersionRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.internal.ABPQueryService;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;
import com.tortara.fusioncloud.release.persistence.ApplicationBlueprintPersistenceService;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.ReleasePipelineEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping.ReleasePipelineTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

/**
 * The class-level transaction wraps the public methods, so a multi-step write such as
 * createRevision, which saves a revision and then its version, is committed as one unit.
 */
@Service
@Transactional
@AutoMapJPAException
public class ApplicationBlueprintPersistenceServiceImpl implements
		ApplicationBlueprintPersistenceService {
	@Autowired
	private ApplicationBlueprintRepository abpRepository;

	@Autowired
	private ApplicationBlueprintTransformer abpTransformer;

	/**
	 * Query helper for lookups the derived repository methods do not cover: listing, search with
	 * paging, counts, artifact-based lookups, and revision and pipeline references.
	 */
	@Autowired
	private ABPQueryService applicationBlueprintUtilityService;

	@Autowired
	private ApplicationBlueprintVersionRepository abpVersionRepository;

	@Autowired
	private ApplicationBlueprintRevisionRepository applicationBlueprintRevisionRepository;

	@Autowired
	private ApplicationBlueprintVersionArtifactRepository applicationBlueprintVersionArtifactRepository;

	/**
	 * Resolves artifact builds when revisions are created and finds the blueprint versions tied to
	 * an artifact version.
	 */
	@Autowired
	private ArtifactUtilityService artifactUtilityService;

	@Autowired
	private ReleasePipelineTransformer releasePipelineTransformer;

	@Override
	public ApplicationBlueprint create(ApplicationBlueprint model) {
		// Only an ACTIVE blueprint with the same name blocks creation; a retired one does not, so
		// a name can be reused after a soft delete.
		ApplicationBlueprintEntity abpEntity = abpRepository.findByNameAndStatus(model.getName(), EntityState.ACTIVE);
		if (abpEntity != null){
			throw new DuplicateKeyException("A record already exists with the same name");
		}
		ApplicationBlueprintEntity applicationBlueprintEntity = abpTransformer
				.mapOne(model, false);
		ApplicationBlueprintEntity persistedApplicationBlueprintEntity = abpRepository
				.save(applicationBlueprintEntity);

		// The model is mapped from the entity the save returned, not from the input, with only the
		// "versions" filter.
		return abpTransformer.mapOne(persistedApplicationBlueprintEntity,
				"versions");
	}

	/**
	 * A null result from the helper yields an empty mutable list rather than null; otherwise every
	 * listed blueprint is mapped with the caller's data filters.
	 */
	public List<ApplicationBlueprint> query(String... dataFilters) {
		List<ApplicationBlueprintEntity> entities = applicationBlueprintUtilityService
				.findAllApplicationBlueprints();
		List<ApplicationBlueprint> applicationBlueprintInfos = new ArrayList<ApplicationBlueprint>();
		if (entities != null) {
			return abpTransformer.mapList(entities, dataFilters);
		}
		return applicationBlueprintInfos;
	}

	@Override
	public ApplicationBlueprint findOne(String id, String... dataFilters) {
		// Only an ACTIVE blueprint matches, so an unknown or retired id returns null.
		ApplicationBlueprintEntity entity = abpRepository.findByExternalIdAndStatus(id, EntityState.ACTIVE);
		abpVersionRepository.findByApplicationBlueprintExternalIdAndStatusOrderByVersion(id, EntityState.ACTIVE);
		if (entity != null) {
			return abpTransformer.mapOne(entity, "versions","workspace");
		}
		return null;
	}

	@Override
	public ApplicationBlueprint update(String id, ApplicationBlueprint model) {
		// The id argument overrides any id in the body, and the caller's model object is changed
		// in place.
		model.setId(id);
		// No ACTIVE lookup happens here; the entity comes straight from the transformer, and a
		// null from it makes the method return null.
		ApplicationBlueprintEntity entity = abpTransformer.mapOne(model, false);
		if (entity != null) {
			abpRepository.save(entity);
			return abpTransformer.mapOne(entity, "versions");
		}
		return null;
	}

	@Override
	public ApplicationBlueprint patch(String id, ApplicationBlueprint model) {
		model.setId(id);
		// Same flow as update, except that true is passed to the transformer's mapOne in place of
		// false.
		ApplicationBlueprintEntity entity = abpTransformer.mapOne(model, true);
		if (entity != null) {
			abpRepository.save(entity);
			return abpTransformer.mapOne(entity, "versions");
		}
		return null;
	}

	public void delete(String id, boolean hard) {
		// A hard delete removes the ACTIVE row. Otherwise the row is kept and marked RETIRED,
		// which hides it from the ACTIVE lookups in this class.
		if (hard) {
			ApplicationBlueprintEntity entity = abpRepository.findByExternalIdAndStatus(id, EntityState.ACTIVE);
			abpRepository.delete(entity);
		} else {
			retireABP(id, EntityState.RETIRED);
		}
	}

	public void retireABP(String id, EntityState newStatus) {
		// The id must name an ACTIVE blueprint; once its status changes, this lookup can no longer
		// find it.
		ApplicationBlueprintEntity entity = abpRepository.findByExternalIdAndStatus(id,EntityState.ACTIVE);
		entity.setStatus(newStatus);
		abpRepository.save(entity);
	}

	public ApplicationBlueprintVersion upsertVersion(String abpId,
			ApplicationBlueprintVersion abpVersion) {
		// A missing status defaults to ACTIVE on the caller's object before mapping, so a new
		// version is visible to the ACTIVE lookups.
		if (null == abpVersion.getStatus()) {
			abpVersion.setStatus(EntityState.ACTIVE);
		}
		// Guava's checkState throws IllegalStateException, so a null id or a missing or retired
		// parent blueprint aborts before anything is saved.
		Preconditions.checkState(abpId != null, "abp id required");
		ApplicationBlueprintEntity abpEntity = abpRepository.findByExternalIdAndStatus(abpId, EntityState.ACTIVE);
		Preconditions.checkState(abpEntity != null,
				"applicationBlueprint referenced by:" + abpId
						+ " does not exist");
		ApplicationBlueprintVersionEntity abpVersionEntity = abpTransformer
				.mapVersion(abpEntity, abpVersion, false);
		// The saved entity replaces the mapped one, so the returned model, mapped with only the
		// "parent" filter, reflects what the repository returned.
		abpVersionEntity = abpVersionRepository.save(abpVersionEntity);
		return abpTransformer.mapVersion(abpVersionEntity, "parent");
	}
	
	/**
	 * Same as the two-argument form, except that the pagination control is handed to mapVersion
	 * along with the parent and the version.
	 */
	public ApplicationBlueprintVersion upsertVersion(String abpId,
			ApplicationBlueprintVersion abpVersion, PaginationControl paginationControl) {
		if (null == abpVersion.getStatus()) {
			abpVersion.setStatus(EntityState.ACTIVE);
		}
		Preconditions.checkState(abpId != null, "abp id required");
		ApplicationBlueprintEntity abpEntity = abpRepository.findByExternalIdAndStatus(abpId, EntityState.ACTIVE);
		Preconditions.checkState(abpEntity != null,
				"applicationBlueprint referenced by:" + abpId
						+ " does not exist");
		ApplicationBlueprintVersionEntity abpVersionEntity = abpTransformer.mapVersion(abpEntity, abpVersion, paginationControl, false);
					
		abpVersionEntity = abpVersionRepository.save(abpVersionEntity);
		return abpTransformer.mapVersion(abpVersionEntity, "parent");
	}

	/**
	 * Every blueprint version that references the given artifact version gets a revision attempt
	 * unless its design state is FINAL. Each attempt may still save nothing when no artifact
	 * changed.
	 */
	public void createAbpRevisions(String artifactId, String artifactVersion) {
		List<ApplicationBlueprintVersionEntity> abpVersionEntities = applicationBlueprintUtilityService
				.findAllApplicationBlueprintByArtifact(artifactId,
						artifactVersion);

		for (ApplicationBlueprintVersionEntity abpVersionEntity : abpVersionEntities) {
			if (abpVersionEntity.getDesignState() != DesignState.FINAL){
				createRevision(abpVersionEntity.getApplicationBlueprint()
						.getExternalId(), abpVersionEntity.getVersion());
			}
		}
	}

	/**
	 * Unlike createAbpRevisions, FINAL versions are included here; each match is mapped with the
	 * "parent" filter.
	 */
	public List<ApplicationBlueprintVersion> getApplicationBlueprintsByArtifact(
			String artifactId, String artifactVersion) {
		List<ApplicationBlueprintVersionEntity> abpVersionEntities = applicationBlueprintUtilityService
				.findAllApplicationBlueprintByArtifact(artifactId,
						artifactVersion);

		List<ApplicationBlueprintVersion> abps = new ArrayList<ApplicationBlueprintVersion>();
		for (ApplicationBlueprintVersionEntity abpVersionEntity : abpVersionEntities) {
			abps.add(abpTransformer
					.mapVersion(abpVersionEntity, "parent"));
		}

		return abps;
	}

	
	public List<ApplicationBlueprintVersion> findAllVersions(String applicationBlueprintId) {
		// Only ACTIVE versions are returned, in the repository's version ordering; a null result
		// gives an empty list, and mapVersion gets no data filters.
		List<ApplicationBlueprintVersionEntity> entities = abpVersionRepository.findByApplicationBlueprintExternalIdAndStatusOrderByVersion(applicationBlueprintId, EntityState.ACTIVE);
		List<ApplicationBlueprintVersion> applicationBlueprintVersionInfos = new ArrayList<ApplicationBlueprintVersion>();
		if (entities != null) {
			for (ApplicationBlueprintVersionEntity applicationBlueprintVersionEntity : entities) {
				applicationBlueprintVersionInfos.add(this.abpTransformer
						.mapVersion(applicationBlueprintVersionEntity));
			}
		}
		return applicationBlueprintVersionInfos;
	}

	public ApplicationBlueprintVersion findVersion(
			String applicationBlueprintId, String version) {
		// Returns null for an unknown or retired version; the "artifacts" and "parent" filters are
		// applied.
		ApplicationBlueprintVersionEntity entity = abpVersionRepository
				.findByApplicationBlueprintExternalIdAndVersionAndStatus(
						applicationBlueprintId, version, EntityState.ACTIVE);
		if (entity != null) {
			return abpTransformer.mapVersion(entity, "artifacts", "parent");
		}
		return null;
	}
	
	public ApplicationBlueprintVersion findVersion(
			String applicationBlueprintId, String version, PaginationControl paginationControl) {
		
		// Same lookup as the two-argument form, with the pagination control passed through to
		// mapVersion.
		ApplicationBlueprintVersionEntity entity = abpVersionRepository
				.findByApplicationBlueprintExternalIdAndVersionAndStatus(
						applicationBlueprintId, version, EntityState.ACTIVE);
		if (entity != null) {
			return abpTransformer.mapVersion(entity,paginationControl, "artifacts", "parent");
		}
		return null;
	}

	public void deleteVersion(String blueprintId, String version,
			boolean hard) {
		if (hard) {
			deleteHard(blueprintId, version);
		} else {
			deleteSoft(blueprintId, version);
		}
	}

	/**
	 * Round-trips through the model: it reads the ACTIVE version, marks it RETIRED and writes it
	 * back through the two-argument upsertVersion, which also requires the parent blueprint to
	 * still be ACTIVE.
	 */
	private void deleteSoft(String abpId, String version) {
		ApplicationBlueprintVersion abpVersion = this.findVersion(abpId,
				version);
		abpVersion.setStatus(EntityState.RETIRED);
		this.upsertVersion(abpId, abpVersion);
	}

	private void deleteHard(String blueprintId, String version) {
		// Only an ACTIVE version is looked up for removal, so a retired one is not found here.
		ApplicationBlueprintVersionEntity entity = abpVersionRepository
				.findByApplicationBlueprintExternalIdAndVersionAndStatus(
						blueprintId, version, EntityState.ACTIVE);
		abpVersionRepository.delete(entity);
	}

	public List<String> findReleasePipelineReferences(String blueprintId,
			String abpVersion) {
		// Pure delegation; the list is whatever the query helper reports for that blueprint
		// version.
		return applicationBlueprintUtilityService
				.findReleasePipelineReferences(blueprintId, abpVersion);
	}

	public ApplicationBlueprintRevision createRevision(String abpId, String version) {
		// The version must be ACTIVE for the lookup to find it; its latest-revision link supplies
		// the base for numbering and comparison.
		ApplicationBlueprintVersionEntity applicationBlueprintVersionEntity = this.abpVersionRepository
				.findByApplicationBlueprintExternalIdAndVersionAndStatus(abpId, version, EntityState.ACTIVE);

		ApplicationBlueprintRevisionEntity latestRevisionEntity = applicationBlueprintVersionEntity
				.getLatestRevision();
		// Null when there is no latest revision or it carries no number. For example, latest
		// revision 4 gives 5, and no revision gives 1.
		Integer lastRevisionNumber = latestRevisionEntity != null
				&& latestRevisionEntity.getRevisionNumber() != null ? latestRevisionEntity
				.getRevisionNumber() : null;
		Integer lastRevisionNumberPlusOne = lastRevisionNumber == null ? 1
				: lastRevisionNumber + 1;
		// The new revision is built in memory first and is saved further down only if it is kept.
		ApplicationBlueprintRevisionEntity newAbpRevisionEntity = new ApplicationBlueprintRevisionEntity();
		newAbpRevisionEntity.setRevisionNumber(lastRevisionNumberPlusOne);
		newAbpRevisionEntity
				.setApplicationBlueprintVersion(applicationBlueprintVersionEntity);

		// The artifact list is read from the repository for the version just attached, not from
		// the entity's own collection.
		List<ApplicationBlueprintVersionArtifactEntity> versionArtifacts = applicationBlueprintVersionArtifactRepository
				.getByApplicationBlueprintVersion(newAbpRevisionEntity
						.getApplicationBlueprintVersion());

		for (ApplicationBlueprintVersionArtifactEntity versionArtifact : versionArtifacts) {
			String artifactId = versionArtifact.getArtifactVersion()
					.getArtifact().getExternalId();
			String buildNumber = versionArtifact.getBuildNumber();
			String artifactVersion = versionArtifact.getArtifactVersion()
					.getUserVersion();
			ApplicationBlueprintRevisionArtifactEntity abpRevisionArtifactEntity = new ApplicationBlueprintRevisionArtifactEntity();

			// An artifact with no pinned build number is frozen to the latest build of its
			// artifact version at this moment; a pinned number resolves that exact build.
			if (null == buildNumber) {
				abpRevisionArtifactEntity.setArtifactBuild(artifactUtilityService
						.findLatestBuild(artifactId, artifactVersion));
			} else {

				abpRevisionArtifactEntity.setArtifactBuild(artifactUtilityService
						.findArtifactBuild(artifactId, artifactVersion, buildNumber, null));
			}
			// The sequence and retired flag are copied so that getModifiedArtifacts can detect
			// reordering or retirement between revisions.
			abpRevisionArtifactEntity.setSequence(versionArtifact.getSequence());
			abpRevisionArtifactEntity.setRetired(versionArtifact.isRetired());
			newAbpRevisionEntity.addArtifact(abpRevisionArtifactEntity);
		}

		// Revision 1 is always kept. A later one is compared with the latest stored revision and
		// dropped when no artifact was added, removed or changed. For example, if latest revision
		// 3 holds builds A#7 and B#2 and the new snapshot resolves the same builds, sequences and
		// flags, nothing is saved.
		if (lastRevisionNumberPlusOne > 1) {

			ApplicationBlueprintRevision oldRevision = abpTransformer
					.mapRevision(latestRevisionEntity, "artifacts");
			ApplicationBlueprintRevision newRevision = abpTransformer
					.mapRevision(newAbpRevisionEntity, "artifacts");

			List<Artifact> modifiedArtifacts = getModifiedArtifacts(
					oldRevision, newRevision);
			if (modifiedArtifacts.size() == 0){
				//careful we pass null here to avoid saving an unnecessary revision
				newAbpRevisionEntity = null;
			}
		}
		// The revision is saved before the version points at it; the version is then saved so its
		// latest-revision link is stored. The result is mapped without data filters.
		if (newAbpRevisionEntity != null){
		this.applicationBlueprintRevisionRepository
				.save(newAbpRevisionEntity);
		applicationBlueprintVersionEntity.setLatestRevision(newAbpRevisionEntity);
		this.abpVersionRepository.save(applicationBlueprintVersionEntity);
		return abpTransformer
				.mapRevision(newAbpRevisionEntity);
		}
		// Null means no new revision was needed, not a failure.
		return null;
	}

	/**
	 * Diffs two revisions by artifact id. An id missing from the new side is returned from the old
	 * side with its deleted flag set. A changed binary version or build sequence, or a changed
	 * deployment sequence or retired flag, returns the new artifact. Ids found only on the new
	 * side are returned as additions. An empty list means the revisions match.
	 */
	public List<Artifact> getModifiedArtifacts(
			ApplicationBlueprintRevision oldRevision,
			ApplicationBlueprintRevision newRevision) {

		Map<String, Artifact> oldRevisionArtifacts = toMap(oldRevision
				.getArtifacts());
		Map<String, Artifact> newRevisionArtifacts = toMap(newRevision
				.getArtifacts());
		List<Artifact> diffArtifacts = new ArrayList<Artifact>();
		for (String artifactId : oldRevisionArtifacts.keySet()) {
			Artifact oldArtifact = oldRevisionArtifacts.get(artifactId);
			Artifact newArtifact = newRevisionArtifacts.get(artifactId);

			// deleted artifact
			if (newArtifact == null) {
				// This marks the object taken from the old revision's artifact list, so the
				// caller's oldRevision model is changed too.
				oldArtifact.setDeletedInNewRevision(true);
				diffArtifacts.add(oldArtifact);
			} else if (oldArtifact.getInfo().getBinaryVersion()
					.equals(newArtifact.getInfo().getBinaryVersion())
					&& oldArtifact.getInfo().getBuildSequence()
							.equals(newArtifact.getInfo().getBuildSequence())) {
				// same build: check deployment sequence and retired flag

				if (oldArtifact.getInfo().getDeploymentSequence() != newArtifact
						.getInfo().getDeploymentSequence()) {
					// deployment sequence updated
					diffArtifacts.add(newArtifact);
				} else if (oldArtifact.getInfo().isRetired() != newArtifact
						.getInfo().isRetired()) {
					// retired flag changed
					diffArtifacts.add(newArtifact);
				}

			} else {
				// update build sequence or binary version
				diffArtifacts.add(newArtifact);
			}

		}

		// new artifacts
		Set<String> oldRevisionArtifactKeys = oldRevisionArtifacts.keySet();
		Set<String> newRevisionArtifactKeys = newRevisionArtifacts.keySet();
		// Removing through the key-set view also removes those entries from newRevisionArtifacts,
		// leaving only ids absent from the old revision, which are then read back one by one.
		newRevisionArtifactKeys.removeAll(oldRevisionArtifactKeys);
		for (String newRevisionArtifactKey : newRevisionArtifactKeys) {
			Artifact newArtifact = newRevisionArtifacts
					.get(newRevisionArtifactKey);
			diffArtifacts.add(newArtifact);
		}

		return diffArtifacts;
	}

	/**
	 * Keyed by artifact id: a later artifact with the same id replaces an earlier one, and an
	 * empty list gives an empty map.
	 */
	private Map<String, Artifact> toMap(List<Artifact> artifacts) {
		Map<String, Artifact> map = new HashMap<String, Artifact>();
		for (Artifact artifact : artifacts) {
			map.put(artifact.getId(), artifact);
		}
		return map;
	}

	@Override
	public ApplicationBlueprintRevision findRevision(String blueprintId, String userVersion,
			Integer revisionNumber) {
	// Resolved through the query helper by blueprint id, user version and revision number; null
	// when nothing matches, otherwise mapped with the "parent" and "artifacts" filters.
	ApplicationBlueprintRevisionEntity applicationBlueprintRevisionEntity = this.applicationBlueprintUtilityService
			.findOneApplicationBlueprintRevision(blueprintId, userVersion,
					revisionNumber);
	ApplicationBlueprintRevision applicationBlueprintRevision = null;
	if (applicationBlueprintRevisionEntity != null){
		applicationBlueprintRevision = this.abpTransformer
				.mapRevision(applicationBlueprintRevisionEntity, "parent","artifacts");
	}
	return applicationBlueprintRevision;
	}

	public List<ApplicationBlueprint> getApplicationBlueprints(ApplicationBlueprintSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters) {
		// The caller's criteria object is changed to ACTIVE, overriding any status it carried.
		searchCriteria.setStatus(EntityState.ACTIVE);
		// A limit and offset that are both zero mean no paging: the limit becomes the total count,
		// so one page holds every match. For example, 37 matching blueprints give limit 37 and
		// offset 0. A null control is passed through untouched.
		if(paginationControl != null && (paginationControl.getLimit() == 0 && paginationControl.getOffset()==0)) {
			paginationControl.setLimit(getApplicationBlueprintCount(searchCriteria));
		}
		List<ApplicationBlueprintEntity> applicationBlueprintEntities = applicationBlueprintUtilityService.getApplicationBlueprints(searchCriteria, paginationControl);
		// An empty result returns an immutable empty list, unlike query, which returns a new
		// ArrayList.
		if(applicationBlueprintEntities.size() >0 ) {
			return abpTransformer.mapList(applicationBlueprintEntities,dataFilters);
		}
		return Collections.emptyList();
	}

	public Integer getApplicationBlueprintCount(ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria) {
		// Counts with the criteria as given; getApplicationBlueprints sets ACTIVE before calling
		// it.
		return applicationBlueprintUtilityService.getApplicationBlueprintCount(applicationBlueprintSearchCriteria);
	}

	public List<ApplicationBlueprint> getApplicationBlueprintsForUser(String userId,
			ApplicationBlueprintSearchCriteria searchCriteria,
			PaginationControl paginationControl, String... dataFilters) {
		// Unlike getApplicationBlueprints, the criteria status is not forced to ACTIVE, and a zero
		// limit and offset reach the helper unchanged; a null result yields an immutable empty
		// list.
		List<ApplicationBlueprintEntity> applicationBlueprintEntities = applicationBlueprintUtilityService.getApplicationBlueprintsForUser(userId,searchCriteria,paginationControl);
		if(applicationBlueprintEntities != null) {
			return abpTransformer.mapList(applicationBlueprintEntities,dataFilters);
		}
		return Collections.emptyList();
	}

	public Integer getApplicationBlueprintsCountForUser(String userId,ApplicationBlueprintSearchCriteria searchCriteria) {
		return applicationBlueprintUtilityService.getApplicationBlueprintCountForUser(userId,searchCriteria);
	}
	
	public List<ApplicationBlueprintVersion> getApplicationBlueprintVersions(
			String artifactId, String artifactVersion) { 
		// Versions come from the artifact utility service rather than the query helper, and the
		// artifact id is passed on to the transformer as well.
		List<ApplicationBlueprintVersionEntity> applicationBlueprints = 
				artifactUtilityService.getAssociatedApplicationBlueprints(artifactId,artifactVersion);
		return abpTransformer.mapApplicationBlueprintVersion(applicationBlueprints,artifactId);
	}

	public ApplicationBlueprintVersion findVersion(
			String applicationBlueprintId, String version, String name,
			PaginationControl paginationControl) {
		// Same as the paged findVersion, with the name also passed to mapVersion ahead of the
		// pagination control.
		ApplicationBlueprintVersionEntity entity = abpVersionRepository
				.findByApplicationBlueprintExternalIdAndVersionAndStatus(
						applicationBlueprintId, version, EntityState.ACTIVE);
		if (entity != null) {
			return abpTransformer.mapVersion(entity, name, paginationControl, "artifacts", "parent");
		}
		return null;
	}

	public ApplicationBlueprintVersion upsertVersion(String abpId,
			ApplicationBlueprintVersion abpVersion, ApplicationBlueprintUtilModel abpUtilModel, PaginationControl paginationControl) {
		if (null == abpVersion.getStatus()) {
			abpVersion.setStatus(EntityState.ACTIVE);
		}
		Preconditions.checkState(abpId != null, "abp id required");
		ApplicationBlueprintEntity abpEntity = abpRepository.findByExternalIdAndStatus(abpId, EntityState.ACTIVE); 
		Preconditions.checkState(abpEntity != null,
				"applicationBlueprint referenced by:" + abpId
						+ " does not exist");
		ApplicationBlueprintVersionEntity abpVersionEntity = abpTransformer
				.mapVersion(abpEntity, abpVersion,abpUtilModel,paginationControl, false);
		// After mapping, each artifact whose external id equals, ignoring case, the id of an
		// artifact listed for deletion is dropped from the entity's collection before the save.
		// Several entries with that id are all removed, and an empty delete list leaves the mapped
		// artifacts unchanged.
		for(ApplicationBlueprintVersionArtifact abpVersionArtifact : abpUtilModel.getArtifactsToDelete()) {
			abpVersionEntity.getArtifacts().removeIf(artifact -> artifact.getArtifactVersion().getArtifact().
					getExternalId().equalsIgnoreCase(abpVersionArtifact.getArtifact().getId()));
		}
		
		abpVersionEntity = abpVersionRepository.save(abpVersionEntity);
		return abpTransformer.mapVersion(abpVersionEntity, "parent");
	}

	/**
	 * Same as the four-argument form, without a pagination control passed to mapVersion.
	 */
	public ApplicationBlueprintVersion upsertVersion(String abpId,
			ApplicationBlueprintVersion abpVersion, ApplicationBlueprintUtilModel abpUtilModel) {
		if (null == abpVersion.getStatus()) {
			abpVersion.setStatus(EntityState.ACTIVE);
		}
		Preconditions.checkState(abpId != null, "abp id required");
		ApplicationBlueprintEntity abpEntity = abpRepository.findByExternalIdAndStatus(abpId, EntityState.ACTIVE); 
		Preconditions.checkState(abpEntity != null,
				"applicationBlueprint referenced by:" + abpId
						+ " does not exist");
		ApplicationBlueprintVersionEntity abpVersionEntity = abpTransformer
				.mapVersion(abpEntity, abpVersion,abpUtilModel, false);
		for(ApplicationBlueprintVersionArtifact abpVersionArtifact : abpUtilModel.getArtifactsToDelete()) {
			abpVersionEntity.getArtifacts().removeIf(artifact -> artifact.getArtifactVersion().getArtifact().
					getExternalId().equalsIgnoreCase(abpVersionArtifact.getArtifact().getId()));
		}
		abpVersionEntity = abpVersionRepository.save(abpVersionEntity);
		return abpTransformer.mapVersion(abpVersionEntity, "parent");
	}
	
	public List<ReleasePipeline> findAssociatedReleasePipelines(String applicationBlueprintId) {
		List<ReleasePipelineEntity> releasePipelineEntity = applicationBlueprintUtilityService.findAssociatedReleasePipelines(applicationBlueprintId);
		// Null, not an empty list, is returned when the helper returns null; the transformer
		// receives null in place of data filters.
		List<ReleasePipeline> releasePipelines = null;
		if(releasePipelineEntity != null) {
			 releasePipelines = releasePipelineTransformer.mapList(releasePipelineEntity, null);
		}
		return releasePipelines;
	}

}
