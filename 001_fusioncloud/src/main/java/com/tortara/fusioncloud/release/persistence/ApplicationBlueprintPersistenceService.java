/*
 * Declares the storage operations for application blueprints beyond the generic ones inherited
 * from PersistenceService. It covers writing and reading versions keyed by blueprint id and
 * version string, creating and fetching numbered revisions, and paged searches with matching
 * counts. It also covers lookups in both directions between blueprint versions, artifacts and
 * release pipelines. Several operations come as overloads that add a PaginationControl or an
 * ApplicationBlueprintUtilModel to the same call.
 */
package com.tortara.fusioncloud.release.persistence;

import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.persistence.PersistenceService;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintUtilModel;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;

import java.util.List;

/**
 * Persistence of application blueprints with their versions and revisions.
 */
public interface ApplicationBlueprintPersistenceService extends PersistenceService<ApplicationBlueprint> {

    /**
     * The four upsertVersion overloads differ only in the optional PaginationControl and
     * ApplicationBlueprintUtilModel arguments, and each returns an ApplicationBlueprintVersion
     * rather than void.
     */
    ApplicationBlueprintVersion upsertVersion(String abpId, ApplicationBlueprintVersion abpVersion);

    ApplicationBlueprintVersion upsertVersion(String abpId, ApplicationBlueprintVersion abpVersion, PaginationControl paginationControl);

    /**
     * Identified only by an artifact id and artifact version; no blueprint id is passed, and
     * getApplicationBlueprintsByArtifact below takes the same pair.
     */
    void createAbpRevisions(String artifactId, String artifactVersion);

    List<ApplicationBlueprintVersion> getApplicationBlueprintsByArtifact(String artifactId, String artifactVersion);

    List<ApplicationBlueprintVersion> findAllVersions(String applicationBlueprintId);

    ApplicationBlueprintVersion findVersion(String applicationBlueprintId, String version);

    ApplicationBlueprintVersion findVersion(String applicationBlueprintId, String version, PaginationControl paginationControl);

    /**
     * The hard flag distinguishes two kinds of deletion of the same version; nothing is returned
     * to the caller.
     */
    void deleteVersion(String blueprintId, String version, boolean hard);

    List<String> findReleasePipelineReferences(String blueprintId, String abpVersion);

    ApplicationBlueprintRevision createRevision(String abpId, String version);

    /**
     * A revision is addressed by blueprint id, user version and a boxed revision number, so null
     * can be passed for the number.
     */
    ApplicationBlueprintRevision findRevision(String blueprintId, String userVersion, Integer revisionNumber);

    List<ApplicationBlueprint> getApplicationBlueprints(ApplicationBlueprintSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters);

    /**
     * Counts take the same search criteria as the list calls but no PaginationControl or data
     * filters, and the Integer return type allows null.
     */
    Integer getApplicationBlueprintCount(ApplicationBlueprintSearchCriteria applicationBlueprintSearchCriteria);

    List<ApplicationBlueprint> getApplicationBlueprintsForUser(String userId, ApplicationBlueprintSearchCriteria searchCriteria, PaginationControl paginationControl, String... dataFilters);

    Integer getApplicationBlueprintsCountForUser(String userId, ApplicationBlueprintSearchCriteria searchCriteria);

    List<ApplicationBlueprintVersion> getApplicationBlueprintVersions(String artifactId, String artifactVersion);

    ApplicationBlueprintVersion findVersion(String applicationBlueprintId, String version, String name, PaginationControl paginationControl);

    ApplicationBlueprintVersion upsertVersion(String abpId, ApplicationBlueprintVersion abpVersion, ApplicationBlueprintUtilModel abpUtilModel, PaginationControl paginationControl);

    ApplicationBlueprintVersion upsertVersion(String abpId, ApplicationBlueprintVersion abpVersion, ApplicationBlueprintUtilModel abpUtilModel);

    List<ReleasePipeline> findAssociatedReleasePipelines(String applicationBlueprintId);

}
