/*
 * Describes ReleasePipelineStreamEntity for typed QueryDSL queries. Each public field is a path
 * expression over one persistent property, and the shared static instance serves as the default
 * query variable. The audit and id paths come from the QEntityBase object built over this same
 * path. releasePipeline and stream are nested path objects that the full constructor builds only
 * when the PathInits setting covers them.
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

public class QReleasePipelineStreamEntity extends EntityPathBase<ReleasePipelineStreamEntity> {

    private static final long serialVersionUID = -1492981565L;

    /**
     * DIRECT2 makes a root variable build its direct references and their direct references, and
     * leaves anything deeper null. To navigate further, construct a new path object from the
     * deeper path.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QReleasePipelineStreamEntity releasePipelineStreamEntity = new QReleasePipelineStreamEntity("releasePipelineStreamEntity");

    /**
     * Declared ahead of the inherited aliases below because field initializers run in textual
     * order. If it were moved after them, each alias would read a null _super and throw during
     * construction.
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

    public final QReleasePipelineEntity releasePipeline;

    public final QStreamEntity stream;

    public final NumberPath<Integer> streamOrder = createNumber("streamOrder", Integer.class);

    public QReleasePipelineStreamEntity(String variable) {
        this(ReleasePipelineStreamEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QReleasePipelineStreamEntity(Path<? extends ReleasePipelineStreamEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QReleasePipelineStreamEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QReleasePipelineStreamEntity(PathMetadata metadata, PathInits inits) {
        this(ReleasePipelineStreamEntity.class, metadata, inits);
    }

    public QReleasePipelineStreamEntity(Class<? extends ReleasePipelineStreamEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // A null here means the inits did not cover the property, so dereferencing releasePipeline
        // or stream then throws NullPointerException.
        this.releasePipeline = inits.isInitialized("releasePipeline") ? new QReleasePipelineEntity(forProperty("releasePipeline"), inits.get("releasePipeline")) : null;
        this.stream = inits.isInitialized("stream") ? new QStreamEntity(forProperty("stream"), inits.get("stream")) : null;
    }

}
