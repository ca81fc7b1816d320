/*
 * Query paths for PropertyRegistryEntryEntity, covering its scalar columns (default value,
 * encryption and nullability flags, names) plus a single-valued propertyRegistry reference. Every
 * constructor funnels into the last one, which passes the chosen PathInits to the superclass and
 * then decides whether to build the nested QPropertyRegistryEntity path. The PathInits setting
 * keeps that eager construction to a bounded depth.
 */
package com.tortara.fusioncloud.metadata.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QPropertyRegistryEntryEntity is a Querydsl query type for PropertyRegistryEntryEntity
 */
public class QPropertyRegistryEntryEntity extends EntityPathBase<PropertyRegistryEntryEntity> {

    private static final long serialVersionUID = 839436276L;

    /**
     * Static fields initialise in textual order, so INITS has to be declared before the static
     * instance below, whose constructor reads it.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPropertyRegistryEntryEntity propertyRegistryEntryEntity = new QPropertyRegistryEntryEntity("propertyRegistryEntryEntity");

    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath defaultValue = createString("defaultValue");

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final BooleanPath isEncrypted = createBoolean("isEncrypted");

    public final BooleanPath isNullable = createBoolean("isNullable");

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * Null when the active PathInits does not cover propertyRegistry; chaining through it then
     * throws NullPointerException, so check it before use on paths built with narrower inits.
     */
    public final QPropertyRegistryEntity propertyRegistry;

    public QPropertyRegistryEntryEntity(String variable) {
        this(PropertyRegistryEntryEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPropertyRegistryEntryEntity(Path<? extends PropertyRegistryEntryEntity> path) {
        // PathInits.getFor picks the depth from the metadata, returning INITS when the wrapped
        // path is a root variable.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QPropertyRegistryEntryEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QPropertyRegistryEntryEntity(PathMetadata metadata, PathInits inits) {
        this(PropertyRegistryEntryEntity.class, metadata, inits);
    }

    public QPropertyRegistryEntryEntity(Class<? extends PropertyRegistryEntryEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Built with forProperty, so it renders as parent.propertyRegistry; the static root, built
        // from DIRECT2, which covers all properties, has it set.
        this.propertyRegistry = inits.isInitialized("propertyRegistry") ? new QPropertyRegistryEntity(forProperty("propertyRegistry")) : null;
    }

}
