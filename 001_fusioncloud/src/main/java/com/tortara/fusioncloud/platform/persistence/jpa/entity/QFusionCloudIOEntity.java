/*
 * Querydsl query type for FusionCloudIOEntity, exposing typed paths for queries on its stored
 * payloads. Rows can be filtered by conversation id, class name and TransformationDirection,
 * alongside audit and id paths taken from QEntityBase. The static instance serves as the default
 * alias, and the constructors build the type from an alias, an existing path or path metadata.
 */
package com.tortara.fusioncloud.platform.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.platform.persistence.TransformationDirection;

import java.util.Date;

/**
 * QFusionCloudIOEntity is a Querydsl query type for FusionCloudIOEntity
 */
public class QFusionCloudIOEntity extends EntityPathBase<FusionCloudIOEntity> {

    private static final long serialVersionUID = -1291436281L;

    public static final QFusionCloudIOEntity fusionCloudIOEntity = new QFusionCloudIOEntity("fusionCloudIOEntity");

    /**
     * Inherited paths are reused from QEntityBase, so base-class properties are addressed in a
     * single way.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath className = createString("className");

    public final StringPath conversationId = createString("conversationId");

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    /**
     * Enum path typed with TransformationDirection, so comparisons accept only that enum's
     * constants.
     */
    public final EnumPath<TransformationDirection> direction = createEnum("direction", TransformationDirection.class);

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Property names given to createString must match FusionCloudIOEntity's fields exactly.
     */
    public final StringPath payload = createString("payload");

    public QFusionCloudIOEntity(String variable) {
        super(FusionCloudIOEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Copies the type and metadata of an existing path, for example one obtained from a join.
     */
    public QFusionCloudIOEntity(Path<? extends FusionCloudIOEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QFusionCloudIOEntity(PathMetadata metadata) {
        super(FusionCloudIOEntity.class, metadata);
    }

}
