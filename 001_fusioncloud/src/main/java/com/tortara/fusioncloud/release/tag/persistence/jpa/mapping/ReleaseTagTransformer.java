/*
 * Converts release tags in both directions between the REST model and the JPA entity. Dozer copies
 * the plain fields, and repository lookups handle the relations. Going from REST to entity, the
 * code finds or creates the entity by external id, maps it in place, and then copies the platform
 * and application blueprint references. Those references become stored ids, version numbers and
 * revision numbers. Going from entity to REST, the code reloads the platform blueprint version,
 * the platform model version and each application blueprint revision from those stored numbers. It
 * then returns the applications ordered by sequence.
 */
package com.tortara.fusioncloud.release.tag.persistence.jpa.mapping;

import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.metadata.persistence.jpa.mapping.ResourceTransformer;
import com.tortara.fusioncloud.persistence.jpa.MappingUtility;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformModelVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformBlueprintTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformModelTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintVersionRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformModelVersionRepository;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintRevisionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.ApplicationBlueprintTransformer;
import com.tortara.fusioncloud.release.application.persistence.jpa.repository.internal.ABPQueryService;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.AppInfoContainer;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.tag.model.ReleaseTag;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagApplicationBlueprintEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.entity.ReleaseTagEntity;
import com.tortara.fusioncloud.release.tag.persistence.jpa.repository.ReleaseTagRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Transformer class used to map various forms of ReleaseTag objects.
 *
 */
@Component
public class ReleaseTagTransformer extends ResourceTransformer {

	/**
	 * Key combined with the patch flag by MappingUtility.getDozerMapId, so full and partial
	 * updates of the same entity select different Dozer mapping definitions.
	 */
	private static String MAPPING_ENTITY = "releaseTag";

	@Autowired
	private Mapper dozerMapper;

	@Autowired
	private ReleaseTagRepository releaseTagRepository;

	@Autowired
	private PlatformBlueprintVersionRepository platformBlueprintVersionRepository;
	@Autowired
	private PlatformBlueprintTransformer platformBlueprintTransformer;

	@Autowired
	private ABPQueryService applicationBlueprintUtilityService;
	@Autowired
	private ApplicationBlueprintTransformer applicationBlueprintTransformer;

	@Autowired
	private PlatformModelVersionRepository platformModelVersionRepository;
	@Autowired
	private PlatformModelTransformer platformModelTransformer;

	/**
	 * Comparator for the TreeSet built in the entity-to-REST mapping; it sorts by ascending
	 * sequence, so sequences 3, 1, 2 come out as 1, 2, 3. Two entries with equal sequence compare
	 * as equal, and the set keeps only the first one added.
	 */
	private Ordering<AppInfo> bySequenceOrdering = new Ordering<AppInfo>() {
		@Override
		public int compare(AppInfo left, AppInfo right) {
			// Ints.compare returns the sign of the difference without subtracting, so large or
			// negative sequences cannot overflow into a wrong order.
			return Ints.compare(left.getSequence(), right.getSequence());
		}
	};

	/**
	 * Maps a REST release tag into its persistent entity, for full or partial updates.
	 *
	 * @param sourceReleaseTag {@link ReleaseTag}
	 * @param patch            if it is about partial update
	 * @return {@link ReleaseTagEntity}
	 */
	public ReleaseTagEntity mapOne(ReleaseTag sourceReleaseTag, boolean patch) {

		// Generate an id for new release tags.
		if (sourceReleaseTag.getId() == null) {
			// The id is written onto the caller's object, so the caller can read the generated id
			// afterwards; a fresh id never matches a stored tag, so the lookup below yields a new
			// entity.
			sourceReleaseTag.setId(UuidUtility.generate());
		}

		// Find existing object.
		ReleaseTagEntity targetReleasetTagEntity = releaseTagRepository.findByExternalId(sourceReleaseTag.getId());
		// A Spring Data single-result finder returns null when nothing matches; the new, unsaved
		// entity is then filled by the mapper.
		if (targetReleasetTagEntity == null) {
			targetReleasetTagEntity = new ReleaseTagEntity();
		}

		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, patch);

		// Invoke the Mapper.
		this.dozerMapper.map(sourceReleaseTag, targetReleasetTagEntity, mapId);

