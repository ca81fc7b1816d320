/*
 * Contract for platform models and their versions. It covers search, reading and writing versions,
 * revision commits, and computing a CLI model as sorted properties. It also checks spot instance
 * pricing, dissociates a platform instance from its release pipeline, and creates model versions
 * for a blueprint version.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.common.SortedProperties;
import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.infrastructure.model.CurrentSpotInstancePricing;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;

import java.util.List;

public interface PlatformModelService extends BasicCrudBusinessService<PlatformModel> {

	List<PlatformModel> search(PlatformSearchCriteria searchCriteria, String... dataFilters);

	/**
	 * Besides computationRequired, two flags choose whether provider and account data are
	 * included, and dataFilters select other related data.
	 */
	PlatformModelVersion findVersion(String id, String versionNumber, boolean computationRequired,
			boolean includeProvider, boolean includeAccount, String... dataFilters);

	PlatformModelVersion upsertVersion(String id, String versionNumber, PlatformModelVersion modelVersion);

	PlatformModelVersion patchVersion(String id, String versionNumber, PlatformModelVersion modelVersion);

	void deleteVersion(String id, String versionNumber, boolean hard);

	SortedProperties computeAndRetrieveCliModel(String platformModelId, String version, boolean createIfNotPresent);

	PlatformModelVersion commitRevision(String id, String versionNumber, String commitMessage);

	List<EntityRevision> getCommittedRevisions(String modelId, String versionNumber);

	List<CurrentSpotInstancePricing> checkSpotPricing(List<CurrentSpotInstancePricing> desiredInstances);

	void dissociatePlatformInstanceFromReleasePipeline(String platformInstanceId);

	/**
	 * PlatformBlueprintServiceImpl.createVersionAndCascade calls this inside its transaction,
	 * where a thrown checked exception rolls back the blueprint upsert.
	 */
	void createVersionsForBlueprint(String blueprintId, String versionNumber) throws Exception;
}
