/*
 * Offers Querydsl paths over ReleasePipelineEntity. It has its own description, flags, last
 * execution time, group, and sets of stages, streams and stream stages, plus id, audit, external
 * id, name, status and resource paths from QResourceEntityBase. Because that base takes PathInits,
 * the inherited paths cannot be field initializers and are copied in the constructor after _super
 * is made. The constructors end in the three-argument one, where this dependency fixes the order
 * of assignments.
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
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntity;
import com.tortara.fusioncloud.metadata.persistence.jpa.entity.QResourceEntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.Date;

/**
 * QReleasePipelineEntity is a Querydsl query type for ReleasePipelineEntity
 */
public class QReleasePipelineEntity extends EntityPathBase<ReleasePipelineEntity> {

    private static final long serialVersionUID = -134595293L;

    /**
     * DIRECT2 builds nested entity paths two levels deep for root instances, so group is ready on
     * the shared releasePipelineEntity.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QReleasePipelineEntity releasePipelineEntity = new QReleasePipelineEntity("releasePipelineEntity");

    /**
     * Assigned in the constructor rather than inline, because it is built from the same type,
     * metadata and inits as this path.
     */
    public final QResourceEntityBase _super;

    //inherited
    public final StringPath createdBy;

    //inherited
    public final DateTimePath<Date> createdDate;

    public final StringPath description = createString("description");

    public final BooleanPath disablePreValidations = createBoolean("disablePreValidations");

    //inherited
    public final StringPath externalId;

    public final QReleasePipelineGroupEntity group;

    //inherited
    public final NumberPath<Long> id;

    public final DateTimePath<Date> lastExecutionTime = createDateTime("lastExecutionTime", Date.class);

    //inherited
    public final StringPath lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate;

    public final BooleanPath locked = createBoolean("locked");

    //inherited
    public final StringPath name;

    public final QResourceEntity resourceEntity;

    /**
     * Element paths get DIRECT2 inits, which apply when a query steps into a member through any().
     */
    public final SetPath<StageEntity, QStageEntity> stages = this.<StageEntity, QStageEntity>createSet("stages", StageEntity.class, QStageEntity.class, PathInits.DIRECT2);

    //inherited
    public final EnumPath<EntityState> status;

    public final SetPath<ReleasePipelineStreamEntity, QReleasePipelineStreamEntity> streams = this.<ReleasePipelineStreamEntity, QReleasePipelineStreamEntity>createSet("streams", ReleasePipelineStreamEntity.class, QReleasePipelineStreamEntity.class, PathInits.DIRECT2);

    public final SetPath<StreamStageEntity, QStreamStageEntity> streamStages = this.<StreamStageEntity, QStreamStageEntity>createSet("streamStages", StreamStageEntity.class, QStreamStageEntity.class, PathInits.DIRECT2);

    public QReleasePipelineEntity(String variable) {
        this(ReleasePipelineEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QReleasePipelineEntity(Path<? extends ReleasePipelineEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QReleasePipelineEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QReleasePipelineEntity(PathMetadata metadata, PathInits inits) {
        this(ReleasePipelineEntity.class, metadata, inits);
    }

    public QReleasePipelineEntity(Class<? extends ReleasePipelineEntity> type, PathMetadata metadata, PathInits inits) {
        // Field initializers such as description run right after this super call, before _super
        // exists, so the inherited fields have to wait until below.
        super(type, metadata, inits);
        this._super = new QResourceEntityBase(type, metadata, inits);
        this.createdBy = _super.createdBy;
        this.createdDate = _super.createdDate;
        this.externalId = _super.externalId;
        // The group path is built only when the inits mark it; otherwise the field is null.
        this.group = inits.isInitialized("group") ? new QReleasePipelineGroupEntity(forProperty("group")) : null;
        this.id = _super.id;
        this.lastModifiedBy = _super.lastModifiedBy;
        this.lastModifiedDate = _super.lastModifiedDate;
        this.name = _super.name;
        // resourceEntity is also taken from _super, so its nesting follows the inits passed to the
        // base.
        this.resourceEntity = _super.resourceEntity;
        this.status = _super.status;
    }

}
