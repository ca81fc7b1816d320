/*
 * Lets queries filter and sort stream types by name, description and external id through typed
 * paths, together with the id and audit paths taken from a base path on the same root. It has no
 * links to other entities, so the constructors need no PathInits and pass the type and metadata
 * straight to the superclass.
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

/**
 * QStreamTypeEntity is a Querydsl query type for StreamTypeEntity
 */
public class QStreamTypeEntity extends EntityPathBase<StreamTypeEntity> {

    private static final long serialVersionUID = -29131546L;

    public static final QStreamTypeEntity streamTypeEntity = new QStreamTypeEntity("streamTypeEntity");

    /**
     * Must stay above the inherited fields, which copy its paths during field initialization and
     * would otherwise read null.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public QStreamTypeEntity(String variable) {
        super(StreamTypeEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QStreamTypeEntity(Path<? extends StreamTypeEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QStreamTypeEntity(PathMetadata metadata) {
        super(StreamTypeEntity.class, metadata);
    }

}
