/*
 * Querydsl query type for MystCliIOEntity, with the same set of paths as QFusionCloudIOEntity but
 * bound to a different entity class. Queries can filter rows by conversation id, class name,
 * direction and payload, plus the audit and id paths inherited from QEntityBase. The static
 * instance is the default alias.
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
 * QMystCliIOEntity is a Querydsl query type for MystCliIOEntity
 */
public class QMystCliIOEntity extends EntityPathBase<MystCliIOEntity> {

    private static final long serialVersionUID = -494708791L;

    public static final QMystCliIOEntity mystCliIOEntity = new QMystCliIOEntity("mystCliIOEntity");

    /**
     * Reusing QEntityBase's paths keeps the inherited id and audit properties shared with the base
     * query type.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath className = createString("className");

    public final StringPath conversationId = createString("conversationId");

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<Date> createdDate = _super.createdDate;

    /**
     * Typed with TransformationDirection, so only that enum's constants can be compared against
     * this path.
     */
    public final EnumPath<TransformationDirection> direction = createEnum("direction", TransformationDirection.class);

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Names passed to createString must equal MystCliIOEntity's property names, or queries built
     * on them fail.
     */
    public final StringPath payload = createString("payload");

    /**
     * Root path under the given alias, for example new QMystCliIOEntity("io").
     */
    public QMystCliIOEntity(String variable) {
        super(MystCliIOEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QMystCliIOEntity(Path<? extends MystCliIOEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    /**
     * Builds the type from metadata supplied by a parent path.
     */
    public QMystCliIOEntity(PathMetadata metadata) {
        super(MystCliIOEntity.class, metadata);
    }

}
