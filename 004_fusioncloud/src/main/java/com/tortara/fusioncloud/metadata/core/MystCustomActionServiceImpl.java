/*
 * Spring component that stores custom actions as a three-level hierarchy of action, version and
 * revision, delegating storage to the custom action persistence service. Creating an action
 * persists it, then routes any latest version it carries through upsertVersion, which in turn
 * routes any latest revision through createRevision, so one call can write all three levels. When
 * a version arrives without a revision, upsertVersion can seed it with the latest revision content
 * of the previously latest version. Read methods delegate straight to persistence.
 */
package com.tortara.fusioncloud.metadata.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.metadata.model.ActionSearchCriteria;
import com.tortara.fusioncloud.metadata.model.MystCustomAction;
import com.tortara.fusioncloud.metadata.model.MystCustomActionRevision;
import com.tortara.fusioncloud.metadata.model.MystCustomActionVersion;
import com.tortara.fusioncloud.metadata.persistence.MystCustomActionPersistenceService;
import com.tortara.fusioncloud.model.PaginationControl;
import com.tortara.fusioncloud.model.enumr.CustomActionType;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MystCustomActionServiceImpl
        extends BasicCrudBusinessServiceImpl<MystCustomAction, MystCustomActionPersistenceService>
        implements MystCustomActionService {

    private static final Logger logger = LoggerFactory.getLogger( MystCustomActionServiceImpl.class );

    /**
     * The returned action gets the caller's version object as its latest version, not the object
     * upsertVersion returns; when the model has no version, its latest version is set to null.
     */
    @Override
    public MystCustomAction create( MystCustomAction model ) {
        // create MCA
        MystCustomAction mca = persistenceService.create( model );

        // if version is present then create it
        MystCustomActionVersion mcaVersion = model.getLatestVersion();

        if( mcaVersion != null ) {
            logger.debug( "Creating custom action version: name - {}, id - {}, version - {}", 
                            mca.getName(), mca.getId(), mca.getLatestVersion() );

            this.upsertVersion( mca.getId(), mcaVersion );
        }

        // update mca with version
        mca.setLatestVersion( mcaVersion );

        return mca;
    }

    @Override
    public List<MystCustomAction> getActionNames() {
        // Returns only WLST and Jython actions, looked up by type.
        return persistenceService.findByTypes( Arrays.asList( CustomActionType.WLST_ACTION, CustomActionType.JYTHON_ACTION ) );
    }

    @Override
    public List<MystCustomAction> getCustomActions( ActionSearchCriteria actionSearchCriteria,
                                                    PaginationControl paginationControl ) {
        return persistenceService.getCustomActions( actionSearchCriteria, paginationControl );
    }

    /**
     * The current action is read before the version is written, so the comparison below works on
     * the latest version as it was before this call.
     */
    @Override
    public MystCustomActionVersion upsertVersion( String mcaId, MystCustomActionVersion model ) {
        if( mcaId == null ) {
            throw new IllegalArgumentException("Myst custom action id cannot be null");
        }

        // fetch current custom action from db
        MystCustomAction current = persistenceService.findOne( mcaId, "content" );

        // create/update version
        MystCustomActionVersion persistedMcaVersion = persistenceService.upsertVersion( mcaId, model );

        // create revision at this point
        MystCustomActionRevision revision = model.getLatestRevision();

        // A revision supplied on the model comes first; otherwise a copy is made only when the
        // previous latest version had a revision and its version string differs from the one just
        // persisted. Example: if the latest is 1.0 with a revision, upserting 1.1 without one
        // copies 1.0's content into a first revision of 1.1, while upserting 1.0 again copies
        // nothing.
        if( revision != null ) {
            logger.debug( "Creating custom action revision for: id - {}, version - {}", 
                            mcaId, persistedMcaVersion.getVersion() );

            this.createRevision( mcaId, persistedMcaVersion.getVersion(), revision );
        } else if( current.getLatestVersion() != null && 
                    current.getLatestVersion().getLatestRevision() != null &&
                    !current.getLatestVersion().getVersion().equals( persistedMcaVersion.getVersion() ) ) {
            // Whenever a new version is added, the latest revision of the previous version
            // is added to the newly created version as its first revision.

            logger.info( "Creating first revision with content from current latest version - {}, revision - {}", 
                            current.getLatestVersion().getVersion(), current.getLatestVersion().getLatestRevisionNumber() );

            // Only the content is copied; no other field of the old revision is set on the new
            // one.
            revision = new MystCustomActionRevision();
            revision.setContent( current.getLatestVersion().getLatestRevision().getContent() );
            revision = this.createRevision( mcaId, persistedMcaVersion.getVersion(), revision );
        }

        // In the first branch this is the caller's revision object, in the copy branch the one
        // createRevision returned, and otherwise null.
        persistedMcaVersion.setLatestRevision( revision );

        return persistedMcaVersion;
    }

    /**
     * Both the action id and the version must be non-null; the revision itself is passed on
     * without checks.
     */
    @Override
    public MystCustomActionRevision createRevision( String mcaId, String version, MystCustomActionRevision revision ) {
        if( mcaId == null ) {
            throw new IllegalArgumentException("Myst custom action id cannot be null");
        }

        if( version == null ) {
            throw new IllegalArgumentException("Version cannot be null");
        }
        
        return persistenceService.createRevision( mcaId, version, revision );
    }

    @Override
    public MystCustomActionVersion findVersion( String mcaId, String version ) {
        return persistenceService.findVersion( mcaId, version );
    }

    @Override
    public MystCustomActionRevision findRevision( String mcaId, String version, int revisionNum ) {
        return persistenceService.findRevision( mcaId, version, revisionNum );
    }

    @Override
    public MystCustomActionRevision getLatestRevision(String mcaId, String version) {
        return persistenceService.findLatestRevision(mcaId, version);
    }

    @Override
    public List<MystCustomActionVersion> getVersions( String mcaId, String... dataFltrs ) {
        return persistenceService.findAllVersions( mcaId );
    }

    @Override
    public List<MystCustomActionRevision> getRevisions( String mcaId, String version ) {
        return persistenceService.findAllRevisions( mcaId, version );
    }

}
