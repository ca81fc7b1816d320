/*
 * Querydsl query type that exposes each BinaryRepositoryEntity property as a typed path, for
 * building type-checked queries. The audit and id paths are borrowed from a QEntityBase wrapped
 * around this same path, so they resolve under the same query variable. The other paths are
 * created here by property name. A query can start from the shared static instance, bind a fresh
 * variable name, or reuse the type and metadata of another path, as a parent query type does for a
 * nested property.
 */
package com.tortara.fusioncloud.release.config.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;
import com.tortara.fusioncloud.release.config.model.BinaryRepositoryType;

/**
 * QBinaryRepositoryEntity is a Querydsl query type for BinaryRepositoryEntity
 */
public class QBinaryRepositoryEntity extends EntityPathBase<BinaryRepositoryEntity> {

    private static final long serialVersionUID = 100130903L;

    /**
     * Default root instance with the variable "binaryRepositoryEntity". A query that needs two
     * independent aliases of this entity must construct a second instance under a different
     * variable.
     */
    public static final QBinaryRepositoryEntity binaryRepositoryEntity = new QBinaryRepositoryEntity("binaryRepositoryEntity");

    /**
     * Built over this path, so paths such as _super.id render under this object's variable rather
     * than a separate one.
     */
    public final QEntityBase _super = new QEntityBase(this);

    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> createdDate = _super.createdDate;

    /**
     * The names given to createString must match the entity's field names. A mismatch is not
     * caught here and only fails when the query runs.
     */
    public final StringPath externalId = createString("externalId");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final com.querydsl.core.types.dsl.DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath password = createString("password");

    public final StringPath serverId = createString("serverId");

    public final StringPath settingsFile = createString("settingsFile");

    public final EnumPath<BinaryRepositoryType> type = createEnum("type", BinaryRepositoryType.class);

    public final StringPath url = createString("url");

    public final BooleanPath useCustomSettingsFile = createBoolean("useCustomSettingsFile");

    public final StringPath username = createString("username");

    public final StringPath version = createString("version");

    public QBinaryRepositoryEntity(String variable) {
        super(BinaryRepositoryEntity.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * Used by parent query types. For example, QContinuousDeliveryProfileEntity passes
     * forProperty("binaryRepository"), so url renders as
     * continuousDeliveryProfileEntity.binaryRepository.url.
     */
    public QBinaryRepositoryEntity(Path<? extends BinaryRepositoryEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QBinaryRepositoryEntity(PathMetadata metadata) {
        super(BinaryRepositoryEntity.class, metadata);
    }

}
