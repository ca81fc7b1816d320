/*
 * Gives typed query paths for a stream stage: flags for enabled and for generating a stage
 * revision, the external id and platform-model revision number, collection paths for its actions,
 * applications and stage revisions, and links to the platform instance, platform model version,
 * release pipeline, stage and stream. The id and audit paths come from a base-entity path on the
 * same root. The last constructor fills in single links only where the PathInits call for them,
 * and the others delegate to it.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformInstanceEntity;
import com.tortara.fusioncloud.platform.persistence.jpa.entity.QPlatformModelVersionEntity;

/**
 * QStreamStageEntity is a Querydsl query type for StreamStageEntity
 */
public class QStreamStageEntity extends EntityPathBase<StreamStageEntity> {

    private static final long serialVersionUID = -434565000L;

    /**
     * Two link levels for a root alias: streamStageEntity.stream is built with its direct links,
     * but those links' own links stay null.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStreamStageEntity streamStageEntity = new QStreamStageEntity("streamStageEntity");

    public final QEntityBase _super = new QEntityBase(this);

    /**
     * The element path behind each collection is created with its own DIRECT2 inits, independent
     * of how deep this instance sits.
     */
    public final SetPath<StreamStageActionEntity, QStreamStageActionEntity> actions = this.<StreamStageActionEntity, QStreamStageActionEntity>createSet("actions", StreamStageActionEntity.class, QStreamStageActionEntity.class, PathInits.DIRECT2);

    public final SetPath<StreamStageAppEntity, QStreamStageAppEntity> applications = this.<StreamStageAppEntity, QStreamStageAppEntity>createSet("applications", StreamStageAppEntity.class, QStreamStageAppEntity.class, PathInits.DIRECT2);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final BooleanPath enabled = createBoolean("enabled");

    public final StringPath externalId = createString("externalId");

    public final BooleanPath generateStageRevision = createBoolean("generateStageRevision");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final QPlatformInstanceEntity platformInstance;

    public final NumberPath<Integer> pmRevisionNumber = createNumber("pmRevisionNumber", Integer.class);

    public final QPlatformModelVersionEntity pmVersion;

    public final QReleasePipelineEntity releasePipeline;

    public final QStageEntity stage;

    public final SetPath<StageRevisionEntity, QStageRevisionEntity> stageRevisions = this.<StageRevisionEntity, QStageRevisionEntity>createSet("stageRevisions", StageRevisionEntity.class, QStageRevisionEntity.class, PathInits.DIRECT2);

    public final QStreamEntity stream;

    public QStreamStageEntity(String variable) {
        this(StreamStageEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamStageEntity(Path<? extends StreamStageEntity> path) {
        // A path handed in keeps its runtime type, so a subtype of StreamStageEntity can be
        // queried through this class.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamStageEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamStageEntity(PathMetadata metadata, PathInits inits) {
        this(StreamStageEntity.class, metadata, inits);
    }

    public QStreamStageEntity(Class<? extends StreamStageEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each link is created only when the inits name it and gets the inits nested under its own
        // property, so depth falls by one per level and any link past that is null. Dereferencing
        // such a null field throws NullPointerException.
        this.platformInstance = inits.isInitialized("platformInstance") ? new QPlatformInstanceEntity(forProperty("platformInstance"), inits.get("platformInstance")) : null;
        this.pmVersion = inits.isInitialized("pmVersion") ? new QPlatformModelVersionEntity(forProperty("pmVersion"), inits.get("pmVersion")) : null;
        this.releasePipeline = inits.isInitialized("releasePipeline") ? new QReleasePipelineEntity(forProperty("releasePipeline"), inits.get("releasePipeline")) : null;
        this.stage = inits.isInitialized("stage") ? new QStageEntity(forProperty("stage"), inits.get("stage")) : null;
        this.stream = inits.isInitialized("stream") ? new QStreamEntity(forProperty("stream"), inits.get("stream")) : null;
    }

}
