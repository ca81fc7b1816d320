/*
 * Converts application blueprints, their versions and revisions between JPA entities and API
 * models, in both directions. Reads use a Dozer map id built from an entity key plus "full", and
 * then string filters such as "versions", "latestVersion", "count", "parent" and "artifacts"
 * decide which related objects are also mapped. Writes look up an existing entity and overlay the
 * model onto it with a patch-aware map id. Version artifacts are merged into the entity's existing
 * artifact set, either wholesale, by artifact id, or one page at a time by sort sequence. One
 * method strips an artifact from versions, but refuses when a blueprint would lose its only
 * artifact.
 */
package com.tortara.fusioncloud.release.application.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.common.filter.FilterHelper;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.DesignState;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintUtilModel;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersionArtifact;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionArtifactEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.ApplicationBlueprintVersionArtifactRepository;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.entity.ArtifactEntity;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.mapping.ArtifactTransformer;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.ArtifactRepository;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactPaginatedListUtil;
import com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal.ArtifactUtilityService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Extends ResourceTransformer, whose mapResource is called last in both blueprint directions so
 * that the common resource fields are copied after the Dozer mapping.
 */
@Component
public class ApplicationBlueprintTransformer extends ResourceTransformer {

	/**
	 * Performs every field copy in this class, selected by the named map ids that
	 * MappingUtility.getDozerMapId builds from the MAPPING_ENTITIES keys.
	 */
	@Autowired
	private Mapper dozerMapper;

	@Autowired
	private ApplicationBlueprintRepository applicationBlueprintRepository;

	/**
	 * Builds the entity rows that link a version to an artifact, and maps those rows back to
	 * models; every artifact merge below goes through it.
	 */
	@Autowired
	private ApplicationBlueprintVersionArtifactTransformer applicationBlueprintVersionArtifactTransformer;

	@Autowired
	private ApplicationBlueprintVersionArtifactRepository applicationBlueprintVersionArtifactRepository;

	@Autowired
	private ArtifactTransformer artifactTransformer;

	/**
	 * Supplies the latest version entity and the version count used by the "latestVersion" and
	 * "count" filters of mapOne.
	 */
	@Autowired
	private ArtifactUtilityService artifactUtilityService;

	/**
	 * Used only to look up the artifact's display name for the error message in
	 * mapApplicationBlueprintVersion.
	 */
	@Autowired
	private ArtifactRepository artifactRepository;

	/**
	 * Maps a blueprint entity to its model, then adds related data only when the matching filter
	 * is present. For example, filters {"versions", "count"} add every ACTIVE version plus the
	 * count, but not the latest version.
	 */
	public ApplicationBlueprint mapOne(ApplicationBlueprintEntity sourceApplicationBlueprintEntity,
			String... filters) {

		ApplicationBlueprint targetApplicationBlueprint = new ApplicationBlueprint();
		// The "full" map id is used for every entity-to-model read in this class, except the
		// revision read.
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT, "full");
		dozerMapper.map(sourceApplicationBlueprintEntity, targetApplicationBlueprint, mapId);

		if (FilterHelper.hasFilter(filters, "versions")) {
			// mapVersions is called without filters, so nested versions carry no parent or
			// artifact lists.
			List<ApplicationBlueprintVersion> applicationBlueprintVersions = mapVersions(sourceApplicationBlueprintEntity.getVersions());
			targetApplicationBlueprint.setVersions(applicationBlueprintVersions);
		}

		if (FilterHelper.hasFilter(filters, "latestVersion")) {
			// Fetched by the blueprint's external id rather than read from the entity's version
			// list. The sub-filters under "latestVersion" are forwarded so that the caller can ask
			// for that version's parent or artifacts.
			ApplicationBlueprintVersionEntity abpVersionEntity = artifactUtilityService.fetchLatestAbpVersion(sourceApplicationBlueprintEntity.getExternalId());
			targetApplicationBlueprint.setCurrentVersion(mapVersion(abpVersionEntity, FilterHelper.subFilter(filters, "latestVersion")));
		}

		if (FilterHelper.hasFilter(filters, "count")) {
			// Uses the id on the model that Dozer just filled in, so this step must stay after the
			// mapping call.
			targetApplicationBlueprint.setVersionsCount(artifactUtilityService.countAbpVersions(targetApplicationBlueprint.getId()));
		}

		mapResource(sourceApplicationBlueprintEntity, targetApplicationBlueprint, filters);

