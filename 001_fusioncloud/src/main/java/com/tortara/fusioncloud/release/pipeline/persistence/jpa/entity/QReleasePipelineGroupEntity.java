/*
 * Offers Querydsl paths over ReleasePipelineGroupEntity: name, description and external id
 * declared here, with id and audit paths reused from a QEntityBase built on this path. It has no
 * nested entity paths, so its constructors take no PathInits, and QReleasePipelineEntity can
 * create its group path from a property path alone.
 */
package com.tortara.fusioncloud.release.pipeline.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

import java.util.Date;

/**
 * QReleasePipelineGroupEntity is a Querydsl query type for ReleasePipelineGroupEntity
 */
public class QReleasePipelineGroupEntity extends EntityPathBase<ReleasePipelineGroupEntity> {

    private static final long serialVersionUID = 364124674L;

    /**
     * Shared root alias; create another instance with a different variable name to join the type
     * twice.
     */
    public static final QReleasePipelineGroupEntity releasePipelineGroupEntity = new QReleasePipelineGroupEntity("releasePipelineGroupEntity");

    /**
     * Passing this makes the inherited paths resolve under this group's root, whether it is a root
     * or the group property of a pipeline.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public QReleasePipelineGroupEntity(String variable) {
        super(ReleasePipelineGroupEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QReleasePipelineGroupEntity(Path<? extends ReleasePipelineGroupEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QReleasePipelineGroupEntity(PathMetadata metadata) {
        super(ReleasePipelineGroupEntity.class, metadata);
    }

}
