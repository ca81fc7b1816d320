/*
 * Query paths for TagContextTagRelationshipEntity, the link that joins a tag context to a tag key
 * with a mandatory flag and a status. TagContextEntity reaches these rows through its tags set and
 * TagKeyEntity through its contexts set, so both sides can be queried from the link. The full
 * constructor builds the context and key paths after the superclass call, each only when the
 * PathInits in force cover it.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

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
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QTagContextTagRelationshipEntity is a Querydsl query type for TagContextTagRelationshipEntity
 */
public class QTagContextTagRelationshipEntity extends EntityPathBase<TagContextTagRelationshipEntity> {

    private static final long serialVersionUID = 66793681L;

    /**
     * Must precede the static instance below, since static fields initialise in textual order and
     * that constructor reads INITS.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QTagContextTagRelationshipEntity tagContextTagRelationshipEntity = new QTagContextTagRelationshipEntity("tagContextTagRelationshipEntity");

    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Null unless inits cover context; QTagContextEntity takes no inits, so its tags set is its
     * only route further.
     */
    public final QTagContextEntity context;

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    /**
     * Null unless inits cover key.
     */
    public final QTagKeyEntity key;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Boolean path for filters such as mandatory.isTrue() when selecting only mandatory links.
     */
    public final BooleanPath mandatory = createBoolean("mandatory");

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public QTagContextTagRelationshipEntity(String variable) {
        this(TagContextTagRelationshipEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QTagContextTagRelationshipEntity(Path<? extends TagContextTagRelationshipEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QTagContextTagRelationshipEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QTagContextTagRelationshipEntity(PathMetadata metadata, PathInits inits) {
        this(TagContextTagRelationshipEntity.class, metadata, inits);
    }

    public QTagContextTagRelationshipEntity(Class<? extends TagContextTagRelationshipEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Neither nested constructor receives inits, because QTagContextEntity and QTagKeyEntity
        // reach other entities only through set paths, which are field initialisers and are built
        // at any depth.
        this.context = inits.isInitialized("context") ? new QTagContextEntity(forProperty("context")) : null;
        this.key = inits.isInitialized("key") ? new QTagKeyEntity(forProperty("key")) : null;
    }

}
