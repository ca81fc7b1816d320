/*
 * Extends the generic PlatformModel operations with the same version and revision calls as the
 * blueprint store, each keyed by model id plus a version number string. It also adds a criteria
 * search with data filters. findAssociatedModels turns a set of host ids into a set of String ids,
 * and dissociatePlatformInstanceFromReleasePipeline takes a single id.
 */
package com.tortara.fusioncloud.platform.persistence;

import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.platform.model.EntityRevision;
import com.tortara.fusioncloud.platform.model.PlatformModel;
import com.tortara.fusioncloud.platform.model.PlatformModelVersion;
import com.tortara.fusioncloud.platform.model.PlatformSearchCriteria;

import java.util.List;
import java.util.Set;

/**
 * Persistence of platform models with their versions and revisions.
 */
public interface PlatformModelPersistenceService extends PersistenceService<PlatformModel> {

    List<PlatformModel> search(PlatformSearchCriteria searchCriteria, String... dataFilters);

    PlatformModelVersion upsertVersion(String id, String versionNumber, PlatformModelVersion modelVersion);

    PlatformModelVersion findVersion(String id, String versionNumber, String... dataFilters);

    PlatformModelVersion patchVersion(String id, String versionNumber, PlatformModelVersion modelVersion);

    void deleteVersion(String id, String versionNumber, boolean hard);

    PlatformModelVersion commitRevision(String id, String versionNumber, String commitMessage, String userId);

    List<EntityRevision> getCommittedRevisions(String id, String versionNumber);

    Set<String> findAssociatedModels(Set<String> hostIds);

    void dissociatePlatformInstanceFromReleasePipeline(String id);

}
