/*
 * Gives typed Querydsl paths for the key pair entity, so repository queries can be written against
 * its columns with compile-time checks. The audit and id paths come from a QEntityBase view of
 * this same path, while the key pair's own columns and its region reference are created here. The
 * static keyPairEntity instance is the usual root for queries, and the other constructors let the
 * type be nested under a parent path.
 */
package com.tortara.fusioncloud.infrastructure.persistence.jpa.entity;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.EnumPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;
import com.tortara.fusioncloud.persistence.jpa.QEntityBase;

/**
 * QKeyPairEntity is a Querydsl query type for KeyPairEntity
 */
public class QKeyPairEntity extends EntityPathBase<KeyPairEntity> {

    private static final long serialVersionUID = 1239118905L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QKeyPairEntity keyPairEntity = new QKeyPairEntity("keyPairEntity");

    /**
     * Field initializers run top to bottom, so _super must be created before the inherited fields
     * below read from it; placed after them, those reads would throw a NullPointerException.
     */
    public final QEntityBase _super = new QEntityBase(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdDate = _super.createdDate;

    public final StringPath externalId = createString("externalId");

    public final StringPath fingerprint = createString("fingerprint");

    //inherited
    public final NumberPath<Long> id = _super.id;

    //inherited
    public final StringPath lastModifiedBy = _super.lastModifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> lastModifiedDate = _super.lastModifiedDate;

    public final StringPath privateKeyContent = createString("privateKeyContent");

    public final QRegionEntity region;

    public final EnumPath<com.tortara.fusioncloud.infrastructure.model.KeyPairType> type = createEnum("type", com.tortara.fusioncloud.infrastructure.model.KeyPairType.class);

    public QKeyPairEntity(String variable) {
        this(KeyPairEntity.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QKeyPairEntity(Path<? extends KeyPairEntity> path) {
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QKeyPairEntity(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QKeyPairEntity(PathMetadata metadata, PathInits inits) {
        this(KeyPairEntity.class, metadata, inits);
    }

    public QKeyPairEntity(Class<? extends KeyPairEntity> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // With DIRECT2 on the root instance, keyPairEntity.region and
        // keyPairEntity.region.infrastructureProvider both exist, but that provider path's own
        // reference fields are null.
        this.region = inits.isInitialized("region") ? new QRegionEntity(forProperty("region"), inits.get("region")) : null;
    }

}