		//Map relationship
		PlatformBlueprintVersionEntity platformBlueprintVersion = platformBlueprintVersionRepository.findByBlueprintExternalIdAndVersionNumber(sourceReleaseTag.getPlatform().getPbVersion().getParent().getId(), sourceReleaseTag.getPlatform().getPbVersion().getVersionNumber());
		// The source must carry a platform with pbVersion and pmVersion, each with a parent, plus
		// a streamStageDeployment; the lookup result is dereferenced on the next line, so a
		// missing blueprint version ends in a NullPointerException.
		targetReleasetTagEntity.setPlatformBlueprintVersion(platformBlueprintVersion);
		// The blueprint is taken from the version entity found above, so both relations always
		// point to the same blueprint.
		targetReleasetTagEntity.setPlatformBlueprint(platformBlueprintVersion.getBlueprint());
		targetReleasetTagEntity.setPlatformBlueprintRevisionNumber(sourceReleaseTag.getPlatform().getPbRevisionNumber());
		// Unlike the blueprint, the platform model is stored only as an external id and a version
		// number; the reverse mapping reloads it through the repository.
		targetReleasetTagEntity.setPlatformModelId(sourceReleaseTag.getPlatform().getPmVersion().getParent().getId());
		targetReleasetTagEntity.setPlatformModelVersion(sourceReleaseTag.getPlatform().getPmVersion().getVersionNumber());
		targetReleasetTagEntity.setPlatformModelRevisionNumber(sourceReleaseTag.getPlatform().getPmRevisionNumber());

		// Only the deployment's id is stored, not the deployment itself.
		targetReleasetTagEntity.setStreamStageDeploymentId(sourceReleaseTag.getStreamStageDeployment().getId());

		// When appInfo or its application list is null, the stored application blueprint rows are
		// left as they are; an empty list clears all of them.
		if (null != sourceReleaseTag.getAppInfo() && null != sourceReleaseTag.getAppInfo().getApplications()) {
			if (null != targetReleasetTagEntity.getApplicationBlueprints()) {
				// Clearing before re-adding makes the incoming list replace the stored rows
				// instead of being appended to them on every update.
				targetReleasetTagEntity.getApplicationBlueprints().clear();
			}
			for (AppInfo application : sourceReleaseTag.getAppInfo().getApplications()) {
				targetReleasetTagEntity.addApplicationBlueprint(mapApplicationBluprint(application));
			}
		}

