/*
 * Query paths for TagContextEntity: name, externalId, audit columns and a tags set of
 * TagContextTagRelationshipEntity. The class has no single-valued entity references, so its
 * constructors call the superclass directly with no PathInits handling. Any nesting depth is set
 * on the tags set instead.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QTagContextEntity is a Querydsl query type for TagContextEntity
 */
public class QTagContextEntity extends EntityPathBase<TagContextEntity> {

    private static final long serialVersionUID = 49490951L;

    /**
     * Shared static root; a query that needs a second independent TagContextEntity alias must
     * construct its own instance with a different variable name.
     */
    public static final QTagContextEntity tagContextEntity = new QTagContextEntity("tagContextEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Members are relationship rows, not tag keys; reaching a key takes tags.any().key, which
     * QTagContextTagRelationshipEntity builds when its inits cover key.
     */
    public final SetPath<TagContextTagRelationshipEntity, QTagContextTagRelationshipEntity> tags = this.<TagContextTagRelationshipEntity, QTagContextTagRelationshipEntity>createSet("tags", TagContextTagRelationshipEntity.class, QTagContextTagRelationshipEntity.class, PathInits.DIRECT2);

    public QTagContextEntity(String variable) {
        super(TagContextEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the runtime type and metadata of the given path, so both render as the same
     * expression.
     */
    public QTagContextEntity(Path<? extends TagContextEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QTagContextEntity(PathMetadata metadata) {
        super(TagContextEntity.class, metadata);
    }

}
