/*
 * Contract for platform blueprints and their versions. Versions can be read with optional template
 * computation, written, removed, and committed as revisions, and the committed revisions can be
 * listed. A cascading create stores a blueprint version and can create the matching platform model
 * versions along with it.
 */
package com.tortara.fusioncloud.platform.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;

import java.util.List;

public interface PlatformBlueprintService extends BasicCrudBusinessService<PlatformBlueprint> {
	/**
	 * computationRequired is passed to template enrichment, and dataFilters select which related
	 * data is loaded.
	 */
	PlatformBlueprintVersion findVersion(String id, String versionNumber, boolean computationRequired,
			String... dataFilters);

	PlatformBlueprintVersion upsertVersion(String id, String versionNumber, PlatformBlueprintVersion modelVersion);

	PlatformBlueprintVersion patchVersion(String id, String versionNumber, PlatformBlueprintVersion modelVersion);

	void deleteVersion(String id, String versionNumber, boolean hard);

	PlatformBlueprintVersion commitRevision(String id, String versionNumber, String commitMessage);

	List<EntityRevision> getCommittedRevisions(String id, String versionNumber);

	/**
	 * This method is used to create blueprint version + platform model version in
	 * same transaction
	 */
	PlatformBlueprintVersion createVersionAndCascade(String id, String versionNumber, PlatformBlueprintVersion modelVersion, boolean createPlatformModelVersions) throws Exception;
}
