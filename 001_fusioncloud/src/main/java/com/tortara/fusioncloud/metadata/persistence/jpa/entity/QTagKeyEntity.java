/*
 * Query paths for TagKeyEntity: descriptive columns, a status, a userValuesAllowed flag and two
 * collection paths, contexts to the relationship rows and values to TagValueEntity. With no
 * single-valued entity references, all three constructors pass straight to the superclass and need
 * no PathInits for construction. The key field of QTagValueEntity points back here, so values and
 * key form a two-way link between the two query types.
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
import com.querydsl.core.types.dsl.SetPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.model.enumr.EntityState;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QTagKeyEntity is a Querydsl query type for TagKeyEntity
 */
@SuppressWarnings("unchecked")
public class QTagKeyEntity extends EntityPathBase<TagKeyEntity> {

    private static final long serialVersionUID = -1209244873L;

    /**
     * Shared static root; queries needing two independent TagKeyEntity aliases must construct a
     * second instance with its own variable name.
     */
    public static final QTagKeyEntity tagKeyEntity = new QTagKeyEntity("tagKeyEntity");

    /**
     * Declared before every field that copies its paths, because instance fields initialise in
     * textual order.
     */
    public final QEntityBase _super = new QEntityBase(this);

    /**
     * Same element type as the tags set in QTagContextEntity, seen from the key side.
     */
    public final SetPath<TagContextTagRelationshipEntity, QTagContextTagRelationshipEntity> contexts = this.<TagContextTagRelationshipEntity, QTagContextTagRelationshipEntity>createSet("contexts", TagContextTagRelationshipEntity.class, QTagContextTagRelationshipEntity.class, PathInits.DIRECT2);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    public final EnumPath<EntityState> status = createEnum("status", EntityState.class);

    public final BooleanPath userValuesAllowed = createBoolean("userValuesAllowed");

    /**
     * Each element path is a QTagValueEntity, so conditions like values.any().value.eq(...) match
     * keys by one of their values.
     */
    public final SetPath<TagValueEntity, QTagValueEntity> values = this.<TagValueEntity, QTagValueEntity>createSet("values", TagValueEntity.class, QTagValueEntity.class, PathInits.DIRECT2);

    public QTagKeyEntity(String variable) {
        super(TagKeyEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Reuses the runtime type and metadata of the given path for this query type.
     */
    public QTagKeyEntity(Path<? extends TagKeyEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QTagKeyEntity(PathMetadata metadata) {
        super(TagKeyEntity.class, metadata);
    }

}
