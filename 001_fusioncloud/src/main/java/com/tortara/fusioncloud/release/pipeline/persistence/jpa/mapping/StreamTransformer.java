/*
 * Converts release streams and stream revisions between domain objects (Stream, StreamRevision,
 * AppInfo) and their JPA entities, in both directions. Toward entities, a stream reuses the stored
 * row found by its external id when there is one, and Dozer copies the plain fields. References to
 * stream type, platform blueprint and version, and application blueprint versions are then looked
 * up through repositories and set by hand. Toward domain objects, every call builds new objects
 * and hands nested parts to StreamTypeTransformer, PlatformBlueprintTransformer and
 * AppInfoTransformer. Revisions, unlike streams, are always mapped into new entities.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.mapping;

import com.tortara.fusioncloud.common.CollectionUtility;
import com.tortara.fusioncloud.common.UuidUtility;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.platform.model.PlatformBlueprint;
import com.tortara.fusioncloud.platform.model.PlatformBlueprintVersion;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.PlatformBlueprintVersionEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.mapping.PlatformBlueprintTransformer;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintRepository;
import com.tortara.fusioncloud.platform.persistence.jpa.repository.PlatformBlueprintVersionRepository;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.ApplicationBlueprintVersionEntity;
import com.tortara.fusioncloud.release.application.persistence.jpa.mapping.AppInfoTransformer;
import com.tortara.fusioncloud.release.pipeline.AppInfo;
import com.tortara.fusioncloud.release.pipeline.PlatformInfo;
import com.tortara.fusioncloud.release.pipeline.Stream;
import com.tortara.fusioncloud.release.pipeline.StreamRevision;
import com.tortara.fusioncloud.release.pipeline.StreamType;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionAppEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamRevisionEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity.StreamTypeEntity;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamRepository;
import com.tortara.fusioncloud.release.pipeline.persistence.jpa.repository.StreamTypeRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StreamTransformer {

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private StreamRepository streamRepository;

    @Autowired
    private StreamTypeRepository streamTypeRepository;

    @Autowired
    private PlatformBlueprintRepository platformBlueprintRepository;

    @Autowired
    private PlatformBlueprintVersionRepository pbVersionRepository;

    @Autowired
    private StreamTypeTransformer streamTypeTransformer;

    @Autowired
    private PlatformBlueprintTransformer platformBlueprintTransformer;

    @Autowired
    private AppInfoTransformer appInfoTransformer;

    // map POJO to Entity
    public StreamEntity mapOne(Stream sourceStream) {

        // if stream data has no identity - generate one
        if (sourceStream.getId() == null) {
            // The generated id is written onto the caller's Stream itself, so the caller can read
            // it after the call, and the lookup below uses it.
            sourceStream.setId(UuidUtility.generate());
        }

        String id = sourceStream.getId();

        // A stream already stored under this external id is updated in place, which keeps its
        // database identity. A null result means none exists, and a new entity is started.
        StreamEntity targetStreamEntity = streamRepository.findByExternalId(id);
        if (targetStreamEntity == null) {
            targetStreamEntity = new StreamEntity();
        }

        // Dozer runs before the reference handling below, so the stream type, platform and
        // applications set afterwards replace whatever the mapper left on those fields.
        dozerMapper.map(sourceStream, targetStreamEntity);

        // The status defaults to ACTIVE only when it is still null after mapping. A status on the
        // stored entity or one copied from the source is kept.
        if (targetStreamEntity.getStatus() == null) {
            targetStreamEntity.setStatus(EntityState.ACTIVE);
        }

        if (sourceStream.getStreamType() != null) {
            StreamTypeEntity streamTypeEntity =
                    streamTypeRepository.findByExternalId(sourceStream.getStreamType().getId());
            targetStreamEntity.setStreamType(streamTypeEntity);
        }
        else {
            // Without a stream type on the source, the reference is cleared rather than left as it
            // was on a stored entity.
            targetStreamEntity.setStreamType(null);
        }

        // Platform references change only when both the platform and its blueprint version are
        // present; otherwise the entity keeps its current blueprint and version. The blueprint is
        // found by the version's parent id, and the version by that blueprint plus its version
        // number. For example, parent id B and version number 3 select version 3 of blueprint B.
        if (sourceStream.getPlatform() != null && sourceStream.getPlatform().getPbVersion() != null) {
            String pbExternalId = sourceStream.getPlatform().getPbVersion().getParent().getId();
            PlatformBlueprintEntity pbEntity =
                    platformBlueprintRepository.findByExternalId(pbExternalId);
            String pbVersionNumber = sourceStream.getPlatform().getPbVersion().getVersionNumber();
            PlatformBlueprintVersionEntity pbVersionEntity =
                    pbVersionRepository.findByBlueprintAndVersionNumber(pbEntity, pbVersionNumber);

            targetStreamEntity.setPlatformBlueprint(pbEntity);
            targetStreamEntity.setPbVersion(pbVersionEntity);
        }


        Set<StreamAppEntity> newStreamAppEntities  = new HashSet<StreamAppEntity>();
        if (sourceStream.getAppInfo() != null && sourceStream.getAppInfo().getApplications() != null) {
            for (AppInfo appInfo : sourceStream.getAppInfo().getApplications()) {
                StreamAppEntity streamAppEntity = mapStreamApp(appInfo, targetStreamEntity);
                // mapStreamApp returns null when the AppInfo or its blueprint version is null, and
                // such entries are left out of the new set.
                if (streamAppEntity != null)
                    newStreamAppEntities.add(streamAppEntity);
            }
        }
        // The entity's application collection is set to what CollectionUtility.clearAndFill
        // returns for the current applications and the newly mapped set.
        targetStreamEntity.setApplications(CollectionUtility.clearAndFill(targetStreamEntity.getApplications(), newStreamAppEntities));



        return targetStreamEntity;
    }

    /**
     * Resolves the application blueprint version first, then looks for a stream application
     * already attached to this stream for that version and reuses it. Otherwise it creates one,
     * sets the version and attaches it to the stream. Either way, Dozer then copies the AppInfo
     * fields onto it. It returns null if the source or its version is null.
     */
    public StreamAppEntity mapStreamApp(AppInfo sourceAppInfo, StreamEntity targetStreamEntity) {

        StreamAppEntity targetStreamAppEntity = null;
        if (sourceAppInfo != null && sourceAppInfo.getAbpVersion() != null) {
            ApplicationBlueprintVersionEntity abpvEntity = appInfoTransformer.mapAbpVersion(sourceAppInfo);
            targetStreamAppEntity = targetStreamEntity.findApplication(abpvEntity);
            if (targetStreamAppEntity == null) {
                targetStreamAppEntity = new StreamAppEntity();
                targetStreamAppEntity.setAbpVersion(abpvEntity);
                targetStreamEntity.addApplications(targetStreamAppEntity);
            }

            dozerMapper.map(sourceAppInfo, targetStreamAppEntity);
        }

        return targetStreamAppEntity;
    }
    // map Entity to POJO
    public Stream mapOne(StreamEntity sourceStreamEntity, boolean fetchDetail) {

        // Always returns a new Stream. Dozer fills the plain fields, and the stream type is mapped
        // through StreamTypeTransformer.
        Stream targetStream = new Stream();
        dozerMapper.map(sourceStreamEntity, targetStream);

        if (sourceStreamEntity.getStreamType() != null) {
            StreamType streamType = streamTypeTransformer.mapOne(sourceStreamEntity.getStreamType());
            targetStream.setStreamType(streamType);
        }

        // With fetchDetail false, platform and application details are skipped; the one-argument
        // mapList passes false.
        if (fetchDetail) {
            if (sourceStreamEntity.getPbVersion() != null) {
                PlatformBlueprintVersion pbVersion = platformBlueprintTransformer.mapVersion(sourceStreamEntity.getPbVersion(), "parent");
                targetStream.getPlatform().setPbVersion(pbVersion);
                
                // The platform revision number is copied only when set, and only when a blueprint
                // version exists.
                if (sourceStreamEntity.getPbRevisionNumber() != null) {
                	targetStream.getPlatform().setPbRevisionNumber(sourceStreamEntity.getPbRevisionNumber());
                }
            }
            
            // Without a version, a bare PlatformBlueprintVersion is created that holds only the
            // mapped blueprint as its parent. Callers can then reach the blueprint through the
            // same getPbVersion().getParent() path that the entity-bound mapOne reads.
            if (sourceStreamEntity.getPbVersion() == null) {
                PlatformBlueprint platformBlueprint = platformBlueprintTransformer.mapOne(sourceStreamEntity.getPlatformBlueprint());
                targetStream.getPlatform().setPbVersion(new PlatformBlueprintVersion());
                targetStream.getPlatform().getPbVersion().setParent(platformBlueprint);
            }

            if (sourceStreamEntity.getApplications() != null) {
                for (StreamAppEntity streamAppEntity : sourceStreamEntity.getApplications()) {
                    // Each stored application is appended to the Stream in the collection's
                    // iteration order.
                    mapStreamApp(streamAppEntity, targetStream);
                }
            }
        }

        return targetStream;
    }

    public void mapStreamApp(StreamAppEntity streamAppEntity, Stream targetStream) {
        AppInfo targetAppInfo = new AppInfo();
        // The AppInfo is built from the application blueprint version. Dozer then copies the
        // stream application's own fields onto it.
        targetAppInfo = appInfoTransformer.mapAbpVersion(streamAppEntity.getAbpVersion(), true);
        dozerMapper.map(streamAppEntity, targetAppInfo);

        targetStream.addApplications(targetAppInfo);
    }



    /**
     * Uses fetchDetail false, so the results carry no platform or application details.
     */
    public List<Stream> mapList(List<StreamEntity> sourceStreamEntities) {
        return mapList(sourceStreamEntities, false);
    }

    public List<Stream> mapList(List<StreamEntity> sourceStreamEntities, boolean fetchDetail) {
        List<Stream> targetStreamList = new ArrayList<Stream>();

        // Order follows the source list, and an empty list gives an empty list. A null list throws
        // NullPointerException here.
        for (StreamEntity streamEntity : sourceStreamEntities) {
            Stream targetStream = mapOne(streamEntity, fetchDetail);
            targetStreamList.add(targetStream);
        }

        return targetStreamList;
    }



    public StreamRevisionEntity mapRevision(StreamRevision sourceStreamRevision, String streamExternalId) {

        // Always a new entity; no stored revision is looked up or reused.
        StreamRevisionEntity targetStreamRevisionEntity = new StreamRevisionEntity();

        // The stream is found by the externalId argument, not by the revision's parent.
        StreamEntity streamEntity = streamRepository.findByExternalId(streamExternalId);

        targetStreamRevisionEntity.setStream(streamEntity);

        targetStreamRevisionEntity.setRevisionNumber(sourceStreamRevision.getRevisionNumber());
        // getPlatform() is read without a null check, so the source revision must carry platform
        // info.
        targetStreamRevisionEntity.setPbRevisionNumber(sourceStreamRevision.getPlatform().getPbRevisionNumber());

        PlatformBlueprintVersion pbVersion = sourceStreamRevision.getPlatform().getPbVersion();
        // the platform blueprint version and its parent may be absent
        if (null != pbVersion && null != pbVersion.getParent()) {
            String pbExternalId = sourceStreamRevision.getPlatform().getPbVersion().getParent().getId();
            PlatformBlueprintEntity pbEntity = platformBlueprintRepository.findByExternalId(pbExternalId);
            String pbVersionNumber = sourceStreamRevision.getPlatform().getPbVersion().getVersionNumber();
            PlatformBlueprintVersionEntity pbVersionEntity =
                    pbVersionRepository.findByBlueprintAndVersionNumber(pbEntity, pbVersionNumber);
            targetStreamRevisionEntity.setPbVersion(pbVersionEntity);
        }

        // Unlike stream mapping, every AppInfo is passed on, with no check that its blueprint
        // version is present.
        if (sourceStreamRevision.getAppInfo() != null && sourceStreamRevision.getAppInfo().getApplications() != null) {
            for (AppInfo appInfo : sourceStreamRevision.getAppInfo().getApplications()) {
                mapStreamRevisionApp(appInfo, targetStreamRevisionEntity);
            }
        }

        return targetStreamRevisionEntity;
    }

    public void mapStreamRevisionApp(AppInfo sourceAppInfo, StreamRevisionEntity targetStreamRevisionEntity) {
        // Each call adds a new revision application; the ABP revision number, version and sequence
        // are set by hand rather than through Dozer.
        StreamRevisionAppEntity targetStreamRevisionAppEntity = new StreamRevisionAppEntity();
        targetStreamRevisionAppEntity.setAbpRevisionNumber(sourceAppInfo.getAbpRevisionNumber());

        ApplicationBlueprintVersionEntity abpvEntity = appInfoTransformer.mapAbpVersion(sourceAppInfo);
        targetStreamRevisionAppEntity.setAbpVersion(abpvEntity);

        targetStreamRevisionAppEntity.setSequence(sourceAppInfo.getSequence());

        targetStreamRevisionEntity.addAppications(targetStreamRevisionAppEntity);
    }

    // map StreamRevisionEntity to StreamRevision
    public StreamRevision mapRevision(StreamRevisionEntity sourceStreamRevisionEntity) {

        StreamRevision targetStreamRevision = new StreamRevision();

        if (targetStreamRevision.getParent() == null) {
            Stream parent = new Stream();
            targetStreamRevision.setParent(parent);
        }
        // The parent Stream carries only the external id of the owning stream, not its other
        // fields.
        targetStreamRevision.getParent().setId(sourceStreamRevisionEntity.getStream().getExternalId());

        targetStreamRevision.setRevisionNumber(sourceStreamRevisionEntity.getRevisionNumber());

        if (targetStreamRevision.getPlatform() == null) {
            PlatformInfo platform = new PlatformInfo();
            targetStreamRevision.setPlatform(platform);
        }
        // The platform revision number is copied even when it is null.
        targetStreamRevision.getPlatform().setPbRevisionNumber(sourceStreamRevisionEntity.getPbRevisionNumber());

        if (sourceStreamRevisionEntity.getPbVersion() != null) {
            PlatformBlueprintVersion pbVersion = platformBlueprintTransformer.mapVersion(sourceStreamRevisionEntity.getPbVersion(), "parent");
            targetStreamRevision.getPlatform().setPbVersion(pbVersion);
        }

        if (sourceStreamRevisionEntity.getApplications() != null) {
            for (StreamRevisionAppEntity streamRevisionAppEntity : sourceStreamRevisionEntity.getApplications()) {
                mapStreamRevisionApp(streamRevisionAppEntity, targetStreamRevision);
            }
        }

        return targetStreamRevision;
    }

    public void mapStreamRevisionApp(StreamRevisionAppEntity streamRevisionAppEntity, StreamRevision targetStreamRevision) {
        // The AppInfo comes from the blueprint version; the revision-specific revision number and
        // sequence are then set from the entity.
        AppInfo targetAppInfo = appInfoTransformer.mapAbpVersion(streamRevisionAppEntity.getAbpVersion(), true);

        targetAppInfo.setAbpRevisionNumber(streamRevisionAppEntity.getAbpRevisionNumber());
        targetAppInfo.setSequence(streamRevisionAppEntity.getSequence());

        targetStreamRevision.addApplications(targetAppInfo);
    }

}
