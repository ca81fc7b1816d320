/*
 * Query paths for ResourceTagValueEntity, which joins a resource to a tag value and carries its
 * own status. Both links are single-valued references built eagerly in the full constructor, each
 * receiving the PathInits left after this level. From the static root, queries can therefore
 * traverse resource.environmentType or value.key without extra setup.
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
 * QResourceTagValueEntity is a Querydsl query type for ResourceTagValueEntity
 */
@SuppressWarnings("unchecked")
public class QResourceTagValueEntity extends EntityPathBase<ResourceTagValueEntity> {

    private static final long serialVersionUID = -112807881L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QResourceTagValueEntity resourceTagValueEntity = new QResourceTagValueEntity("resourceTagValueEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    /**
     * Points to QResourceEntity; null if the given inits omit resource.
     */
    public final QResourceEntity resource;

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    /**
     * Points to QTagValueEntity; null if the given inits omit value.
     */
    public final QTagValueEntity value;

    public QResourceTagValueEntity(String variable) {
        this(ResourceTagValueEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QResourceTagValueEntity(Path<? extends ResourceTagValueEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QResourceTagValueEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QResourceTagValueEntity(PathMetadata metadata, PathInits inits) {
        this(ResourceTagValueEntity.class, metadata, inits);
    }

    public QResourceTagValueEntity(Class<? extends ResourceTagValueEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // The order of these two assignments does not matter; each reads only inits and
        // forProperty, never the other field.
        this.resource = inits.isInitialized("resource") ? new QResourceEntity(forProperty("resource"), inits.get("resource")) : null;
        // This field is an entity path to QTagValueEntity, distinct from that type's own string
        // value column, so the text is reached as value.value.
        this.value = inits.isInitialized("value") ? new QTagValueEntity(forProperty("value"), inits.get("value")) : null;
    }

}
