/*
 * Gives typed Querydsl paths for StreamStageActionEntity: the enabled flag, the order number, the
 * phase enum, the audit columns, and associations to an action and to its stream stage. All
 * constructors flow into the three-argument one, which builds the two association paths only when
 * the PathInits names them. The action path is built from metadata alone. The stream stage path
 * receives the nested inits, so its own associations reach one level further from a root.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.pipeline.StreamStageActionPhase;

import java.util.Date;

/**
 * QStreamStageActionEntity is a Querydsl query type for StreamStageActionEntity
 */
public class QStreamStageActionEntity extends EntityPathBase<StreamStageActionEntity> {

    private static final long serialVersionUID = 152499854L;

    /**
     * Root instances initialise associations two levels deep.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    /**
     * Default root variable "streamStageActionEntity". Use a separately named instance when the
     * entity is aliased twice.
     */
    public static final QStreamStageActionEntity streamStageActionEntity = new QStreamStageActionEntity("streamStageActionEntity");

    /**
     * Parent is this, so the inherited audit paths hang off this entity.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Null unless inits include "action". It is assigned in the last constructor.
     */
    public final QActionEntity action;

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final BooleanPath enabled = createBoolean("enabled");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final NumberPath<Integer> order = createNumber("order", Integer.class);

    public final EnumPath<StreamStageActionPhase> phase = createEnum("phase", StreamStageActionPhase.class);

    public final QStreamStageEntity streamStage;

    public QStreamStageActionEntity(String variable) {
        this(StreamStageActionEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStreamStageActionEntity(Path<? extends StreamStageActionEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStreamStageActionEntity(PathMetadata metadata) {
        // Nested metadata gets shallower inits from getFor than INITS, so action and streamStage
        // can be null on paths reached from another entity.
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStreamStageActionEntity(PathMetadata metadata, PathInits inits) {
        this(StreamStageActionEntity.class, metadata, inits);
    }

    public QStreamStageActionEntity(Class<? extends StreamStageActionEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built without inits, so nothing beneath action is initialised by this constructor.
        this.action = inits.isInitialized("action") ? new QActionEntity(forProperty("action")) : null;
        // Passes the nested inits down. From the default root, streamStage's own associations are
        // built, but theirs are not.
        this.streamStage = inits.isInitialized("streamStage") ? new QStreamStageEntity(forProperty("streamStage"), inits.get("streamStage")) : null;
    }

}