		return targetApplicationBlueprint;
	}

	/**
	 * Null entries in the list are skipped rather than mapped. Each remaining entity gets the same
	 * filters, so a "count" or "latestVersion" filter costs one service call per blueprint.
	 */
	public List<ApplicationBlueprint> mapList(List<ApplicationBlueprintEntity> entities, String... dataFilters) {
		List<ApplicationBlueprint> targetApplicationBlueprints = new ArrayList<>();
		for (ApplicationBlueprintEntity sourceApplicationBlueprintEntity : entities) {
			if (null != sourceApplicationBlueprintEntity) {
				ApplicationBlueprint targetApplicationBlueprint = mapOne(sourceApplicationBlueprintEntity, dataFilters);
				targetApplicationBlueprints.add(targetApplicationBlueprint);
			}
		}
		return targetApplicationBlueprints;

	}

	/**
	 * Turns a blueprint model into the entity to save. If an ACTIVE entity with the same external
	 * id exists, it is reused and updated in place; otherwise a new entity is created.
	 */
	public ApplicationBlueprintEntity mapOne(ApplicationBlueprint sourceApplicationBlueprint, boolean patch) {

		// A model without an id is given a fresh UUID here. This changes the caller's object, so
		// the caller can read the new id from its model afterwards.
		if (sourceApplicationBlueprint.getId() == null) {
			sourceApplicationBlueprint.setId(UuidUtility.generate());
		}

		String id = sourceApplicationBlueprint.getId();
		// The lookup matches only ACTIVE rows, so an id that belongs to an inactive blueprint
		// produces a new entity instead of reviving the old one.
		ApplicationBlueprintEntity targetApplicationBlueprintEntity = applicationBlueprintRepository.findByExternalIdAndStatus(id, EntityState.ACTIVE);

		if (targetApplicationBlueprintEntity == null) {
			targetApplicationBlueprintEntity = new ApplicationBlueprintEntity();
		}

		// The patch flag picks the map id, so a patch and a full update can copy different sets of
		// fields onto the same entity.
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT, patch);
		dozerMapper.map(sourceApplicationBlueprint, targetApplicationBlueprintEntity, mapId);

		mapResource(sourceApplicationBlueprint, targetApplicationBlueprintEntity);

		return targetApplicationBlueprintEntity;
	}

	/**
	 * Each revision is mapped with the same filters, in list order.
	 */
	public List<ApplicationBlueprintRevision> mapRevisionList(List<ApplicationBlueprintRevisionEntity> entities, String... dataFilters) {
		List<ApplicationBlueprintRevision> targetApplicationBlueprintRevisions = new ArrayList<>();
		for (ApplicationBlueprintRevisionEntity applicationBlueprintRevisionEntity : entities) {
			ApplicationBlueprintRevision targetApplicationBlueprintRevision = mapRevision(applicationBlueprintRevisionEntity, dataFilters);
			targetApplicationBlueprintRevisions.add(targetApplicationBlueprintRevision);
		}
		return targetApplicationBlueprintRevisions;
	}

	/**
	 * Finds or creates the version entity for a version model under the given blueprint entity,
	 * overlays the model, and replaces all of its artifacts with the model's artifacts. The three
	 * overloads below repeat this lookup and only differ in how artifacts are merged.
	 */
	public ApplicationBlueprintVersionEntity mapVersion(ApplicationBlueprintEntity applicationBlueprintEntity,
			ApplicationBlueprintVersion sourceApplicationBlueprintVersion, boolean patch) {
		List<ApplicationBlueprintVersionEntity> existingVersions = applicationBlueprintEntity.getVersions();

		ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity = null;
		// Versions are matched by their version string with equals, so the match is
		// case-sensitive. The loop does not stop at the first hit, so with duplicate version
		// strings the last match in the list wins.
		if (sourceApplicationBlueprintVersion.getVersion() != null && existingVersions != null) {
			for (ApplicationBlueprintVersionEntity existingVersion : existingVersions) {
				if (sourceApplicationBlueprintVersion.getVersion().equals(existingVersion.getVersion())) {
					targetApplicationBlueprintVersionEntity = existingVersion;
				}
			}
		}

		if (targetApplicationBlueprintVersionEntity == null) {
			targetApplicationBlueprintVersionEntity = new ApplicationBlueprintVersionEntity();
			// The new entity points at its blueprint, but this code does not add it to the
			// blueprint's versions list.
			targetApplicationBlueprintVersionEntity.setApplicationBlueprint(applicationBlueprintEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, patch);

		dozerMapper.map(sourceApplicationBlueprintVersion, targetApplicationBlueprintVersionEntity, mapId);

		// Runs after the Dozer copy, so a model with no design state always ends up COMMITTED,
		// even when it overlays an existing entity that had another state.
		if (sourceApplicationBlueprintVersion.getDesignState() == null) {
			targetApplicationBlueprintVersionEntity.setDesignState(DesignState.COMMITTED);
		}

		// The merge helpers copy or modify this set, so it must exist before they are called.
		if (null == targetApplicationBlueprintVersionEntity.getArtifacts()) {
			targetApplicationBlueprintVersionEntity.setArtifacts(new HashSet<>());
		}

		if (null != sourceApplicationBlueprintVersion.getArtifacts()) {

			mapVersionArtifacts(targetApplicationBlueprintVersionEntity, sourceApplicationBlueprintVersion.getArtifacts());

		}

		return targetApplicationBlueprintVersionEntity;
	}

	/**
	 * Same find-or-create and overlay as above. The artifacts sent in the model replace only one
	 * page of the existing artifacts, and the pages before and after it are kept.
	 */
	public ApplicationBlueprintVersionEntity mapVersion(ApplicationBlueprintEntity applicationBlueprintEntity,
			ApplicationBlueprintVersion sourceApplicationBlueprintVersion,
			PaginationControl paginationControl, boolean patch) {
		List<ApplicationBlueprintVersionEntity> existingVersions = applicationBlueprintEntity.getVersions();

		ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity = null;
		if (sourceApplicationBlueprintVersion.getVersion() != null && existingVersions != null) {
			for (ApplicationBlueprintVersionEntity existingVersion : existingVersions) {
				if (sourceApplicationBlueprintVersion.getVersion().equals(existingVersion.getVersion())) {
					targetApplicationBlueprintVersionEntity = existingVersion;
				}
			}
		}

		if (targetApplicationBlueprintVersionEntity == null) {
			targetApplicationBlueprintVersionEntity = new ApplicationBlueprintVersionEntity();
			targetApplicationBlueprintVersionEntity.setApplicationBlueprint(applicationBlueprintEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, patch);

		dozerMapper.map(sourceApplicationBlueprintVersion, targetApplicationBlueprintVersionEntity, mapId);

		if (sourceApplicationBlueprintVersion.getDesignState() == null) {
			targetApplicationBlueprintVersionEntity.setDesignState(DesignState.COMMITTED);
		}

		if (null == targetApplicationBlueprintVersionEntity.getArtifacts()) {
			targetApplicationBlueprintVersionEntity.setArtifacts(new HashSet<>());
		}

		if (null != sourceApplicationBlueprintVersion.getArtifacts()) {

			mapVersionArtifacts(targetApplicationBlueprintVersionEntity, sourceApplicationBlueprintVersion.getArtifacts(), paginationControl);

		}

		return targetApplicationBlueprintVersionEntity;
	}

	/**
	 * Variant driven by the util model's artifactsToUpdate list. It merges only when that list is
	 * non-empty and the model also carries artifacts; otherwise existing artifacts stay as they
	 * are.
	 */
	public ApplicationBlueprintVersionEntity mapVersion(ApplicationBlueprintEntity applicationBlueprintEntity,
			ApplicationBlueprintVersion sourceApplicationBlueprintVersion,
			ApplicationBlueprintUtilModel abpUtilModel, PaginationControl paginationControl,
			boolean patch) {
		List<ApplicationBlueprintVersionEntity> existingVersions = applicationBlueprintEntity.getVersions();

		ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity = null;
		if (sourceApplicationBlueprintVersion.getVersion() != null && existingVersions != null) {
			for (ApplicationBlueprintVersionEntity existingVersion : existingVersions) {
				if (sourceApplicationBlueprintVersion.getVersion().equals(existingVersion.getVersion())) {
					targetApplicationBlueprintVersionEntity = existingVersion;
				}
			}
		}

		if (targetApplicationBlueprintVersionEntity == null) {
			targetApplicationBlueprintVersionEntity = new ApplicationBlueprintVersionEntity();
			targetApplicationBlueprintVersionEntity.setApplicationBlueprint(applicationBlueprintEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, patch);

		dozerMapper.map(sourceApplicationBlueprintVersion, targetApplicationBlueprintVersionEntity, mapId);

		if (sourceApplicationBlueprintVersion.getDesignState() == null) {
			targetApplicationBlueprintVersionEntity.setDesignState(DesignState.COMMITTED);
		}

		if (null == targetApplicationBlueprintVersionEntity.getArtifacts()) {
			targetApplicationBlueprintVersionEntity.setArtifacts(new HashSet<>());
		}

		// Both conditions must hold. A version model with a null artifact list leaves the
		// artifacts untouched even when the util model names artifacts to update.
		if ((!abpUtilModel.getArtifactsToUpdate().isEmpty()) && null != sourceApplicationBlueprintVersion.getArtifacts()) {

			mapVersionArtifacts(targetApplicationBlueprintVersionEntity, abpUtilModel, paginationControl);

		}

		return targetApplicationBlueprintVersionEntity;
	}

	/**
	 * Variant that merges by artifact id without pagination, using the util model's
	 * artifactsToUpdate list.
	 */
	public ApplicationBlueprintVersionEntity mapVersion(ApplicationBlueprintEntity applicationBlueprintEntity,
			ApplicationBlueprintVersion sourceApplicationBlueprintVersion,
			ApplicationBlueprintUtilModel abpUtilModel,
			boolean patch) {
		List<ApplicationBlueprintVersionEntity> existingVersions = applicationBlueprintEntity.getVersions();

		ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity = null;
		if (sourceApplicationBlueprintVersion.getVersion() != null && existingVersions != null) {
			for (ApplicationBlueprintVersionEntity existingVersion : existingVersions) {
				if (sourceApplicationBlueprintVersion.getVersion().equals(existingVersion.getVersion())) {
					targetApplicationBlueprintVersionEntity = existingVersion;
				}
			}
		}

		if (targetApplicationBlueprintVersionEntity == null) {
			targetApplicationBlueprintVersionEntity = new ApplicationBlueprintVersionEntity();
			targetApplicationBlueprintVersionEntity.setApplicationBlueprint(applicationBlueprintEntity);
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, patch);

		dozerMapper.map(sourceApplicationBlueprintVersion, targetApplicationBlueprintVersionEntity, mapId);

		if (sourceApplicationBlueprintVersion.getDesignState() == null) {
			targetApplicationBlueprintVersionEntity.setDesignState(DesignState.COMMITTED);
		}

		if (null == targetApplicationBlueprintVersionEntity.getArtifacts()) {
			targetApplicationBlueprintVersionEntity.setArtifacts(new HashSet<>());
		}

		// Unlike the paginated variant, an empty but non-null list still runs the merge, which
		// rewrites the set with the same entries.
		if ((null != abpUtilModel.getArtifactsToUpdate())) {

			mapVersionArtifacts(targetApplicationBlueprintVersionEntity, abpUtilModel);

		}

		return targetApplicationBlueprintVersionEntity;
	}

	/**
	 * Keeps every existing artifact whose artifact external id is not in artifactsToUpdate, then
	 * appends a fresh link entity for each listed artifact.
	 */
	private void mapVersionArtifacts(ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity,
			ApplicationBlueprintUtilModel sourceArtifacts, PaginationControl paginationControl) {

		List<ApplicationBlueprintVersionArtifactEntity> targetArtifacts = new ArrayList<>(targetApplicationBlueprintVersionEntity.getArtifacts());
		// we remove from the list of targets the ones that are in the source.
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts.getArtifactsToUpdate()) {
			// The id match ignores case. For example, an existing "ABC-1" is dropped when the
			// source names "abc-1".
			targetArtifacts.removeIf(artifact -> artifact.getArtifactVersion().getArtifact().getExternalId().equalsIgnoreCase(sourceArtifact.getArtifact().getId()));
		}
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts.getArtifactsToUpdate()) {
			ApplicationBlueprintVersionArtifactEntity targetAbpVersionArtifactEntity = applicationBlueprintVersionArtifactTransformer
					.mapApplicationBlueprintVersionArtifactCreation(targetApplicationBlueprintVersionEntity, sourceArtifact, false);
			targetArtifacts.add(targetAbpVersionArtifactEntity);
		}
		// The entity's own set object is refilled rather than replaced, so any collection instance
		// the persistence layer tracks stays the same object.
		CollectionUtility.clearAndFill(targetApplicationBlueprintVersionEntity.getArtifacts(), targetArtifacts);
	}

	/**
	 * Same id-based merge as the overload above.
	 */
	private void mapVersionArtifacts(ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity,
			ApplicationBlueprintUtilModel sourceArtifacts) {

		List<ApplicationBlueprintVersionArtifactEntity> targetArtifacts = new ArrayList<>(targetApplicationBlueprintVersionEntity.getArtifacts());
		// we remove from the list of targets the ones that are in the source.
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts.getArtifactsToUpdate()) {
			targetArtifacts.removeIf(artifact -> artifact.getArtifactVersion().getArtifact().getExternalId().equalsIgnoreCase(sourceArtifact.getArtifact().getId()));
		}
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts.getArtifactsToUpdate()) {
			ApplicationBlueprintVersionArtifactEntity targetAbpVersionArtifactEntity = applicationBlueprintVersionArtifactTransformer
					.mapApplicationBlueprintVersionArtifactCreation(targetApplicationBlueprintVersionEntity, sourceArtifact, false);
			targetArtifacts.add(targetAbpVersionArtifactEntity);
		}
		CollectionUtility.clearAndFill(targetApplicationBlueprintVersionEntity.getArtifacts(), targetArtifacts);
	}

	/**
	 * Full replacement: the resulting artifact set holds exactly one new link entity per source
	 * artifact, and none of the earlier entries are kept.
	 */
	private void mapVersionArtifacts(ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity,
			List<ApplicationBlueprintVersionArtifact> sourceArtifacts) {

		List<ApplicationBlueprintVersionArtifactEntity> targetArtifacts = new ArrayList<>();
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts) {
			ApplicationBlueprintVersionArtifactEntity targetAbpVersionArtifactEntity = applicationBlueprintVersionArtifactTransformer
					.mapApplicationBlueprintVersionArtifactCreation(targetApplicationBlueprintVersionEntity, sourceArtifact, false);
			targetArtifacts.add(targetAbpVersionArtifactEntity);
		}
		// we remove from the list of targets the ones that are in the source.
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts) {
			targetApplicationBlueprintVersionEntity.getArtifacts().removeIf(artifact -> artifact.getArtifactVersion().getArtifact().getExternalId().equals(sourceArtifact.getArtifact().getId()));
		}
		CollectionUtility.clearAndFill(targetApplicationBlueprintVersionEntity.getArtifacts(), targetArtifacts);
	}

	/**
	 * Page-based merge. The existing artifacts are sorted by sequence and cut into pages of limit
	 * entries. The page at the control's offset is dropped, and the new source artifacts take its
	 * place. The merged list holds the new links first, followed by the kept pages in page order.
	 */
	private void mapVersionArtifacts(ApplicationBlueprintVersionEntity targetApplicationBlueprintVersionEntity,
			List<ApplicationBlueprintVersionArtifact> sourceArtifacts, PaginationControl paginationControl) {

		List<ApplicationBlueprintVersionArtifactEntity> targetArtifacts = new ArrayList<>();
		List<ApplicationBlueprintVersionArtifactEntity> artifactsList = new ArrayList<>(targetApplicationBlueprintVersionEntity.getArtifacts());
		// Non-null sequences sort in natural order and nulls go last. For example, sequences 3,
		// null and 1 sort as 1, 3, null.
		Collections.sort(artifactsList, new Comparator<ApplicationBlueprintVersionArtifactEntity>() {
			@Override
			public int compare(ApplicationBlueprintVersionArtifactEntity abpVersionEntity1, ApplicationBlueprintVersionArtifactEntity abpVersionEntity2) {
				if (abpVersionEntity1.getSequence() != null && abpVersionEntity2.getSequence() != null) {
					return abpVersionEntity1.getSequence().compareTo(abpVersionEntity2.getSequence());
				}
				return abpVersionEntity1.getSequence() == null ? (abpVersionEntity2.getSequence() == null ? 0 : 1) : -1;
			}

		});
		// The list is sorted before paging, so the page numbers line up with the sorted order that
		// the read side uses in the name-filtered mapVersion.
		ArtifactPaginatedListUtil<ApplicationBlueprintVersionArtifactEntity> paginatedList = new ArtifactPaginatedListUtil<>(artifactsList, paginationControl.getLimit());
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts) {
			ApplicationBlueprintVersionArtifactEntity targetAbpVersionArtifactEntity = applicationBlueprintVersionArtifactTransformer
					.mapApplicationBlueprintVersionArtifactCreation(targetApplicationBlueprintVersionEntity, sourceArtifact, false);
			targetArtifacts.add(targetAbpVersionArtifactEntity);
		}
		// we remove from the list of targets the ones that are in the source.
		for (ApplicationBlueprintVersionArtifact sourceArtifact : sourceArtifacts) {
			targetApplicationBlueprintVersionEntity.getArtifacts().removeIf(artifact -> artifact.getArtifactVersion().getArtifact().getExternalId().equals(sourceArtifact.getArtifact().getId()));
		}
		// Pages are counted from 1 here, and the offset is compared as a page number. With 7
		// artifacts, a limit of 3 and an offset of 2, pages 1 and 3 are kept and page 2 is
		// replaced.
		for (int i = 1; i <= paginatedList.numberOfPages(); i++) {
			if (i != paginationControl.getOffset()) {
				targetArtifacts.addAll(paginatedList.getPage(i));
			}
		}
		CollectionUtility.clearAndFill(targetApplicationBlueprintVersionEntity.getArtifacts(), targetArtifacts);
	}

	/**
	 * A null collection gives an empty list. Only ACTIVE versions are mapped, and each is mapped
	 * with the given filters.
	 */
	public List<ApplicationBlueprintVersion> mapVersions(Collection<ApplicationBlueprintVersionEntity> versionEntities,
			String... filters) {

		List<ApplicationBlueprintVersion> applicationBlueprintVersions = new ArrayList<>();
		if (versionEntities != null) {
			for (ApplicationBlueprintVersionEntity entity : versionEntities) {
				// make sure we have an active version
				if (entity.getStatus() == EntityState.ACTIVE) {
					ApplicationBlueprintVersion fullyMappedObject = mapVersion(entity, filters);
					applicationBlueprintVersions.add(fullyMappedObject);
				}
			}
		}
		return applicationBlueprintVersions;
	}

	/**
	 * Maps a version entity to its model. The latest revision is always included and mapped
	 * without filters; the parent blueprint and the artifacts are added only when their filters
	 * are present.
	 */
	public ApplicationBlueprintVersion mapVersion(ApplicationBlueprintVersionEntity versionEntity,
			String... filters) {

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, "full");
		ApplicationBlueprintVersion applicationBlueprintVersion = new ApplicationBlueprintVersion();
		dozerMapper.map(versionEntity, applicationBlueprintVersion, mapId);

		if (versionEntity.getLatestRevision() != null) {
			ApplicationBlueprintRevision latestRevision = mapRevision(versionEntity.getLatestRevision());
			applicationBlueprintVersion.setLatestRevision(latestRevision);
			// The revision number is copied on its own next to the mapped revision, so callers can
			// read it without walking into the revision.
			applicationBlueprintVersion.setLatestRevisionNumber(versionEntity.getLatestRevision().getRevisionNumber());
		}

		if (FilterHelper.hasFilter(filters, "parent")) {
			// The parent is mapped with no filters, so it carries no versions list; this stops the
			// mapping from cycling back into versions.
			ApplicationBlueprint applicationBlueprint = mapOne(versionEntity.getApplicationBlueprint());
			applicationBlueprintVersion.setParent(applicationBlueprint);
		}

		if (FilterHelper.hasFilter(filters, "artifacts")) {
			Set<ApplicationBlueprintVersionArtifactEntity> versionArtifactEntities = versionEntity.getArtifacts();
			List<ApplicationBlueprintVersionArtifact> artifacts = applicationBlueprintVersionArtifactTransformer.mapApplicationBlueprintVersionArtifacts(versionArtifactEntities);
			applicationBlueprintVersion.setArtifacts(artifacts);
		}

		return applicationBlueprintVersion;
	}

	/**
	 * Same as the overload above, except that artifacts are handed to the artifact transformer
	 * together with the pagination control.
	 */
	public ApplicationBlueprintVersion mapVersion(ApplicationBlueprintVersionEntity versionEntity,
			PaginationControl paginationControl, String... filters) {

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, "full");
		ApplicationBlueprintVersion applicationBlueprintVersion = new ApplicationBlueprintVersion();
		dozerMapper.map(versionEntity, applicationBlueprintVersion, mapId);

		if (versionEntity.getLatestRevision() != null) {
			ApplicationBlueprintRevision latestRevision = mapRevision(versionEntity.getLatestRevision());
			applicationBlueprintVersion.setLatestRevision(latestRevision);
			applicationBlueprintVersion.setLatestRevisionNumber(versionEntity.getLatestRevision().getRevisionNumber());
		}

		if (FilterHelper.hasFilter(filters, "parent")) {
			ApplicationBlueprint applicationBlueprint = mapOne(versionEntity.getApplicationBlueprint());
			applicationBlueprintVersion.setParent(applicationBlueprint);
		}

		if (FilterHelper.hasFilter(filters, "artifacts")) {
			Set<ApplicationBlueprintVersionArtifactEntity> versionArtifactEntities = versionEntity.getArtifacts();
			List<ApplicationBlueprintVersionArtifact> artifacts = applicationBlueprintVersionArtifactTransformer.mapApplicationBlueprintVersionArtifacts(versionArtifactEntities,
					paginationControl);
			applicationBlueprintVersion.setArtifacts(artifacts);
		}

		return applicationBlueprintVersion;
	}

	/**
	 * Maps a revision entity with the non-patch revision map id. The "parent" filter adds its
	 * version, which in turn carries its own parent blueprint; the "artifacts" filter adds the
	 * revision's artifacts with build info.
	 */
	public ApplicationBlueprintRevision mapRevision(ApplicationBlueprintRevisionEntity sourceAbpRevisionEntity,
			String... filters) {
		ApplicationBlueprintRevision targetAbpRevision = new ApplicationBlueprintRevision();

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_REVISION, false);
		dozerMapper.map(sourceAbpRevisionEntity, targetAbpRevision, mapId);

		// A revision without a version is allowed; the parent is then left unset even when
		// requested.
		if (FilterHelper.hasFilter(filters, "parent") && sourceAbpRevisionEntity.getApplicationBlueprintVersion() != null) {
			targetAbpRevision.setAbpVersion(mapVersion(sourceAbpRevisionEntity.getApplicationBlueprintVersion(), "parent"));
		}

		if (FilterHelper.hasFilter(filters, "artifacts")) {
			List<Artifact> artifacts = artifactTransformer.mapArtifactsWithBuildInfoFromRevisions(sourceAbpRevisionEntity.getArtifacts());
			targetAbpRevision.setArtifacts(artifacts);
		}

		return targetAbpRevision;
	}

	/**
	 * Prepares version models with one artifact removed from each version. Fails first if any
	 * version under an ACTIVE blueprint has that artifact as its only entry.
	 */
	public List<ApplicationBlueprintVersion> mapApplicationBlueprintVersion(List<ApplicationBlueprintVersionEntity> applicationBlueprints, String artifactId) {
		List<ApplicationBlueprintVersion> applicationBlueprintVersions = new ArrayList<>();
		List<String> applicationBlueprintWithOneArtifact = new ArrayList<>();
		ArtifactEntity entity = artifactRepository.findByExternalId(artifactId);
		applicationBlueprints.forEach(application -> {
			// Only versions whose blueprint is ACTIVE are checked. Blueprint names are collected
			// once per matching version, so a blueprint can appear more than once in the message.
			if (application.getApplicationBlueprint().getStatus() == EntityState.ACTIVE) {
				if (application.getArtifacts().size() == 1) {
					application.getArtifacts().forEach(ar -> {
						if (ar.getArtifactVersion().getArtifact().getExternalId().equals(artifactId)) {
							applicationBlueprintWithOneArtifact.add(application.getApplicationBlueprint().getName());
						}
					});
				}
			}

		});
		if (applicationBlueprintWithOneArtifact.size() == 0) {
			applicationBlueprints.forEach(application -> {
				// This removes the link from the entity's own artifact set, so the passed-in
				// entities change as well as the returned models.
				application.getArtifacts().removeIf(p -> p.getArtifactVersion().getArtifact().getExternalId().equals(artifactId));
				Collection<ApplicationBlueprintVersionArtifactEntity> collection = application.getArtifacts();
				List<ApplicationBlueprintVersionArtifact> artifacts = applicationBlueprintVersionArtifactTransformer.mapApplicationBlueprintVersionArtifacts(collection);
				ApplicationBlueprintVersion abpVersion = new ApplicationBlueprintVersion();
				abpVersion.setArtifacts(artifacts);
				abpVersion.setLatestRevisionNumber(application.getLatestRevision().getRevisionNumber());
				abpVersion.setVersion(application.getVersion());
				abpVersion.setStatus(application.getStatus());
				// The parent is a bare blueprint that holds only the external id, which is enough
				// to address the blueprint without mapping it in full.
				abpVersion.setParent(new ApplicationBlueprint());
				abpVersion.getParent().setId(application.getApplicationBlueprint().getExternalId());
				applicationBlueprintVersions.add(abpVersion);
			});
			return applicationBlueprintVersions;
		} else {
			// The blueprint names go into the message and into the message arguments, so the
			// caller sees which blueprints must be edited by hand.
			throw new PlatformRuntimeException("MYST4107", null,
					"To continue, manually remove " + entity.getName() + " from Application Blueprints " + applicationBlueprintWithOneArtifact,
					new Object[] { applicationBlueprintWithOneArtifact });
		}
	}

	/**
	 * Reads one page of a version's artifacts, optionally narrowed by a name substring. The length
	 * is the count after filtering and before paging, so a client can work out the number of
	 * pages.
	 */
	public ApplicationBlueprintVersion mapVersion(ApplicationBlueprintVersionEntity versionEntity, String name,
			PaginationControl paginationControl, String... filters) {

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITIES.APPLICATION_BLUEPRINT_VERSION, "full");
		int artifactSize = 0;
		int sequence = 0;
		ApplicationBlueprintVersion applicationBlueprintVersion = new ApplicationBlueprintVersion();
		dozerMapper.map(versionEntity, applicationBlueprintVersion, mapId);

		if (versionEntity.getLatestRevision() != null) {
			ApplicationBlueprintRevision latestRevision = mapRevision(versionEntity.getLatestRevision());
			applicationBlueprintVersion.setLatestRevision(latestRevision);
			applicationBlueprintVersion.setLatestRevisionNumber(versionEntity.getLatestRevision().getRevisionNumber());
		}

		if (FilterHelper.hasFilter(filters, "parent")) {
			ApplicationBlueprint applicationBlueprint = mapOne(versionEntity.getApplicationBlueprint());
			applicationBlueprintVersion.setParent(applicationBlueprint);
		}

		if (FilterHelper.hasFilter(filters, "artifacts")) {
			Set<ApplicationBlueprintVersionArtifactEntity> versionArtifactEntities = versionEntity.getArtifacts();
			List<ApplicationBlueprintVersionArtifactEntity> list = null;
			if (name != null) {
				list = new ArrayList<>();
				for (ApplicationBlueprintVersionArtifactEntity applicationBlueprintVersionArtifactEntity : versionArtifactEntities) {
					// The match is a case-insensitive substring. For example, the name "core"
					// matches the artifacts "Core-API" and "score".
					if (applicationBlueprintVersionArtifactEntity.getArtifactVersion().getArtifact().getName().toUpperCase().contains(name.toUpperCase())) {
						list.add(applicationBlueprintVersionArtifactEntity);
					}
				}
				artifactSize = list.size();
			} else {
				list = new ArrayList<>(versionArtifactEntities);
				artifactSize = list.size();
			}
			// Uses the same sequence order as the page-based merge, so a page read here is the
			// same page that the merge replaces for the same limit and offset.
			Collections.sort(list, new Comparator<ApplicationBlueprintVersionArtifactEntity>() {
				@Override
				public int compare(ApplicationBlueprintVersionArtifactEntity abpVersionEntity1, ApplicationBlueprintVersionArtifactEntity abpVersionEntity2) {
					if (abpVersionEntity1.getSequence() != null && abpVersionEntity2.getSequence() != null) {
						return abpVersionEntity1.getSequence().compareTo(abpVersionEntity2.getSequence());
					}
					return abpVersionEntity1.getSequence() == null ? (abpVersionEntity2.getSequence() == null ? 0 : 1) : -1;
				}

			});
			ArtifactPaginatedListUtil<ApplicationBlueprintVersionArtifactEntity> paginatedList = new ArtifactPaginatedListUtil<>(list, paginationControl.getLimit());
			List<ApplicationBlueprintVersionArtifact> artifacts = applicationBlueprintVersionArtifactTransformer.mapApplicationBlueprintVersionArtifacts(
					paginatedList.getPage(paginationControl.getOffset()));
			applicationBlueprintVersion.setArtifacts(artifacts);
		}
		// The length stays 0 when the "artifacts" filter is absent, even if the version has
		// artifacts.
		applicationBlueprintVersion.setLength(artifactSize);
		return applicationBlueprintVersion;
	}

	/**
	 * Entity keys combined with "full" or the patch flag to name a Dozer map; they must match the
	 * map ids defined for the mapper.
	 */
	interface MAPPING_ENTITIES {
		String APPLICATION_BLUEPRINT = "applicationBlueprint";
		String APPLICATION_BLUEPRINT_VERSION = "applicationBlueprintVersion";
		String APPLICATION_BLUEPRINT_REVISION = "applicationBlueprintRevision";
	}
}
