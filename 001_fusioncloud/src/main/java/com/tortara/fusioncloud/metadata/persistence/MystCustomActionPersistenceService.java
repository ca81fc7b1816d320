/*
 * Extends the generic MystCustomAction operations with three levels of lookup: actions by type or
 * search, versions of an action by version string, and revisions of one version by Integer number.
 * Every version and revision call takes the action id, and revision calls also take the version,
 * so a revision number is only meaningful within one version.
 */
package com.tortara.fusioncloud.metadata.persistence;

import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.CustomActionType;
import com.tortara.fusioncloud.persistence.PersistenceService;

import java.util.List;

/**
 * Persistence of custom actions with their versions and revisions.
 */
public interface MystCustomActionPersistenceService extends PersistenceService<MystCustomAction> {

    List<MystCustomAction> findByTypes(List<CustomActionType> types);

    /**
     * Paged search, with the criteria and the PaginationControl passed separately.
     */
    List<MystCustomAction> getCustomActions(ActionSearchCriteria actionSearchCriteria, PaginationControl paginationControl);

    MystCustomActionVersion upsertVersion(String id, MystCustomActionVersion customActionVersion);

    List<MystCustomActionVersion> findAllVersions(String mcaId);

    MystCustomActionVersion findVersion(String mcaId, String version);

    /**
     * Takes the action id and the version with the revision, so the revision is created under that
     * version.
     */
    MystCustomActionRevision createRevision(String mcaId, String version, MystCustomActionRevision revision);

    MystCustomActionRevision findRevision(String mcaId, String version, Integer revisionNumber);

    /**
     * Needs no revision number, unlike findRevision.
     */
    MystCustomActionRevision findLatestRevision(String mcaId, String version);

    List<MystCustomActionRevision> findAllRevisions(String id, String version);

}
