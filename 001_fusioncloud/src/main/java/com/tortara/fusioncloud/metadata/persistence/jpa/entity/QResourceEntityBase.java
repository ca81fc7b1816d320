/*
 * Query paths for ResourceEntityBase, which holds name, externalId, status and audit columns
 * alongside a single resourceEntity reference to the ResourceEntity query type. Each constructor
 * reaches the last one, which passes PathInits to the superclass and then builds the nested
 * resourceEntity path only if those inits cover it.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QResourceEntityBase is a Querydsl query type for ResourceEntityBase
 */
@SuppressWarnings("unchecked")
public class QResourceEntityBase extends EntityPathBase<ResourceEntityBase> {

    private static final long serialVersionUID = 969006929L;

    /**
     * Declared ahead of the static instance because static fields initialise in textual order and
     * that instance's constructor reads INITS.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QResourceEntityBase resourceEntityBase = new QResourceEntityBase("resourceEntityBase");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Null when the current inits do not cover it; for the static resourceEntityBase instance it
     * is set, and so is its environmentType, since DIRECT2 reaches two levels.
     */
    public final QResourceEntity resourceEntity;

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QResourceEntityBase(String variable) {
        this(ResourceEntityBase.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QResourceEntityBase(Path<? extends ResourceEntityBase> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QResourceEntityBase(PathMetadata metadata) {
        // Used for nested properties: getFor derives the depth from the metadata rather than
        // always applying INITS.
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QResourceEntityBase(PathMetadata metadata, PathInits inits) {
        this(ResourceEntityBase.class, metadata, inits);
    }

    public QResourceEntityBase(Class<? extends ResourceEntityBase> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Passing inits.get("resourceEntity") hands the remaining depth to QResourceEntity; with
        // DIRECT2 that leaves one more level, enough for its environmentType. The get call sits in
        // the true branch, after isInitialized has accepted the property.
        this.resourceEntity = inits.isInitialized("resourceEntity") ? new QResourceEntity(forProperty("resourceEntity"), inits.get("resourceEntity")) : null;
    }

}
