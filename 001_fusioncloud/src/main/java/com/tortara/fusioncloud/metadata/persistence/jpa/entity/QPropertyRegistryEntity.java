/*
 * Query paths for PropertyRegistryEntity: a root variable and one typed path per persistent field,
 * used to build type-checked predicates and projections. The id and audit paths come from the
 * shared QEntityBase instance, while description, externalId and name are created here. The
 * properties set path reaches PropertyRegistryEntryEntity rows, whose own query type points back
 * through its propertyRegistry field.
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
 * QPropertyRegistryEntity is a Querydsl query type for PropertyRegistryEntity
 */
public class QPropertyRegistryEntity extends EntityPathBase<PropertyRegistryEntity> {

    private static final long serialVersionUID = 852030340L;

    public static final QPropertyRegistryEntity propertyRegistryEntity = new QPropertyRegistryEntity("propertyRegistryEntity");

    /**
     * Must stay above the fields that read from it: instance fields initialise in textual order,
     * so createdBy and the other copied paths would otherwise dereference a null _super.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath description = createString("description");

    public final StringPath externalId = createString("externalId");

    public final NumberPath<Long> id = _super.id;

    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath name = createString("name");

    /**
     * The DIRECT2 argument sets how deeply the entity references of the element paths are
     * initialised when members are reached through this set.
     */
    public final SetPath<PropertyRegistryEntryEntity, QPropertyRegistryEntryEntity> properties = this.<PropertyRegistryEntryEntity, QPropertyRegistryEntryEntity>createSet("properties", PropertyRegistryEntryEntity.class, QPropertyRegistryEntryEntity.class, PathInits.DIRECT2);

    /**
     * Root path; the variable string becomes the alias in rendered queries, as with the static
     * instance above.
     */
    public QPropertyRegistryEntity(String variable) {
        super(PropertyRegistryEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Wraps another path of this entity type, reusing its runtime type and metadata.
     */
    public QPropertyRegistryEntity(Path<? extends PropertyRegistryEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QPropertyRegistryEntity(PathMetadata metadata) {
        super(PropertyRegistryEntity.class, metadata);
    }

}