		return (targetReleasetTagEntity);
	}

	/**
	 * Builds a new child row holding only the application blueprint id, version, revision number
	 * and sequence; the AppInfo must carry abpVersion with a parent.
	 */
	private ReleaseTagApplicationBlueprintEntity mapApplicationBluprint(AppInfo application) {
		ReleaseTagApplicationBlueprintEntity applicationBlueprint = new ReleaseTagApplicationBlueprintEntity();

		applicationBlueprint.setAppBlueprintId(application.getAbpVersion().getParent().getId());
		applicationBlueprint.setAppBlueprintVersion(application.getAbpVersion().getVersion());
		applicationBlueprint.setAppBlueprintRevisionNumber(application.getAbpRevisionNumber());
		applicationBlueprint.setSequence(application.getSequence());

		return applicationBlueprint;
	}

	/**
	 * Maps an entity into its external representation.
	 *
	 * @param sourceReleaseTagEntity {@link ReleaseTagEntity}
	 * @return {@link ReleaseTag}
	 */
	public ReleaseTag mapOne(ReleaseTagEntity sourceReleaseTagEntity) {

		// Instantiate target.
		ReleaseTag targetReleaseTag = new ReleaseTag();

		// Entity-to-REST mapping always uses the non-patch mapping definition.
		String mapId = MappingUtility.getDozerMapId(MAPPING_ENTITY, false);
		this.dozerMapper.map(sourceReleaseTagEntity, targetReleaseTag, mapId);

		{
			// Platform details are rebuilt here from the stored numbers, and the result replaces
			// whatever Dozer set for the platform.
			PlatformInfo platformInfo = new PlatformInfo();
			platformInfo.setPbRevisionNumber(sourceReleaseTagEntity.getPlatformBlueprintRevisionNumber());
			// The blueprint version is re-queried by the blueprint's external id and version
			// number, then mapped with the "parent" argument; unlike the model version below, the
			// result is not null-checked.
			PlatformBlueprintVersionEntity platformBlueprintVersionEntity = platformBlueprintVersionRepository.findByBlueprintExternalIdAndVersionNumber(sourceReleaseTagEntity.getPlatformBlueprint().getExternalId(), sourceReleaseTagEntity.getPlatformBlueprintVersion().getVersionNumber());
			PlatformBlueprintVersion platformBlueprintVersion = this.platformBlueprintTransformer.mapVersion(platformBlueprintVersionEntity, "parent");
			platformInfo.setPbVersion(platformBlueprintVersion);
			platformInfo.setPmRevisionNumber(sourceReleaseTagEntity.getPlatformModelRevisionNumber());
			PlatformModelVersionEntity platformModelVersionEntity = platformModelVersionRepository.findByModelExternalIdAndVersionNumber(sourceReleaseTagEntity.getPlatformModelId(), sourceReleaseTagEntity.getPlatformModelVersion());
			// If no model version matches the stored id and version, pmVersion stays unset while
			// pmRevisionNumber is still filled in.
			if (platformModelVersionEntity != null) {
				PlatformModelVersion platformModelVersion = this.platformModelTransformer.mapVersion(platformModelVersionEntity, "parent");
				platformInfo.setPmVersion(platformModelVersion);
			}

			// Applications come out in ascending sequence order whatever the order of the entity's
			// collection is.
			Set<AppInfo> applications = new TreeSet<>(bySequenceOrdering);
			for (ReleaseTagApplicationBlueprintEntity sourceApplicationBlueprintEntity : sourceReleaseTagEntity.getApplicationBlueprints()) {
				AppInfo targetAppInfo = new AppInfo();

				// Only the id, and later the name, are set on this blueprint; the full revision is
				// attached separately through setAbpRevision.
				ApplicationBlueprint applicationBlueprint = new ApplicationBlueprint();
				applicationBlueprint.setId(sourceApplicationBlueprintEntity.getAppBlueprintId());

				ApplicationBlueprintVersion abpVersion = new ApplicationBlueprintVersion();
				abpVersion.setVersion(sourceApplicationBlueprintEntity.getAppBlueprintVersion());
				abpVersion.setParent(applicationBlueprint);
				targetAppInfo.setAbpVersion(abpVersion);

				targetAppInfo.setAbpRevisionNumber(sourceApplicationBlueprintEntity.getAppBlueprintRevisionNumber());
				targetAppInfo.setSequence(sourceApplicationBlueprintEntity.getSequence());
				// Loads the exact revision by blueprint id, version and revision number; the
				// result is dereferenced at once, so a missing revision throws a
				// NullPointerException.
				ApplicationBlueprintRevisionEntity applicationBlueprintRevisionEntity = applicationBlueprintUtilityService.findOneApplicationBlueprintRevision(sourceApplicationBlueprintEntity.getAppBlueprintId(), sourceApplicationBlueprintEntity.getAppBlueprintVersion(), sourceApplicationBlueprintEntity.getAppBlueprintRevisionNumber());
				applicationBlueprint.setName(applicationBlueprintRevisionEntity.getApplicationBlueprintVersion().getApplicationBlueprint().getName());
				// The "artifacts" argument is passed through to mapRevision for the revision
				// attached to each application.
				ApplicationBlueprintRevision applicationBlueprintRevision = this.applicationBlueprintTransformer.mapRevision(applicationBlueprintRevisionEntity, "artifacts");
				targetAppInfo.setAbpRevision(applicationBlueprintRevision);
				applications.add(targetAppInfo);
			}

			AppInfoContainer appInfoContainer = new AppInfoContainer();
			appInfoContainer.setApplications(applications);

			// These are set after the Dozer call, so they overwrite anything Dozer mapped into
			// platform or appInfo.
			targetReleaseTag.setPlatform(platformInfo);
			targetReleaseTag.setAppInfo(appInfoContainer);
		}

		return (targetReleaseTag);
	}

	/**
	 * Maps a collection of entity into its external representation.
	 *
	 * @param sourceReleaseTags a collection of {@link ReleaseTagEntity}
	 * @return a collection of {@link ReleaseTag}
	 */
	public List<ReleaseTag> mapList(List<ReleaseTagEntity> sourceReleaseTags) {
		// Each tag goes through the single-entity mapping, so every element triggers its own
		// repository lookups; an empty input gives an empty list.
		List<ReleaseTag> targetReleaseTags = new ArrayList<>();
		for (ReleaseTagEntity sourceReleaseTag : sourceReleaseTags) {
			ReleaseTag targetReleaseTag = this.mapOne(sourceReleaseTag);
			targetReleaseTags.add(targetReleaseTag);
		}
		return (targetReleaseTags);
	}
}
