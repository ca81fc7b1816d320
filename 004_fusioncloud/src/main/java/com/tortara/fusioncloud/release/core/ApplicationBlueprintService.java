/*
 * Declares the business operations on application blueprints beyond inherited CRUD. These cover
 * filtered, paginated listing and counting (overall and per user), and creating, finding and
 * deleting versions. They also cover finding and creating revisions, finding versions by
 * environment and artifact, and finding release pipelines tied to a blueprint. Versions are
 * addressed by blueprint id plus a version number string, and revisions also by a revision number.
 * The eight upsertVersion overloads differ only in which optional inputs they take: a utility
 * model, pagination control or an overwrite flag.
 */
package com.tortara.fusioncloud.release.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprint;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintRevision;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintSearchCriteria;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintUtilModel;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.artifact.model.Artifact;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;

import java.util.List;

public interface ApplicationBlueprintService extends BasicCrudBusinessService<ApplicationBlueprint> {

    /**
     * Pairs with getApplicationBlueprintCount, which takes the same criteria without pagination,
     * so a caller can fetch one page and the total separately.
     */
    public List<ApplicationBlueprint> getApplicationBlueprints(ApplicationBlueprintSearchCriteria abpCriteria, PaginationControl paginationControl, String... names);

    public Integer getApplicationBlueprintCount(ApplicationBlueprintSearchCriteria abpCriteria);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId,ApplicationBlueprintVersion version, PaginationControl paginationControl, boolean overwrite);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId, ApplicationBlueprintVersion version, ApplicationBlueprintUtilModel utilModel, PaginationControl paginationControl, boolean overwrite);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId,ApplicationBlueprintVersion version, boolean overwrite);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId,ApplicationBlueprintVersion version,ApplicationBlueprintUtilModel utilModel,boolean overwrite);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId,ApplicationBlueprintVersion version);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId,ApplicationBlueprintVersion version,PaginationControl paginationControl);

    public ApplicationBlueprintVersion findVersion(String blueprintId, String version);

    /**
     * Here the revision number is a String, while findRevision takes an Integer, so callers moving
     * between the two must convert.
     */
    public ApplicationBlueprintVersion findVersion(String blueprintId,String versionNumber,String revisionNumber,PaginationControl paginationControl);

    public ApplicationBlueprintRevision findRevision(String blueprintId,String versionNumber,Integer revisionNumber);

    public List<ApplicationBlueprintVersion> findAllVersions(String id);

    public void deleteVersion(String blueprintId,String number);

    public void createRevisionsIfNeeded(String blueprintId,String versionNumber);

    public void bulkUpdate(String blueprintId,String createdByUser,List<ApplicationBlueprintVersion> versionToUpdate ,Artifact artifactDeleted);

    /**
     * Takes a whole version object rather than a version number string, unlike
     * createRevisionsIfNeeded, which takes only identifiers.
     */
    public ApplicationBlueprintRevision createRevision(String blueprintId, ApplicationBlueprintVersion nextVersion);

    /**
     * Environment is a plain string here, while createSkeletonModel in the application model
     * service takes a typed EnvironmentType.
     */
    public List<ApplicationBlueprintVersion> getApplicationBlueprintsByArtifact (String environment, String artifact);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId, ApplicationBlueprintVersion version, ApplicationBlueprintUtilModel utilModel, PaginationControl paginationControl);

    public ApplicationBlueprintVersion upsertVersion(String blueprintId, ApplicationBlueprintVersion version, ApplicationBlueprintUtilModel utilModel);

    public List<ReleasePipeline> findAssociatedReleasePipelines(String abpId);

    /**
     * Per-user counterpart of getApplicationBlueprints, scoped by userId; its varargs parameter is
     * named properties rather than names.
     */
    public List<ApplicationBlueprint> getApplicationBlueprintsForUser(String userId, ApplicationBlueprintSearchCriteria criteria, PaginationControl paginationControl, String... properties);

    /**
     * Per-user counterpart of getApplicationBlueprintCount, taking the same criteria type without
     * pagination.
     */
    public Integer getApplicationBlueprintsCountForUser(String userId, ApplicationBlueprintSearchCriteria criteria);

}
