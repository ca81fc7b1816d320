package com.tortara.fusioncloud.release.pipeline.core;

import com.tortara.fusioncloud.core.BasicCrudBusinessServiceImpl;
import com.tortara.fusioncloud.exception.PlatformRuntimeException;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.enumr.Behaviour;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.release.application.model.ApplicationBlueprintVersion;
import com.tortara.fusioncloud.release.persistence.StreamPersistenceService;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.AppInfoContainer;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.ReleasePipeline;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stream CRUD plus revision building. Updates are made only while holding the owning pipeline's
 * lock.
 */
@Component
public class StreamServiceImpl extends BasicCrudBusinessServiceImpl<Stream, StreamPersistenceService> implements StreamService {
    private static final Logger LOGGER = LoggerFactory.getLogger(StreamServiceImpl.class);
    @Autowired
    private ReleasePipelineService releasePipelineService;

    public StreamRevision createRevision(String streamId, StreamRevision streamRevision) {
        return persistenceService.createStreamRevision(streamId, streamRevision);
    }

    public StreamRevision findLatestRevision(String streamId) {
        return persistenceService.findLatestStreamRevision(streamId);
    }

    public StreamRevision findOneStreamRevision(String streamId, Integer revisionNumber) {
        return persistenceService.findOneStreamRevision(streamId, revisionNumber);
    }

    @Override
    public Stream update(String id, Stream model) {
        // A stream with no pipeline fails here with a NullPointerException before any lock is
        // taken.
        ReleasePipeline rp = this.releasePipelineService.findReleasePipelineByStream(id);
        if (!rp.getLocked()) {
            // the pipeline is locked and deactivated while the stream is updated
            try {
                try {
                    this.releasePipelineService.lock(rp.getId());
                    this.releasePipelineService.deactivate(rp.getId());
                    persistenceService.update(id, model);
                } finally {
                    // Runs even when deactivate or the write throws.
                    this.releasePipelineService.unlock(rp.getId(), null);
                }
            } catch (RuntimeException e) {
                // On failure an active pipeline is activated again too, so it does not stay
                // deactivated. The failure of the update is the one passed on.
                if (rp.getStatus() == EntityState.ACTIVE) {
                    try {
                        this.releasePipelineService.activate(rp.getId());
                    } catch (RuntimeException activateFailure) {
                        e.addSuppressed(activateFailure);
                    }
                }
                throw e;
            }
            // Activation runs after the unlock, because it skips or waits for a locked pipeline.
            this.releasePipelineService.activate(rp.getId());
            // Returns the model as passed in, not what the persistence layer stored.
            return model;
        }
        // A pipeline that is already locked is refused, and nothing is written.
        throw new PlatformRuntimeException("MYST4005", null, null);
    }

    /**
     * Creates a new Stream Revision from the current configuration of an active Stream.
     * Returns null when the stream is not active, when nothing changed since the latest revision,
     * or when the platform behaviour is UPDATE and no committed platform revision is available.
     * @param stream
     * @return
     */
    public StreamRevision createLatestRevision(Stream stream) {
        // Checked first so that a null or inactive stream never reaches getPlatform().
        if (!isActive(stream))
            return null;
        PlatformBlueprintVersion pbVersion = stream.getPlatform().getPbVersion();
        Integer pbRevisionNumber = stream.getPlatform().getPbRevisionNumber();
        Set<AppInfo> appInfo = null;
        // With no app container, appInfo stays null and the new revision gets no container either.
        if (null != stream.getAppInfo())
            appInfo = stream.getAppInfo().getApplications();
        StreamRevision latestRev = this.findLatestRevision(stream.getId());
        //nulling out pb revision and version, before claning
        if (Behaviour.NONE == stream.getPlatform().getBehaviour()) {
            pbVersion = null;
            pbRevisionNumber = null;
        }
        // Null or non-positive revision numbers are resolved to the latest ones inside cloneFrom,
        // so the comparison below sees resolved numbers.
        StreamRevision futureRev = cloneFrom(pbVersion, pbRevisionNumber, appInfo);
        //processing finished, will it create a new Revision and shouuld it ?
        // condition 1: will it create ?
        if (null != latestRev && futureRev.isEqual(latestRev)) {
            // Unchanged since the latest revision. A stream with no revision yet always passes
            // this check.
            return null;
        }
        //condidtion 2:should it create?
        if (Behaviour.UPDATE == stream.getPlatform().getBehaviour() && !isCommittedRevisionAvailable(futureRev)) {
            // Under UPDATE, a revision whose platform lacks a version or a revision number is not
            // stored.
            return null;
        }
        return createRevision(stream.getId(), futureRev);

    }

