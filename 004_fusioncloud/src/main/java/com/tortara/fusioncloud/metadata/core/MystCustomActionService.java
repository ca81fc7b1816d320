/*
 * Declares operations on custom actions beyond basic CRUD: listing action names, paged search by
 * criteria, and managing each action's versions and the numbered revisions inside a version.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.model.PaginationControl;

import java.util.List;

public interface MystCustomActionService extends BasicCrudBusinessService<MystCustomAction> {
    List<MystCustomAction> getActionNames();

    List<MystCustomAction> getCustomActions( ActionSearchCriteria actionSearchCriteria,
                                             PaginationControl paginationControl );
    
    MystCustomActionVersion findVersion( String mcaId, String version );

    /**
     * Creates or updates a version; the implementation may also add a first revision to it.
     */
    MystCustomActionVersion upsertVersion( String mcaId, MystCustomActionVersion actionVersion );
    
    List<MystCustomActionVersion> getVersions( String mcaId, String... dataFltrs );

    /**
     * Versions are addressed by action id and version string, revisions additionally by an int
     * revision number.
     */
    MystCustomActionRevision findRevision( String mcaId, String version, int revisionNum );
    
    MystCustomActionRevision createRevision( String mcaId, String version, MystCustomActionRevision actionRevision );

    MystCustomActionRevision getLatestRevision(String mcaId, String version);

    List<MystCustomActionRevision> getRevisions( String mcaId, String version );
}
