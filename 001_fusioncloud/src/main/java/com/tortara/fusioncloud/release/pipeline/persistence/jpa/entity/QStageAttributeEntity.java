/*
 * Provides QueryDSL paths for StageAttributeEntity, a name and value row that references a stage.
 * It also exposes the audit and id paths taken from a QEntityBase built over the same path.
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

public class QStageAttributeEntity extends EntityPathBase<StageAttributeEntity> {

    private static final long serialVersionUID = 958605258L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QStageAttributeEntity stageAttributeEntity = new QStageAttributeEntity("stageAttributeEntity");

    /**
     * Built before the inherited fields because their initializers read from it.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final QStageEntity stage;

    public final StringPath value = createString("value");

    public QStageAttributeEntity(String variable) {
        // forVariable makes root metadata, so the full INITS applies.
        this(StageAttributeEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QStageAttributeEntity(Path<? extends StageAttributeEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QStageAttributeEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QStageAttributeEntity(PathMetadata metadata, PathInits inits) {
        this(StageAttributeEntity.class, metadata, inits);
    }

    public QStageAttributeEntity(Class<? extends StageAttributeEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // From the static instance, DIRECT2 covers stage, and the child setting passed down still
        // covers QStageEntity's own references. As a result,
        // stageAttributeEntity.stage.releasePipeline is built, but that pipeline path receives an
        // empty setting and builds no references of its own.
        this.stage = inits.isInitialized("stage") ? new QStageEntity(forProperty("stage"), inits.get("stage")) : null;
    }

}
