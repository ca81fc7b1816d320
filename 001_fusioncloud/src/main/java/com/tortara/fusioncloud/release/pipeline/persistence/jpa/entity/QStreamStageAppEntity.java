/*
 * Gives typed Querydsl paths for StreamStageAppEntity: appModelRevisionNumber, the audit columns,
 * and single associations to an application model and to a stream stage. Every constructor chains
 * to the three-argument one. That constructor builds appModel and streamStage only when the
 * PathInits includes them, each receiving the nested part of the inits. From the default root both
 * are built, and each builds its own associations once more before initialisation stops.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.application.persistence.jpa.entity.QApplicationModelEntity;

import java.util.Date;

/**
 * QStreamStageAppEntity is a Querydsl query type for StreamStageAppEntity
 */
public class QStreamStageAppEntity extends EntityPathBase<StreamStageAppEntity> {

    private static final long serialVersionUID = 739736751L;

    /**
     * Root instances initialise associations two levels deep.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable "streamStageAppEntity". Joining the entity twice needs a differently
     * named instance.
     */
    public static final QStreamStageAppEntity streamStageAppEntity = new QStreamStageAppEntity("streamStageAppEntity");

    /**
     * Parent is this, so the inherited audit paths below are rooted at this entity.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Null unless inits include "appModel". Assigned in the last constructor.
     */
    public final QApplicationModelEntity appModel;

    public final NumberPath<Integer> appModelRevisionNumber = createNumber("appModelRevisionNumber", Integer.class);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final QStreamStageEntity streamStage;

    public QStreamStageAppEntity(String variable) {
        this(StreamStageAppEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamStageAppEntity(Path<? extends StreamStageAppEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamStageAppEntity(PathMetadata metadata) {
        // For nested metadata, getFor yields shallower inits than INITS, which can leave appModel
        // and streamStage null.
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamStageAppEntity(PathMetadata metadata, PathInits inits) {
        this(StreamStageAppEntity.class, metadata, inits);
    }

    public QStreamStageAppEntity(Class<? extends StreamStageAppEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        this.appModel = inits.isInitialized("appModel") ? new QApplicationModelEntity(forProperty("appModel"), inits.get("appModel")) : null;
        // With DIRECT2 at the root, streamStage builds its own associations, but their
        // associations are null.
        this.streamStage = inits.isInitialized("streamStage") ? new QStreamStageEntity(forProperty("streamStage"), inits.get("streamStage")) : null;
    }

}
