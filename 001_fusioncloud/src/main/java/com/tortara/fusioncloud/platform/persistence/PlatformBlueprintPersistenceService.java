/*
 * Extends the generic PlatformBlueprint operations with calls on single versions, each addressed
 * by blueprint id plus a version number string. A version can be upserted, found with optional
 * data filters, patched, deleted with a hard flag, and committed as a revision with a message and
 * user id. getCommittedRevisions lists the revisions committed for that version.
 */
package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;

import java.util.List;

/**
 * Persistence of platform blueprints with their versions and revisions.
 */
public interface PlatformBlueprintPersistenceService extends PersistenceService<PlatformBlueprint> {

    PlatformBlueprintVersion upsertVersion(String id, String versionNumber, PlatformBlueprintVersion blueprintVersion);

    PlatformBlueprintVersion findVersion(String id, String versionNumber, String... dataFilters);

    PlatformBlueprintVersion patchVersion(String id, String versionNumber, PlatformBlueprintVersion blueprintVersion);

    void deleteVersion(String id, String versionNumber, boolean hard);

    PlatformBlueprintVersion commitRevision(String id, String versionNumber, String commitMessage, String userId);

    List<EntityRevision> getCommittedRevisions(String id, String versionNumber);

}
