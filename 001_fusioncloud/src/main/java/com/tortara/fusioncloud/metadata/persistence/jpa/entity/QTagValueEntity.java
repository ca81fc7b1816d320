/*
 * Query paths for TagValueEntity: the value string, a TagType enum, status and audit columns, and
 * a single key reference back to QTagKeyEntity. Constructors converge on the three-argument form,
 * which sets up the superclass and builds key only when the PathInits cover it.
 * QResourceTagValueEntity embeds this type through its own value field.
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
import com.tortara.fusioncloud.metadata.tags.model.TagType;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QTagValueEntity is a Querydsl query type for TagValueEntity
 */
@SuppressWarnings("unchecked")
public class QTagValueEntity extends EntityPathBase<TagValueEntity> {

    private static final long serialVersionUID = -909668471L;

    /**
     * Read by the static instance's constructor, so it must stay declared above it.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QTagValueEntity tagValueEntity = new QTagValueEntity("tagValueEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    /**
     * Null when inits omit key; the static root, built from DIRECT2, always has it.
     */
    public final QTagKeyEntity key;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    /**
     * Enum path over TagType, separate from the status column, which uses EntityState.
     */
    public final EnumPath<TagType> type = createEnum("type", TagType.class);

    public final StringPath value = createString("value");

    public QTagValueEntity(String variable) {
        this(TagValueEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QTagValueEntity(Path<? extends TagValueEntity> path) {
        // PathInits.getFor chooses the depth from the wrapped path's metadata, using INITS only
        // for a root variable.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QTagValueEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QTagValueEntity(PathMetadata metadata, PathInits inits) {
        this(TagValueEntity.class, metadata, inits);
    }

    public QTagValueEntity(Class<? extends TagValueEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // QTagKeyEntity has no inits constructor, so the key path gets none; its values set leads
        // back to this type, closing the key–value loop without recursive construction.
        this.key = inits.isInitialized("key") ? new QTagKeyEntity(forProperty("key")) : null;
    }

}