    /**
     * True only when the platform info and both its version and revision number are set.
     */
    private boolean isCommittedRevisionAvailable(StreamRevision streamRevision) {
        return null != streamRevision.getPlatform() && null != streamRevision.getPlatform().getPbVersion() &&
                null != streamRevision.getPlatform().getPbRevisionNumber();
    }

    private boolean isActive(Stream stream) {
        // A null stream counts as inactive.
        return (stream != null) && (stream.getStatus() == EntityState.ACTIVE);
    }

    /**
     * Builds a new, unsaved Stream Revision from the given platform and application settings
     * @param pbVersion
     * @param pbRevisionNumber
     * @param appInfo
     * @return
     */
    private StreamRevision cloneFrom(PlatformBlueprintVersion pbVersion, Integer pbRevisionNumber, Set<AppInfo> appInfo) {
        PlatformInfo targetPlatformInfo = buildPlatformInfo(pbVersion, pbRevisionNumber);
        Set<AppInfo> targetAppInfoSet = null;
        // An empty app set is treated like null, so the revision gets no container rather than an
        // empty one.
        if (null != appInfo && appInfo.size() > 0) {
            targetAppInfoSet = buildAppInfoSetStreamWise(appInfo);
        }
        StreamRevision futureRev = null;
        futureRev = new StreamRevision();
        futureRev.setPlatform(targetPlatformInfo);
        if (null != targetAppInfoSet) {
            futureRev.setAppInfo(new AppInfoContainer());
            futureRev.getAppInfo().setApplications(targetAppInfoSet);
        }
        return futureRev;

    }

    private PlatformInfo buildPlatformInfo(PlatformBlueprintVersion pbVersion, Integer pbRevisionNumber) {
        PlatformInfo targetPinfo = new PlatformInfo();
        // Both null, as under behaviour NONE, gives an empty PlatformInfo.
        if (null == pbVersion && null == pbRevisionNumber)
            return targetPinfo;
        else {
            targetPinfo.setPbVersion(pbVersion);
            // Zero or negative counts as unset. For example, revision 0 becomes the version's
            // latest committed revision number, which needs pbVersion to be non-null.
            if (pbRevisionNumber != null && pbRevisionNumber > 0)
                targetPinfo.setPbRevisionNumber(pbRevisionNumber);
            else {
                Integer latestPbRevision = pbVersion.getLatestCommittedRevisionNumber();
                targetPinfo.setPbRevisionNumber(latestPbRevision);
            }
            return targetPinfo;
        }

    }

    //Copies the app entries, falling back to the latest revision where none is set
    private Set<AppInfo> buildAppInfoSetStreamWise(Set<AppInfo> appInfo) {
        // New AppInfo entries are built, but their abpVersion objects are the same ones the stream
        // holds.
        Set<AppInfo> targetAppInfoSet = new HashSet<AppInfo>();
        for (AppInfo appInfoItr : appInfo) {
            AppInfo targetAppInfo = new AppInfo();
            targetAppInfo.setSequence(appInfoItr.getSequence());
            targetAppInfo.setAbpVersion(appInfoItr.getAbpVersion());
            // Zero or negative counts as unset here too. The fallback reads abpVersion, so it must
            // be set.
            if (appInfoItr.getAbpRevisionNumber() != null && appInfoItr.getAbpRevisionNumber() > 0)
                targetAppInfo.setAbpRevisionNumber(appInfoItr.getAbpRevisionNumber());
            else {
                ApplicationBlueprintVersion abpVersion = appInfoItr.getAbpVersion();
                targetAppInfo.setAbpRevisionNumber(abpVersion.getLatestRevisionNumber());
            }
            targetAppInfoSet.add(targetAppInfo);
        }
        return targetAppInfoSet;
    }

    @Override
    public Set<Property> getStreamProperties(String streamId, Integer streamRevisionNumber) {
        return persistenceService.getStreamProperties(streamId, streamRevisionNumber);
    }


    @Override
    public Set<Property> getArtifactLevelProperties(String appBlueprintId, String appBlueprintVersion, Integer artifactBpRevisionNumber, String artifactBpId) {
        return persistenceService.getArtifactLevelProperties(appBlueprintId, appBlueprintVersion, artifactBpRevisionNumber, artifactBpId);
    }

    @Override
    public Set<Property> getArtifactLevelProperties(String buildId, String version, Integer sequence) {
        return persistenceService.getArtifactLevelProperties(buildId, version, sequence);
    }


}
